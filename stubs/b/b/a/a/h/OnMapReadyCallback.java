package b.b.a.a.h;

/** Stand-in for Google Maps' OnMapReadyCallback. */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}

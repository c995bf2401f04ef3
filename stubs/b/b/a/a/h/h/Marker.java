package b.b.a.a.h.h;

import com.google.android.gms.maps.model.LatLng;

/** Stand-in for Google Maps' Marker: what a marker on the map shows. */
public class Marker {
    public final LatLng position;
    public final String title;
    public final String snippet;
    public final BitmapDescriptor icon;

    public Marker(c options) {
        position = options.position;
        title = options.d;
        snippet = options.snippet;
        icon = options.icon;
    }

    public String b() {
        return snippet;
    }
}

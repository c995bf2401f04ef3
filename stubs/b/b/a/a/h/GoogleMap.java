package b.b.a.a.h;

import b.b.a.a.h.h.Marker;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Maps' GoogleMap (a renderer): it keeps the markers and the camera it would
 * draw, and passes info-window taps and camera moves to their listeners.
 */
public class GoogleMap {
    public final List<Marker> markers = new ArrayList<>();
    public LatLng target = new LatLng(0, 0);
    public float zoom = 2;
    public c infoWindowClick;
    public b_3 cameraIdle;

    /** Clears the markers. */
    public void a() {
        markers.clear();
    }

    public void a(CameraUpdate update) {
        target = update.target;
        zoom = update.zoom;
        if (cameraIdle != null) {
            // The idle listener runs at once, inside the move, while Google Maps calls it later.
            cameraIdle.b();
        }
    }

    public void a(c listener) {
        infoWindowClick = listener;
    }

    public void a(b_3 listener) {
        cameraIdle = listener;
    }

    public Marker a(b.b.a.a.h.h.c options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /** Info-window click listener. */
    public interface c {
        void a(Marker marker);
    }

    /** Camera-idle listener. */
    public interface b_3 {
        void b();
    }
}

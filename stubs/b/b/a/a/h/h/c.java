/*
 * Only position, icon and snippet have setters here.
 */
package b.b.a.a.h.h;

import com.google.android.gms.maps.model.LatLng;

/** Stand-in for Google Maps' MarkerOptions. */
public class c {
    public LatLng position;
    /** The title. */
    public String d;
    public String snippet;
    public BitmapDescriptor icon;

    public c a(LatLng position) {
        this.position = position;
        return this;
    }

    public c a(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public c a(String snippet) {
        this.snippet = snippet;
        return this;
    }
}

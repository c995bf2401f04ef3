/*
 * Holds one map item: a fixed LatLng built from the given latitude and longitude, plus the title,
 * snippet and style that MarkerRenderer copies onto marker options; a() returns the position.
 */
package app.data;

import com.google.android.gms.maps.model.LatLng;

public class MapItem implements b.b.c.a.e.b_2 {
    public final LatLng position;
    public String title;
    public String snippet;
    public b.b.a.a.h.h.BitmapDescriptor style;

    public MapItem(double lat, double lng, String title, String snippet, b.b.a.a.h.h.BitmapDescriptor style) {
        position = new LatLng(lat, lng);
        this.title = title;
        this.snippet=snippet;
        this.style=style;
    }

    @Override
    public LatLng a() {
        return position;
    }
}

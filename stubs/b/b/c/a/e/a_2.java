package b.b.c.a.e;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the marker-clustering library's Cluster: items drawn together at one position. */
public class a_2<T extends b_2> {
    public final List<T> items = new ArrayList<>();
    public LatLng position;

    /** The size. */
    public int b() {
        return items.size();
    }
}

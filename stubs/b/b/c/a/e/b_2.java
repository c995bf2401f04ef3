package b.b.c.a.e;

import com.google.android.gms.maps.model.LatLng;

/** Stand-in for the marker-clustering library's ClusterItem. */
public interface b_2 {
    LatLng a();
}

package b.b.c.a.e.e;

import android.content.Context;

import b.b.a.a.h.GoogleMap;
import b.b.a.a.h.h.Marker;
import b.b.c.a.e.ClusterManager;
import b.b.c.a.e.a_2;
import b.b.c.a.e.b_2;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the marker-clustering library's DefaultClusterRenderer: draws a cluster as one
 * marker when c(cluster) says so, else a marker for each of its items, with hooks before and after.
 */
public class DefaultClusterRenderer<T extends b_2> implements ClusterRenderer<T>, GoogleMap.c {
    /** The manager. */
    public final ClusterManager<T> c_3;
    public ClusterManager.c_2<T> clusterClick;
    public ClusterManager.d<T> clusterInfoWindowClick;
    public ClusterManager.e<T> itemClick;
    public ClusterManager.f<T> itemInfoWindowClick;
    /** The item each item marker was drawn for. */
    public final Map<Marker, T> drawnItems = new HashMap<>();

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        c_3 = clusterManager;
    }

    /** Takes the taps of the manager's marker collections. */
    public void a() {
        c_3.b.c = this;
        c_3.b.d = this;
        c_3.c.c = this;
        c_3.c.d = this;
    }

    public void a(ClusterManager.c_2<T> listener) {
        clusterClick = listener;
    }

    public void a(ClusterManager.d<T> listener) {
        clusterInfoWindowClick = listener;
    }

    public void a(ClusterManager.e<T> listener) {
        itemClick = listener;
    }

    public void a(ClusterManager.f<T> listener) {
        itemInfoWindowClick = listener;
    }

    @Override
    public void a(Set<? extends a_2<T>> clusters) {
        // Removes every old marker and redraws, unlike the library, which keeps unchanged markers
        // and animates changes.
        c_3.b.a();
        c_3.c.a();
        drawnItems.clear();
        for (a_2<T> cluster : clusters) {
            if (c(cluster)) {
                b.b.a.a.h.h.c options = new b.b.a.a.h.h.c().a(cluster.position);
                a(cluster, options);
                c_3.c.a(options);
                continue;
            }
            for (T item : cluster.items) {
                b.b.a.a.h.h.c options = new b.b.a.a.h.h.c().a(item.a());
                a(item, options);
                Marker marker = c_3.b.a(options);
                drawnItems.put(marker, item);
                a(item, marker);
            }
        }
    }

    /** An info-window tap on an item marker goes to the item info-window listener. */
    @Override
    public void a(Marker marker) {
        T item = drawnItems.get(marker);
        if (item != null && itemInfoWindowClick != null) {
            itemInfoWindowClick.a(item);
        }
    }

    /** Called before an item's marker is added. */
    public void a(T item, b.b.a.a.h.h.c markerOptions) {
    }

    /** Called after an item's marker is added. */
    public void a(T item, Marker marker) {
    }

    /** Whether a cluster is drawn as one marker. */
    public boolean c(a_2<T> cluster) {
        return cluster.b() > 4;
    }

    /** The number a cluster marker shows. */
    public int a(a_2<T> cluster) {
        // Gives the exact size, unlike the library, which rounds sizes above 10 down to a bucket
        // such as 20.
        return cluster.b();
    }

    /** Called before a cluster's marker is added: titles it with its bucket. */
    public void a(a_2<T> cluster, b.b.a.a.h.h.c markerOptions) {
        markerOptions.d = String.valueOf(a(cluster));
    }
}

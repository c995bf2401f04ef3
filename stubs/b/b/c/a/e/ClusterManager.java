package b.b.c.a.e;

import android.content.Context;

import b.b.a.a.h.GoogleMap;
import b.b.c.a.e.e.ClusterRenderer;
import b.b.c.a.e.e.DefaultClusterRenderer;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the marker-clustering library's ClusterManager: items within one cell of about
 * 100 px at the map's zoom form one cluster, and the renderer e draws the clusters.
 */
public class ClusterManager<T extends b_2> implements GoogleMap.b_3 {
    public static final double CELL_PX = 100;
    public final GoogleMap map;
    /** The item markers and the cluster markers. */
    public final b.b.c.a.f.b_2.a_2 b, c;
    public ClusterRenderer<T> e;
    /** The item info-window listener. */
    public f<T> j;
    public final List<T> items = new ArrayList<>();

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
        b.b.c.a.f.b_2 markerManager = new b.b.c.a.f.b_2(map);
        map.a(markerManager);
        b = markerManager.new a_2();
        c = markerManager.new a_2();
        DefaultClusterRenderer<T> renderer = new DefaultClusterRenderer<>(context, map, this);
        renderer.a();
        e = renderer;
    }

    /** Clears the items. */
    public void a() {
        items.clear();
    }

    public void a(T item) {
        items.add(item);
    }

    /** Groups the items at the map's zoom and has e draw them. */
    @Override
    public void b() {
        // Groups at once into fixed grid cells, unlike the library, which clusters on a background
        // task by distance around each item.
        double worldPx = 256 * Math.pow(2, map.zoom);
        Map<String, a_2<T>> cells = new HashMap<>();
        for (T item : items) {
            LatLng position = item.a();
            double x = (position.longitude + 180) / 360 * worldPx;
            double sin = Math.sin(Math.toRadians(position.latitude));
            double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldPx;
            String cell = Math.floor(x / CELL_PX) + ":" + Math.floor(y / CELL_PX);
            if (!cells.containsKey(cell)) {
                cells.put(cell, new a_2<>());
                cells.get(cell).position = position;
            }
            cells.get(cell).items.add(item);
        }
        e.a(new HashSet<>(cells.values()));
    }

    /** Cluster tap listener. */
    public interface c_2<T extends b_2> {
        boolean a(a_2<T> cluster);
    }

    /** Cluster info-window tap listener. */
    public interface d<T extends b_2> {
        void a(a_2<T> cluster);
    }

    /** Item tap listener. */
    public interface e<T extends b_2> {
        boolean a(T item);
    }

    /** Item info-window tap listener. */
    public interface f<T extends b_2> {
        void a(T item);
    }
}

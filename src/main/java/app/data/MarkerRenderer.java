/*
 * Renders MapItem objects for the cluster manager. Each item's style, snippet and title are copied
 * onto its marker options before the default rendering runs. A group is drawn as a cluster only
 * from five members, and a(cluster) returns the group's b() value unchanged.
 */
package app.data;

import android.content.Context;

public class MarkerRenderer extends b.b.c.a.e.e.DefaultClusterRenderer {
    public MarkerRenderer(Context context, b.b.a.a.h.GoogleMap googleMap, b.b.c.a.e.ClusterManager clusterManager)
    {
        super(context, googleMap, clusterManager);
    }

    @Override
    public void a(b.b.c.a.e.b_2 item, b.b.a.a.h.h.c markerOptions) {
        // Every item given to this renderer must be a MapItem, or the cast throws
        // ClassCastException.
        MapItem mapItem=(MapItem) item;
        markerOptions.a(mapItem.style);
        markerOptions.a(mapItem.snippet);
        markerOptions.d=mapItem.title;
        super.a(mapItem, markerOptions);
    }

    @Override
    public void a(b.b.c.a.e.b_2 item, b.b.a.a.h.h.Marker marker) {
        MapItem mapItem=(MapItem)item;
        super.a(mapItem,marker);
    }

    // Only groups of five or more items are drawn as a cluster
    @Override
    public boolean c(b.b.c.a.e.a_2 cluster) {
        // With b() at 4 this returns false; at 5 or 6 it returns true.
        return cluster.b() >= 5;
    }

    @Override
    public int a(b.b.c.a.e.a_2 cluster) {
        return cluster.b();
    }

    @Override
    public void a(b.b.c.a.e.a_2 cluster, b.b.a.a.h.h.c markerOptions) {
        super.a(cluster, markerOptions);
    }
}

package b.b.c.a.f;

import b.b.a.a.h.GoogleMap;
import b.b.a.a.h.h.Marker;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the marker-clustering library's MarkerManager: groups markers of one map in
 * collections and passes each info-window tap to the collection that holds the marker.
 */
public class b_2 implements GoogleMap.c {
    public final GoogleMap map;
    public final List<a_2> collections = new ArrayList<>();

    public b_2(GoogleMap map) {
        this.map = map;
    }

    @Override
    public void a(Marker marker) {
        for (a_2 collection : collections) {
            if (collection.markers.contains(marker) && collection.d != null) {
                collection.d.a(marker);
            }
        }
    }

    /** A collection of markers with its own listeners: c marker taps, d info-window taps. */
    public class a_2 {
        public final List<Marker> markers = new ArrayList<>();
        public GoogleMap.c c;
        public GoogleMap.c d;

        public a_2() {
            collections.add(this);
        }

        public Marker a(b.b.a.a.h.h.c options) {
            Marker marker = map.a(options);
            markers.add(marker);
            return marker;
        }

        /** Removes its markers from the map. */
        public void a() {
            map.markers.removeAll(markers);
            markers.clear();
        }
    }
}

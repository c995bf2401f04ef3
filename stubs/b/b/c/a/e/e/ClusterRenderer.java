package b.b.c.a.e.e;

import b.b.c.a.e.a_2;
import b.b.c.a.e.b_2;

import java.util.Set;

/** Stand-in for the marker-clustering library's ClusterRenderer. */
public interface ClusterRenderer<T extends b_2> {
    /** Draws the clusters in place of what was drawn before. */
    void a(Set<? extends a_2<T>> clusters);
}

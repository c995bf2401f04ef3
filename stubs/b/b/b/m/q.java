package b.b.b.m;

/** Stand-in for Firebase's ValueEventListener. */
public interface q {
    void a(a_2 snapshot);

    void a(b_2 error);
}

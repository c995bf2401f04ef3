package b.b.b.m;

/** Stand-in for Firebase's DatabaseError. */
public class b_2 {
    public final String message;

    public b_2(String message) {
        this.message = message;
    }
}

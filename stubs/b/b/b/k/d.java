package b.b.b.k;

/** Stand-in for Firebase Auth's AuthResult: the signed-in uid. */
public class d {
    public final String uid;

    public d(String uid) {
        this.uid = uid;
    }
}

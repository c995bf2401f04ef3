package b.b.b;

/** Stand-in for FirebaseException: a failed Firebase call. */
public class e extends Exception {
    public e(String message) {
        super(message);
    }
}

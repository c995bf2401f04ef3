package b.b.a.a.l;

/** Stand-in for play-services' OnCompleteListener. */
public interface c<T> {
    void a(g<T> task);
}

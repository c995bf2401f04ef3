package b.b.a.a.l;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for play-services' Task: completes once, then tells each completion listener on the
 * main looper.
 */
public class g<T> {
    public boolean complete;
    public T result;
    public Exception exception;
    public final List<c<T>> listeners = new ArrayList<>();

    /** True once complete without an exception. */
    public boolean d() {
        return complete && exception == null;
    }

    /** The failure, null while there is none. */
    public Exception a() {
        return exception;
    }

    public g<T> a(c<T> listener) {
        listeners.add(listener);
        if (complete) {
            post(listener);
        }
        return this;
    }

    /**
     * Unlike a play-services Task, this does not refuse a second complete().
     */
    public void complete(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
        complete = true;
        for (c<T> listener : listeners) {
            post(listener);
        }
    }

    public void post(final c<T> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.a(this));
    }
}

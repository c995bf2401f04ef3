package b.b.b.m;

import b.b.a.a.l.g;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Firebase's DatabaseReference: a path in the database, also a query on it. */
public class e extends Query {
    /** The client; its q is the connection. */
    public final h a_4;

    public e(h database, List<String> path) {
        super(database, path, null);
        a_4 = database;
    }

    /** The child reference. */
    public e b(String key) {
        List<String> child = new ArrayList<>(path);
        child.add(key);
        return new e(database, child);
    }

    /** Sets the value here; null deletes it. */
    public g<Void> a(Object value) {
        return database.set(path, value);
    }

    /** A query ordered by key. */
    public Query a() {
        return this;
    }

    /** Removes the listener wherever it was added. */
    public void b(q listener) {
        // Removes the listener from every query, while Firebase removes it only at this location.
        database.listeners.removeIf(entry -> entry[1] == listener);
    }
}

package b.b.b.m;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Stand-in for Firebase's Query: a path, optionally narrowed to the child with one key. */
public class Query {
    public final h database;
    public final List<String> path;
    public final String equalTo;

    public Query(h database, List<String> path, String equalTo) {
        this.database = database;
        this.path = path;
        this.equalTo = equalTo;
    }

    /** Keeps only the child with that key. */
    public Query a(String key) {
        // Matches on the child key only, while Firebase matches on whatever the query is ordered
        // by.
        return new Query(database, path, key);
    }

    /** Adds a value listener. */
    public q a(q listener) {
        Object[] entry = {this, listener};
        database.listeners.add(entry);
        database.post(entry);
        return listener;
    }

    @SuppressWarnings("unchecked")
    public a_2 snapshot() {
        Object value = database.get(path);
        if (equalTo != null) {
            Object child = value instanceof Map ? ((Map<String, Object>) value).get(equalTo) : null;
            value = null;
            if (child != null) {
                value = new TreeMap<String, Object>();
                ((Map<String, Object>) value).put(equalTo, child);
            }
        }
        return new a_2(path.isEmpty() ? null : path.get(path.size() - 1), value);
    }
}

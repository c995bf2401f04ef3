package b.b.b.m;

import android.os.Handler;
import android.os.Looper;

import b.b.a.a.l.g;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Stand-in for the Firebase Realtime Database (a server): one in-memory tree of nodes (TreeMaps)
 * and values. Listeners get the data when added and after each write that changes it, on the
 * main looper. Offline, writes still change the tree, but their tasks complete once online.
 */
public class h {
    public static final h INSTANCE = new h();
    public final Map<String, Object> tree = new TreeMap<>();
    /** The value listeners, each with the query it was added to. */
    public final List<Object[]> listeners = new ArrayList<>();
    public final Connection q = new Connection();

    public static h e() {
        return INSTANCE;
    }

    /** The root reference. */
    public e b() {
        return new e(this, new ArrayList<>());
    }

    @SuppressWarnings("unchecked")
    public Object get(List<String> path) {
        Object node = tree;
        for (String key : path) {
            node = node instanceof Map ? ((Map<String, Object>) node).get(key) : null;
        }
        return copy(node);
    }

    @SuppressWarnings("unchecked")
    public g<Void> set(List<String> path, Object value) {
        List<Object[]> watching = new ArrayList<>(listeners);
        List<Object> before = new ArrayList<>();
        for (Object[] listener : watching) {
            before.add(((Query) listener[0]).snapshot().c());
        }
        if (path.isEmpty()) {
            tree.clear();
            // A root value that is not a Map leaves the tree empty, while Firebase would store it.
            if (value instanceof Map) {
                tree.putAll((Map<String, Object>) copy(value));
            }
        } else {
            List<Map<String, Object>> nodes = new ArrayList<>();
            Map<String, Object> node = tree;
            for (String key : path.subList(0, path.size() - 1)) {
                nodes.add(node);
                if (!(node.get(key) instanceof Map)) {
                    node.put(key, new TreeMap<String, Object>());
                }
                node = (Map<String, Object>) node.get(key);
            }
            String last = path.get(path.size() - 1);
            if (value == null) {
                node.remove(last);
                // Nodes left empty are removed, as a database holds no empty node.
                for (int i = nodes.size() - 1; i >= 0 && node.isEmpty(); i--) {
                    node = nodes.get(i);
                    node.remove(path.get(i));
                }
            } else {
                // An empty Map is kept as an empty node, while Firebase would delete it.
                node.put(last, copy(value));
            }
        }
        for (int i = 0; i < watching.size(); i++) {
            if (!Objects.equals(before.get(i), ((Query) watching.get(i)[0]).snapshot().c())) {
                post(watching.get(i));
            }
        }
        g<Void> task = new g<>();
        if (q.online) {
            task.complete(null, null);
        } else {
            q.pending.add(task);
        }
        return task;
    }

    public void post(final Object[] listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listeners.contains(listener)) {
                ((q) listener[1]).a(((Query) listener[0]).snapshot());
            }
        });
    }

    @SuppressWarnings("unchecked")
    public static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> copy = new TreeMap<>();
        for (Map.Entry<String, Object> child : ((Map<String, Object>) value).entrySet()) {
            copy.put(child.getKey(), copy(child.getValue()));
        }
        return copy;
    }

    /** The connection to the server: c() goes offline, d() back online. */
    public static class Connection {
        public boolean online = true;
        public final List<g<Void>> pending = new ArrayList<>();

        public void c() {
            online = false;
        }

        public void d() {
            online = true;
            for (g<Void> task : pending) {
                task.complete(null, null);
            }
            pending.clear();
        }
    }
}

package b.b.b.m;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Stand-in for Firebase's DataSnapshot: a key and a copy of the value under it. */
public class a_2 {
    public final String key;
    public final Object value;
    /** The indexed node; its c.g() is the child count. */
    public final Indexed a = new Indexed();

    public a_2(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    /** The child snapshots, in key order. */
    public List<a_2> a() {
        List<a_2> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> child : ((Map<?, ?>) value).entrySet()) {
                children.add(new a_2((String) child.getKey(), child.getValue()));
            }
        }
        return children;
    }

    public String b() {
        return key;
    }

    /** The value as stored: a String or number, a Map for a node, null where nothing is. */
    public Object c() {
        return value;
    }

    public class Indexed {
        public final Node c = new Node();
    }

    public class Node {
        public long g() {
            return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
        }
    }
}

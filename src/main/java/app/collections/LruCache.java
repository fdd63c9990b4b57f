package app.collections;

import b7.i_2;

import java.util.LinkedHashMap;
import java.util.Set;

public final class LruCache {
    private final LinkedHashMap map;

    public LruCache(int n, float loadFactor) {
        // The true argument keeps access order, so get and put move a key to the end. Iteration
        // runs from least to most recently used.
        this.map = new LinkedHashMap<Object,Object>(n, loadFactor, true);
    }

    public final Object get(Object key) {
        i_2.e(key, "key");
        return this.map.get(key);
    }

    public final Set entries() {
        Set set = this.map.entrySet();
        i_2.d(set, "map.entries");
        return set;
    }

 public final boolean isEmpty() {
        return this.map.isEmpty();
    }

    public final Object put(Object key, Object value) {
        i_2.e(key, "key");
        i_2.e(value, "value");
        return this.map.put(key, value);
    }

 public final Object remove(Object key) {
        i_2.e(key, "key");
        return this.map.remove(key);
    }
}

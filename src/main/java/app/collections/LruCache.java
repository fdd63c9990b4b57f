/*
 * Wraps an access-ordered LinkedHashMap behind Kotlin not-null checks, so a null key or value is
 * rejected before the map is touched.
 */
package app.collections;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Set;

public final class LruCache {
    private final LinkedHashMap map;

    public LruCache(int n, float loadFactor) {
        // The third argument, true, selects access order. Each get or put of a key moves it to the
        // end, so entries() lists the least recently used entry first.
        this.map = new LinkedHashMap<Object,Object>(n, loadFactor, true);
    }

    public final Object get(Object key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return this.map.get(key);
    }

    /**
     * Returns the map's live entry-set view, not a copy.
     */
    public final Set entries() {
        Set set = this.map.entrySet();
        Intrinsics.checkNotNullExpressionValue(set, "map.entries");
        return set;
    }

 public final boolean isEmpty() {
        return this.map.isEmpty();
    }

    public final Object put(Object key, Object value) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(value, "value");
        return this.map.put(key, value);
    }

 public final Object remove(Object key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return this.map.remove(key);
    }
}

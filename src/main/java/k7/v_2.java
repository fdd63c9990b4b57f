/*
 * Growable object array backed by an AtomicReferenceArray. Reads past the end return null; a write
 * past the end copies into a new array of at least index + 1 and double the old length (e.g.
 * length 4, index 9 gives 10), published through the volatile field.
 */
package k7;

import java.util.concurrent.atomic.AtomicReferenceArray;

public final class v_2 {

    private volatile AtomicReferenceArray<Object> array;

    public v_2(int capacity) {
        this.array = new AtomicReferenceArray<>(capacity);
    }

    public final int a() { return array.length(); }

    public final Object b(int index) {
        AtomicReferenceArray<Object> a = array;
        return index < a.length() ? a.get(index) : null;
    }

    public final void c(int index, Object value) {
        AtomicReferenceArray<Object> a = array;
        int oldLen = a.length();
        if (index < oldLen) {
            a.set(index, value);
        } else {
            int newLen = kotlin.ranges.RangesKt.coerceAtLeast(index + 1, oldLen * 2);
            AtomicReferenceArray<Object> newArray = new AtomicReferenceArray<>(newLen);
            for (int i = 0; i < oldLen; i++) newArray.set(i, a.get(i));
            newArray.set(index, value);
            array = newArray;
        }
    }
}

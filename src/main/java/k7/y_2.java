package k7;

import kotlinx.coroutines.internal.SystemPropsKt;

/**
 * Static entry points that only forward to kotlinx.coroutines' SystemPropsKt.
 */
public abstract class y_2 {
    public static final int a() {
        return SystemPropsKt.getAVAILABLE_PROCESSORS();
    }

    /**
     * Reads an int setting named by key, using def when it is absent, bounded by excludedMax.
     */
    public static final int b(String key, int value, int def, int excludedMax) {
        return SystemPropsKt.systemProp(key, value, def, excludedMax);
    }

    public static final long c(String key, long value, long def, long excludedMax) {
        return SystemPropsKt.systemProp(key, value, def, excludedMax);
    }

    public static final String d(String text) {
        return SystemPropsKt.systemProp(text);
    }

    public static final String e(String value, String join) {
        return SystemPropsKt.systemProp(value, join);
    }

    public static final boolean f(String value, boolean condition) {
        return SystemPropsKt.systemProp(value, condition);
    }

    /**
     * Same as b, but bit 4 of the mask sets def to 1 and bit 8 sets excludedMax to the largest
     * int. The marker is never read.
     */
    public static int g(String key, int value, int def, int excludedMax, int mask, Object marker) {
        if ((mask & 4) != 0) {
            def = 1;
        }
        if ((mask & 8) != 0) {
            excludedMax = Integer.MAX_VALUE;
        }
        return SystemPropsKt.systemProp(key, value, def, excludedMax);
    }

    public static long h(String key, long value, long def, long excludedMax, int mask, Object marker) {
        if ((mask & 4) != 0) {
            def = 1;
        }
        if ((mask & 8) != 0) {
            excludedMax = Long.MAX_VALUE;
        }
        return SystemPropsKt.systemProp(key, value, def, excludedMax);
    }
}

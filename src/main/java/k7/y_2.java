package k7;

/**
 * Static entry points that only forward to z_2 and a0_2.
 */
public abstract class y_2 {
    public static final int a() {
        return z_2.a();
    }

    /**
     * Reads an int setting named by key, using def when it is absent, bounded by excludedMax.
     */
    public static final int b(String key, int value, int def, int excludedMax) {
        return a0_2.a(key, value, def, excludedMax);
    }

    public static final long c(String key, long value, long def, long excludedMax) {
        return a0_2.b(key, value, def, excludedMax);
    }

    public static final String d(String text) {
        return z_2.b(text);
    }

    public static final String e(String value, String join) {
        return a0_2.c(value, join);
    }

    public static final boolean f(String value, boolean condition) {
        return a0_2.d(value, condition);
    }

    /**
     * Same as b with an extra mask and marker passed straight through.
     */
    public static int g(String key, int value, int def, int excludedMax, int mask, Object marker) {
        return a0_2.e(key, value, def, excludedMax, mask, marker);
    }

    public static long h(String key, long value, long def, long excludedMax, int mask, Object marker) {
        return a0_2.f(key, value, def, excludedMax, mask, marker);
    }
}

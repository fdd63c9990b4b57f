/*
 * A static null-substitution helper. The class is abstract and keeps no state.
 */
package app.data;

/**
 * String helper used by the affix list.
 */
public abstract class TextUtil {

    /** The value, or the fallback when the value is null. */
    public static String orEmpty(String value, String fallback) {
        return value != null ? value : fallback;
    }
}

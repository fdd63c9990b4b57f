package app.data;

public class TextUtil {
    /** value, or fallback when value is null. */
    public static String orEmpty(String value, String fallback) {
        return value == null ? fallback : value;
    }
}

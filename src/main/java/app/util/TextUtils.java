package app.util;

import java.text.Normalizer;

public class TextUtils {
    /** The text with its accents (combining marks) removed: "ā" gives "a". */
    public static String stripAccents(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }

    /** The text from index start on; a negative start counts from the end ("hao3", -1 gives "3"). */
    public static String substringFrom(String text, int start) {
        return text.substring(start < 0 ? Math.max(0, text.length() + start) : start);
    }
}

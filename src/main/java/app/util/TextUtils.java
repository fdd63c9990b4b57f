/*
 * Two static string helpers: cutting text from a start index that may be negative, and removing
 * accent marks.
 */
package app.util;

import java.text.Normalizer;

/**
 * String helpers used by PinyinSyllable.
 */
public abstract class TextUtils {

    /**
     * The text from index start on; a negative start counts from the end, so -1 gives the last
     * character. An index outside the text is clamped.
     */
    public static String substringFrom(String text, int start) {
        if (start < 0) start = Math.max(0, text.length() + start);
        // For "hello", a start of -2 gives index 3 and "lo", -9 gives index 0 and the whole text,
        // and 9 is clamped to 5, giving "".
        return text.substring(Math.min(start, text.length()));
    }

    /**
     * Removes the combining marks, so "ā" becomes "a" and "ǚ" becomes "u".
     */
    public static String stripAccents(String text) {
        // NFD splits each accented letter into a base letter plus combining marks, and \p{M}
        // deletes those marks; letters with no decomposition are left as they are.
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }
}

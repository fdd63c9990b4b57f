/*
 * Puts a separator between the code points of a string.
 */
package app.data;

/**
 * String helper used by DictionaryDatabase.
 */
public abstract class WordItem {

    /** The characters of the text with the separator between them; null stays null. */
    public static Object joinWithSeparator(String text, String separator) {
        if (text == null) return null;
        StringBuilder builder = new StringBuilder();
        // Steps by code point, so surrogate pairs stay whole. For example, "ab" with "-" gives
        // "a-b", and a single character gets no separator.
        for (int i = 0; i < text.length(); i = text.offsetByCodePoints(i, 1)) {
            if (builder.length() > 0) builder.append(separator);
            builder.appendCodePoint(text.codePointAt(i));
        }
        return builder.toString();
    }
}

/*
 * Reduces an English word to a base form by a table of irregular forms and then by suffix rules,
 * and separately cuts bare inflection endings. lemmatize looks in the table first and then tries
 * its suffix rules in a fixed order; the first rule that matches returns. Stems left after -ing or
 * -ed go through restore, which undoes a doubled consonant or adds a final e. stemOf uses neither
 * the table nor restore.
 */
package app.tts;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * English lemmatising by rule: irregular forms from a small table, then the regular plural and
 * verb endings (-ies, -es, -s, -ied, -ed, -ing) are taken off, undoing a doubled final consonant
 * and putting back a silent e.
 */
public abstract class Lemmatizer {
    /**
     * Keys and values are lowercase, so lookups only match after lemmatize has lowercased the
     * word.
     */
    private static final Map<String, String> irregular = new HashMap<>();

    static {
        String[] pairs = {"am", "be", "is", "be", "are", "be", "was", "be", "were", "be", "been", "be",
            "has", "have", "had", "have", "did", "do", "does", "do", "done", "do", "went", "go", "gone", "go",
            "made", "make", "said", "say", "took", "take", "taken", "take", "saw", "see", "seen", "see",
            "came", "come", "got", "get", "gave", "give", "given", "give", "knew", "know", "known", "know",
            "thought", "think", "told", "tell", "found", "find", "ate", "eat", "eaten", "eat", "ran", "run",
            "wrote", "write", "written", "write", "men", "man", "women", "woman", "children", "child",
            "people", "person", "feet", "foot", "teeth", "tooth", "mice", "mouse", "better", "good", "best", "good"};
        // The array is read two at a time: each even index is a form and the next index is its
        // base, so "went" maps to "go".
        for (int i = 0; i < pairs.length; i += 2) irregular.put(pairs[i], pairs[i + 1]);
    }

    /** The dictionary form of an English word, for example "studies" gives "study", "running" "run". */
    public static String lemmatize(String word) {
        // Locale.ENGLISH keeps the lowercasing the same on every device locale.
        String w = word.trim().toLowerCase(Locale.ENGLISH);
        String base = irregular.get(w);
        if (base != null) return base;
        // The table has already been checked, so short irregular forms like "is" still map to
        // "be". Other words under four letters, and phrases, come back only trimmed and
        // lowercased.
        if (w.length() < 4 || w.contains(" ")) return w;
        if (w.endsWith("ies") || w.endsWith("ied")) return w.substring(0, w.length() - 3) + "y";
        // Only the "es" is cut, so "boxes" gives "box" and "classes" gives "class". This check
        // must come before the plain -s rule, which would give "boxe".
        if (w.endsWith("sses") || w.endsWith("shes") || w.endsWith("ches") || w.endsWith("xes") || w.endsWith("zes"))
            return w.substring(0, w.length() - 2);
        // "cats" gives "cat", while "glass", "virus" and "basis" are kept whole.
        if (w.endsWith("s") && !w.endsWith("ss") && !w.endsWith("us") && !w.endsWith("is"))
            return w.substring(0, w.length() - 1);
        // The length limit leaves a stem of at least three letters, so "thing" stays as it is and
        // "taking" gives restore "tak", which becomes "take".
        if (w.endsWith("ing") && w.length() > 5) return restore(w.substring(0, w.length() - 3));
        if (w.endsWith("ed") && w.length() > 4) return restore(w.substring(0, w.length() - 2));
        return w;
    }

    /** The word without its inflection ending (-ing, -ed, -es, -s, -ly), nothing put back: "amazing" gives "amaz". */
    public static String stemOf(String word) {
        for (String ending : new String[]{"ing", "ed", "es", "s", "ly"}) {
            // Endings are tried in array order and the first one that fits wins, so "es" comes
            // before "s" and "boxes" gives "box". At least three characters must remain. The word
            // is matched as given, without trimming or lowercasing.
            if (word.endsWith(ending) && word.length() > ending.length() + 2) {
                return word.substring(0, word.length() - ending.length());
            }
        }
        return word;
    }

    // "runn" gives "run", "mak" gives "make"; "walk" stays
    private static String restore(String stem) {
        int n = stem.length();
        char last = stem.charAt(n - 1);
        // A doubled final consonant loses one letter, so "stopp" gives "stop", but a doubled l, s
        // or z is kept, so "filled" gives "fill".
        if (n > 2 && last == stem.charAt(n - 2) && !isVowel(last) && "lsz".indexOf(last) < 0) {
            return stem.substring(0, n - 1);
        }
        // A three-letter consonant-vowel-consonant stem gets an e, so "hop" from "hoped" gives
        // "hope". Stems ending in w, x or y are excluded, so "fixing" gives "fix".
        if (n == 3 && !isVowel(last) && isVowel(stem.charAt(1)) && !isVowel(stem.charAt(0)) && "wxy".indexOf(last) < 0) {
            return stem + "e";
        }
        return stem;
    }

    private static boolean isVowel(char c) {
        // Only lowercase a, e, i, o and u count as vowels, so y is treated as a consonant.
        return "aeiou".indexOf(c) >= 0;
    }
}

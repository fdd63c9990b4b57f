/*
 * Row holder for affix and headword data. Static helpers turn short codes into display names, and
 * instance methods strip tone digits from readings.
 */
package app.model;

public class DictionaryEntry {
  // an affix row of R0, set by DictionaryDatabase
  public int id;
  public String affix;
  public String affixClass;
  public String meaning;
  public String origin;
  public String function;
  public String synonyms;
  public String antonyms;
  public String headword;
  public String pinyin;
  public String bopomofo;
  public String radical;
  public int strokeCount;
  public String simplified;
  public String traditional;
  public String variant;

  // Name of language that the word originates from
  public static String languageName(String language) {
    // Codes match exactly; null and unknown codes both yield an empty string, never null.
    if (language == null) return "";
    switch (language) {
      case "L": return "Latin";
      case "G": return "Greek";
      case "LG": return "Latin Greek";
      case "E": return "Old English";
      case "M": return "Middle English";
    }
    return "";
  }

  /**
   * Lookup is exact and case-sensitive, so "P", null and any unlisted code all give an empty
   * string.
   */
  public static String affixName(String source) {
    if (source == null) return "";
    switch (source) {
      case "p": return "prefix";
      case "r": return "root";
      case "n": return "noun-forming suffix";
      case "v": return "verb-forming suffix";
      case "a": return "adjective-forming suffix";
      case "av": return "adverb-forming suffix";
      case "an": return "adjective- and noun-forming suffix";
    }
    return "";
  }

  /**
   * Returns null for null or one-character bopomofo; otherwise it removes every digit and puts a
   * tab in front, so "ㄇㄚ3" gives a tab followed by "ㄇㄚ".
   */
  public String getAltReading() {
    if ((bopomofo == null) || (bopomofo.length() < 2)) return null;
    return "\t" + bopomofo.replaceAll("[0-9]", "");
  }

  /**
   * Uses the same length rule without the tab: "ma3" gives "ma", while "a" gives null.
   */
  public String getPinyin() {
    if ((pinyin == null) || (pinyin.length() < 2)) return null;
    return pinyin.replaceAll("[0-9]", "");
  }
}

/*
 * Maps the five speech language tags to small integer IDs and back, so a language choice can be
 * stored as a number.
 */
package app.tts;

public abstract class LanguageCodes {

    /**
     * Any tag not listed falls to 0, the same as cmn-Hans-ZH. A null tag throws, since a string
     * switch rejects null.
     */
    public static int languageCodeToId(String lang) {
        switch(lang) {
            case "cmn-Hans-ZH":
            default:
                return 0;
            case "cmn-Hant-TW":
                return 1;
            case "yue-Hans-HK":
                return 2;
            case "yue-Hant-HK":
                return 3;
            case "en-US":
                return 4;
        }

    }

    /**
     * Any ID outside 0 to 4, such as -1 or 7, maps back to cmn-Hans-ZH.
     */
    public static String idToLanguageCode(int id) {
        switch(id) {
            case 0:
            default:
                return "cmn-Hans-ZH";
            case 1:
                return "cmn-Hant-TW";
            case 2:
                return "yue-Hans-HK";
            case 3:
                return "yue-Hant-HK";
            case 4:
                return "en-US";
        }

    }
}

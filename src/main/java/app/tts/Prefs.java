/*
 * Wraps one private SharedPreferences file in static getters and setters, so the app's settings,
 * counters and one-shot flags are read and written through a single lazily opened instance. Each
 * getter returns a fixed fallback when its key is absent. Each setter writes one key and applies
 * it, so later reads in the process see the new value at once while the disk write happens in the
 * background. Some keys are built from an index and names, two text settings are split by the
 * current speech engine name, and a few helpers turn display metrics into sizes in
 * density-independent pixels.
 */
package app.tts;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import info.thana.dictionarychinese.App;

import app.model.ScreenSize;

/**
 * All members are static, so callers use them without an instance; every key shares the one file,
 * so each key string must stay unique across the class.
 */
public abstract class Prefs {
    /**
     * Shared by every accessor; stays null until the first getPrefs call opens the file.
     */
    private static SharedPreferences prefs;

    public static SharedPreferences getPrefs() {
        // Opens the file on first use and reuses it afterwards; the first call needs
        // App.getContext() to return a usable context.
        if (prefs == null) {
            Context context = App.getContext();
            prefs = context
                    .getSharedPreferences(
                            "info.thana.dictionarychinese.p",
                            Context.MODE_PRIVATE);
        }
        return prefs;
    }

    /**
     * Prefixes the index, so each index keeps its own copy of the same setting: key "lang" with i
     * = 2 gives "2_lang".
     */
    private static String key(String key, int i) {
        return i + "_" + key;
    }

    /**
     * The index comes before the name here, the reverse of key(); an absent entry reads as "en".
     */
    public static String get(int i, String key) {
        return getPrefs().getString(key(key, i), "en");
    }

    /**
     * Stores under the same indexed key that get(int, String) reads.
     */
    public static void set(int i, String key, String value) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putString(key(key, i), value);
        edit.apply();
    }

    /**
     * Falls back to 3 when never set, unlike most int settings here, which fall back to 0.
     */
    public static int jCount() {
        return getPrefs().getInt("j", 3);
    }

    public static void setJCount(int jcount) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putInt("j", jcount);
        edit.apply();
    }

    /**
     * A plain static field that is not stored in the file: it starts at 20 on each process start,
     * and changes made to it are lost when the process ends.
     */
    public static int maxResults = 20;

    public static int simi() {
        return getPrefs().getInt("simi", 0);
    }

    public static void setSimi(int simi) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putInt("simi", simi);
        edit.apply();
    }

    /**
     * Reads as 0 when never set.
     */
    public static int rw() {
        return getPrefs().getInt("rw", 0);
    }

    public static void setRw(int rw) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putInt("rw", rw);
        edit.apply();
    }

    /**
     * A three-part key with the index first: key "a", key2 "b" and i = 1 give "1_a_b".
     */
    private static String key(String key, String key2, int i) {
        return i + "_" + key + "_" + key2;
    }

    /**
     * The arguments run name, second name, index, and an absent entry returns the literal fallback
     * given here rather than "en".
     */
    public static String get(String key, String key2, int i) {
        return getPrefs().getString(key(key, key2, i), "Google");
    }

    /**
     * The value comes first here, unlike set(int, String, String), where it comes last; passing
     * the arguments in the wrong order writes under a different key.
     */
    public static void set(String value, String key, String key2, int i) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putString(key(key, key2, i), value);
        edit.apply();
    }

    // Screen density, read from the display once and cached afterwards
    public static float zoom(WindowManager wm) {
        SharedPreferences prefs2 = getPrefs();
        // 0 marks "not yet stored", since a real density is positive.
        float f = prefs2.getFloat("dd", 0F);
        if (f == 0) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            // Only reached on the first call, so wm is used just once; later calls return the
            // stored float even if the display's density changes.
            wm.getDefaultDisplay().getMetrics(displayMetrics);
            f = displayMetrics.density;
            SharedPreferences.Editor edit = getPrefs().edit();
            edit.putFloat("dd", f);
            edit.apply();
        }
        return f;
    }

    public static int prep() {
        return getPrefs().getInt("prep", 0);
    }

    public static void setPrep(int level) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putInt("prep", level);
        edit.apply();
    }

    public static int syncMode() {
        return getPrefs().getInt("sy", 0);
    }

    public static void setSyncMode(int mode) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putInt("sy", mode);
        edit.apply();
    }

    /**
     * A missing key reads as true.
     */
    public static boolean isN() {
        SharedPreferences prefs2 = getPrefs();
        return prefs2.getBoolean("n", true);
    }

    public static void setN(boolean value) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putBoolean("n", value);
        edit.apply();
    }

    public static int openCount() {
        return getPrefs().getInt("oc", 0);
    }

    public static void setOpenCount(int jcount) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putInt("oc", jcount);
        edit.apply();
    }

    /**
     * Falls back to 0.6 when never set.
     */
    public static float getDisplayRatio() {
        SharedPreferences prefs2 = getPrefs();
        return prefs2.getFloat("d", 0.6F);
    }

    public static void setDisplayRatio(float value) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putFloat("d", value);
        edit.apply();
    }

    // One-shot flags: true only on the first call, then cleared
    public static boolean isFirst0() {
        // The read must come before the write: the write marks the flag as used, so reading
        // afterwards would always give false. The write runs on every call, even when the flag is
        // already false.
        boolean n0 = readFirst0();
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putBoolean("f0", false);
        edit.apply();
        return n0;
    }

    /**
     * A missing key counts as true, so a fresh install or cleared data makes the next isFirst0
     * call return true.
     */
    private static boolean readFirst0() {
        SharedPreferences prefs2 = getPrefs();
        return prefs2.getBoolean("f0", true);
    }

    /**
     * Same read-then-clear pattern as isFirst0, on its own key "f1"; the flags are independent, so
     * clearing one leaves the others untouched.
     */
    public static boolean isFirst1() {
        boolean n1 = readFirst1();
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putBoolean("f1", false);
        edit.apply();
        return n1;
    }

    private static boolean readFirst1() {
        SharedPreferences prefs2 = getPrefs();
        return prefs2.getBoolean("f1", true);
    }

    /**
     * Same one-shot pattern, on key "f3".
     */
    public static boolean isFirst3() {
        boolean n3 = readFirst3();
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putBoolean("f3", false);
        edit.apply();
        return n3;
    }

    private static boolean readFirst3() {
        SharedPreferences prefs2 = getPrefs();
        return prefs2.getBoolean("f3", true);
    }

    /**
     * Also one-shot: returns true once for key "fl", then false on every later call.
     */
    public static boolean flash() {
        boolean flash = readFlash();
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putBoolean("fl", false);
        edit.apply();
        return flash;
    }

    private static boolean readFlash() {
        SharedPreferences prefs2 = getPrefs();
        return prefs2.getBoolean("fl", true);
    }

    /**
     * Keyed by engine name: one listed name reads "ENV2", and every other name reads "ENV",
     * including names that setEnv ignores. Both fall back to "en-GB-language".
     */
    public static String getEnv() {
        switch (TtsManager.engineName) {
            case "com.samsung.SMT":
                return getPrefs().getString("ENV2", "en-GB-language");
            default:
                return getPrefs().getString("ENV", "en-GB-language");
        }
    }

    public static void setEnv(String env) {
        SharedPreferences.Editor edit = getPrefs().edit();
        // Only the two listed engine names store anything. For any other name the editor is
        // dropped without apply, so the value is not saved and getEnv keeps returning whatever
        // "ENV" holds.
        switch (TtsManager.engineName) {
            case "com.google.android.tts":
                edit.putString("ENV", env);
                edit.apply();
                break;
            case "com.samsung.SMT":
                edit.putString("ENV2", env);
                edit.apply();
                break;
            default:
                break;
        }

    }

    /**
     * Mirrors getEnv with keys "CNV"/"CNV2" and the fallback "zh-cn".
     */
    public static String getCnv() {
        switch (TtsManager.engineName) {
            case "com.samsung.SMT":
                return getPrefs().getString("CNV2", "zh-cn");
            default:
                return getPrefs().getString("CNV", "zh-cn");
        }
    }

    public static void setCnv(String cnv) {
        SharedPreferences.Editor edit = getPrefs().edit();
        // Same rule as setEnv: any engine name other than the two listed writes nothing.
        switch (TtsManager.engineName) {
            case "com.google.android.tts":
                edit.putString("CNV", cnv);
                edit.apply();
                break;
            case "com.samsung.SMT":
                edit.putString("CNV2", cnv);
                edit.apply();
                break;
            default:
                break;
        }

    }

    /**
     * Not split by engine, unlike getEnv and getCnv; falls back to "cmn-Hans-ZH".
     */
    public static String voiceName() {
        return getPrefs().getString("vv", "cmn-Hans-ZH");
    }

    public static void setVoiceName(String v) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putString("vv", v);
        edit.apply();
    }

    public static int videoPlayer() {
        return getPrefs().getInt("vdo", 0);
    }

    public static void setVideoPlayer(int player) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putInt("vdo", player);
        edit.apply();
    }

    /**
     * Falls back to false, unlike the boolean settings that default to true.
     */
    public static boolean speechCnv() {
        return getPrefs().getBoolean("spn", false);
    }

    public static void setSpeechCnv(boolean spn) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putBoolean("spn", spn);
        edit.apply();
    }

    /**
     * Defaults to true, as do the quick query, hint popup and online mode flags below, so a
     * missing key turns the setting on.
     */
    public static boolean isAutoTts() {
        SharedPreferences prefs2 = getPrefs();
        return prefs2.getBoolean("ats", true);
    }

    public static void setAutoTts(boolean isAutoTts) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putBoolean("ats", isAutoTts);
        edit.apply();
    }

    public static int imageMode() {
        return getPrefs().getInt("im", 0);
    }

    public static void setImageMode(int im) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putInt("im", im);
        edit.apply();
    }

    /**
     * Falls back to 1, while textSize and textSize2 fall back to 2 and most other int settings
     * here fall back to 0; callers that compare against a default must use these values.
     */
    public static int fontSize() {
        return getPrefs().getInt("fs", 1);
    }

    public static void setFontSize(int fs) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putInt("fs", fs);
        edit.apply();
    }

    public static int advCount() {
        return getPrefs().getInt("adv", 0);
    }

    public static void setAdvCount(int adv) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putInt("adv", adv);
        edit.apply();
    }

    /**
     * Uses key "acac", which is separate from "acad" used by acadLevel despite the similar names.
     */
    public static int acadCount() {
        return getPrefs().getInt("acac", 0);
    }

    public static void setAcadCount(int acac) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putInt("acac", acac);
        edit.apply();
    }

    public static int acadLevel() {
        return getPrefs().getInt("acad", 0);
    }

    public static void setAcadLevel(int acad) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putInt("acad", acad);
        edit.apply();
    }

    public static int testCount() {
        return getPrefs().getInt("tc", 0);
    }

    public static void setTestCount(int count) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putInt("tc", count);
        edit.apply();
    }

    public static int wpCount() {
        return getPrefs().getInt("wp", 0);
    }

    public static void setWpCount(int wp) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putInt("wp", wp);
        edit.apply();
    }

    public static boolean isQuickQuery() {
        SharedPreferences prefs2 = getPrefs();
        return prefs2.getBoolean("qq", true);
    }

    public static void setQuickQuery(boolean isQuickQuery) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putBoolean("qq", isQuickQuery);
        edit.apply();
    }

    public static boolean isHintPopup() {
        SharedPreferences prefs2 = getPrefs();
        return prefs2.getBoolean("hp", true);
    }

    public static void setHintPopup(boolean isHintPopup) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putBoolean("hp", isHintPopup);
        edit.apply();
    }

    public static boolean isOnlineMode() {
        SharedPreferences prefs2 = getPrefs();
        return prefs2.getBoolean("om", true);
    }

    public static void setOnlineMode(boolean onlineMode) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putBoolean("om", onlineMode);
        edit.apply();
    }

    public static int openEnabled() {
        return getPrefs().getInt("oe", 0);
    }

    public static void setOpenEnabled(int oe) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putInt("oe", oe);
        edit.apply();
    }

    /**
     * Both hotkey codes read as 0 when never set.
     */
    public static int hotkeyCode1() {
        return getPrefs().getInt("ho1", 0);
    }

    public static void setHotkeyCode1(int ho1) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putInt("ho1", ho1);
        edit.apply();
    }

    public static int hotkeyCode2() {
        return getPrefs().getInt("ho2", 0);
    }

    public static void setHotkeyCode2(int ho2) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putInt("ho2", ho2);
        edit.apply();
    }

    public static int newsSetting() {
        return getPrefs().getInt("nws", 0);
    }

    public static void setNewsSetting(int nws) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putInt("nws", nws);
        edit.apply();
    }

    public static int wordCount() {
        return getPrefs().getInt("wcn", 0);
    }

    // Increments the stored word count by one
    public static void setWordCount() {
        // Read-modify-write: a stored 4 becomes 5. Because apply updates the in-memory map at
        // once, back-to-back calls on one thread each add one.
        int wcn = wordCount() + 1;
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putInt("wcn", wcn);
        edit.apply();
    }

    /**
     * Stores 0 rather than removing the key; wordCount gives the same result either way, since it
     * also falls back to 0.
     */
    public static void resetWordCount() {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putInt("wcn", 0);
        edit.apply();
    }

    /**
     * Falls back to 2, as textSize2 does under its own key "t2".
     */
    public static int textSize() {
        return getPrefs().getInt("t", 2);
    }

    public static void setTextSize(int t) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putInt("t", t);
        edit.apply();
    }

    public static int textSize2() {
        return getPrefs().getInt("t2", 2);
    }

    public static void setTextSize2(int t2) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putInt("t2", t2);
        edit.apply();
    }

    public static int getConjugation() {
        return getPrefs().getInt("conj", 0);
    }

    public static void setConjugation(int conj) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putInt("conj", conj);
        edit.apply();
    }

    public static int getGrade() {
        return getPrefs().getInt("gr", 0);
    }

    public static void setGrade(int gr) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putInt("gr", gr);
        edit.apply();
    }

    public static int getWordSize() {
        return getPrefs().getInt("wzs", 0);
    }

    public static void setWordSize(int wzs) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putInt("wzs", wzs);
        edit.apply();
    }

    public static int getHanziSize() {
        return getPrefs().getInt("hzs", 0);
    }

    public static void setHanziSize(int hzs) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putInt("hzs", hzs);
        edit.apply();
    }

    public static int getExample() {
        return getPrefs().getInt("ex", 0);
    }

    public static void setExample(int ex) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putInt("ex", ex);
        edit.apply();
    }

    public static int getExampleCount() {
        return getPrefs().getInt("exz", 0);
    }

    public static void setExampleCount(int exz) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putInt("exz", exz);
        edit.apply();
    }

    /**
     * The level keys "lv", "mlv", "2lv" and "3lv" all fall back to 1, not 0.
     */
    public static int getLevel() {
        return getPrefs().getInt("lv", 1);
    }

    public static void setLevel(int lv) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putInt("lv", lv);
        edit.apply();
    }

    public static int getMaxLevel() {
        return getPrefs().getInt("mlv", 1);
    }

    public static void setMaxLevel(int maxlv) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putInt("mlv", maxlv);
        edit.apply();
    }

    public static int get2ndLevel() {
        return getPrefs().getInt("2lv", 1);
    }

    public static void set2ndLevel(int lv2) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putInt("2lv", lv2);
        edit.apply();
    }

    public static int get3rdLevel() {
        return getPrefs().getInt("3lv", 1);
    }

    public static void set3rdLevel(int plv) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putInt("3lv", plv);
        edit.apply();
    }

    /**
     * The page positions below ("sh", "h1", "h2", "h3", "ht") all fall back to 0.
     */
    public static int getTranslatorPage() {
        return getPrefs().getInt("sh", 0);
    }

    public static void setTranslatorPage(int sh) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putInt("sh", sh);
        edit.apply();
    }

    public static int getCharactersPage() {
        return getPrefs().getInt("h1", 0);
    }

    public static void setCharactersPage(int h1) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putInt("h1", h1);
        edit.apply();
    }

    public static int getVocabularyPage() {
        return getPrefs().getInt("h2", 0);
    }

    public static void setVocabularyPage(int h2) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putInt("h2", h2);
        edit.apply();
    }

    public static int getQuizPage() {
        return getPrefs().getInt("h3", 0);
    }

    public static void setQuizPage(int h3) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putInt("h3", h3);
        edit.apply();
    }

    public static int getHeteronymPosition() {
        return getPrefs().getInt("ht", 0);
    }

    public static void setHeteronymPosition(int ht) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putInt("ht", ht);
        edit.apply();
    }

    public static int getBgCount() {
        return getPrefs().getInt("bg", 0);
    }

    public static void setBgCount(int bg) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putInt("bg", bg);
        edit.apply();
    }

    public static int hanzi() {
        return getPrefs().getInt("hz", 0);
    }

    public static void setHanzi(int hz) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putInt("hz", hz);
        edit.apply();
    }

    public static int wordQuizSize() {
        return getPrefs().getInt("wqs", 0);
    }

    public static void setWordQuizSize(int wqs) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putInt("wqs", wqs);
        edit.apply();
    }

    /**
     * Key "h" is distinct from "h1" to "h3" and from "hz"; a clash between these short keys would
     * make two settings overwrite each other in the shared file.
     */
    public static int homeSection() {
        return getPrefs().getInt("h", 0);
    }

    public static void setHomeSection(int h) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putInt("h", h);
        edit.apply();
    }

    public static int zPopup() {
        return getPrefs().getInt("z", 0);
    }

    public static void setZPopup(int z) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putInt("z", z);
        edit.apply();
    }

    public static int muhimong() {
        return getPrefs().getInt("hmp", 0);
    }

    public static void setMuhimong(int hmp) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putInt("hmp", hmp);
        edit.apply();
    }

    public static int candidatePos() {
        return getPrefs().getInt("cp", 0);
    }

    public static void setCandidatePos(int cp) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putInt("cp", cp);
        edit.apply();
    }

    public static int candidateNum() {
        return getPrefs().getInt("cpn", 0);
    }

    public static void setCandidateNum(int cpn) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putInt("cpn", cpn);
        edit.apply();
    }
    public static int ln2() {
        return getPrefs().getInt("ln2", 0);
    }

    public static void setLn2(int ln2) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putInt("ln2", ln2);
        edit.apply();
    }

    public static int ly2() {
        return getPrefs().getInt("ly2", 0);
    }

    public static void setLy2(int ly2) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putInt("ly2", ly2);
        edit.apply();
    }

    /**
     * Falls back to false.
     */
    public static boolean isRepeat() {
        return getPrefs().getBoolean("r", false);
    }

    public static void setRepeat(boolean r) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putBoolean("r", r);
        edit.apply();
    }

    // Screen size in dp, shrunk by def horizontally and proportionally vertically
    public static ScreenSize wSize(WindowManager windowManager, int def) {
        // Reads the current metrics on every call, unlike zoom, which caches the density.
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        float density = outMetrics.density;
        int width = outMetrics.widthPixels;
        int height = outMetrics.heightPixels;
        ScreenSize screenSize;
        // With density 0 the raw pixel size is returned and def is not subtracted.
        if (density == 0F) {
            screenSize = new ScreenSize(width, height);
        } else {
            // Width is cut by def dp and height by def scaled by height/width. For example,
            // 1080x1920 px at density 3 with def 20 gives width 360 - 20 = 340 and height 640 -
            // (int)(20 * 1.777) = 640 - 35 = 605.
            int w = (int) (width / density) - def;
            screenSize = new ScreenSize(w, (int) (height / density) - ((int) (def * ((float) height / (float) width))));
        }
        return screenSize;
    }

    public static boolean isWide(WindowManager windowManager, int def) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        float density = outMetrics.density;
        int width = outMetrics.widthPixels;
        if (density == 0F) {
            return false;
        }
        // Truncates to whole dp before comparing, and the test is inclusive, so exactly def dp
        // counts as wide; 1080 px at density 3 is 360 dp, which is wide for def 320.
        int w = (int) (width / density);
        return w >= def;
    }

    // Like wSize, but wide screens get a fixed 300x400 size
    public static ScreenSize popupSize(WindowManager windowManager, int def) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        float density = outMetrics.density;
        int width = outMetrics.widthPixels;
        int height = outMetrics.heightPixels;
        ScreenSize screenSize;
        // Wideness is tested against a fixed 320 dp, not def, and the 300x400 size ignores def;
        // isWide reads the metrics a second time.
        if (isWide(windowManager, 320)) {
            screenSize = new ScreenSize(300, 400);
        } else if (density == 0F) {
            screenSize = new ScreenSize(width, height);
        } else {
            // Same cut as wSize. For example, 600x1000 px at density 2 is 300 dp wide (not wide);
            // with def 20 that gives 280 and 500 - (int)(20 * 1.666) = 500 - 33 = 467.
            int w = (int) (width / density) - def;
            screenSize = new ScreenSize(w, (int) (height / density) - ((int) (def * ((float) height / (float) width))));
        }
        return screenSize;
    }

    // Returns whether this version was already seen and marks it as seen
    public static Boolean isNewest(String vername) {
        // The key is the version name plus "__v", so "1.2" becomes "1.2__v". An absent key means
        // not seen: the method stores true and returns false, so the first call for a version
        // returns false and every later call returns true.
        Boolean isNewest =  getPrefs().getBoolean(vername + "__v", false);
        if (!isNewest) {
            SharedPreferences.Editor edit = getPrefs().edit();
            edit.putBoolean(vername + "__v", true);
            edit.apply();
        }
        // Boxed from the primitive getBoolean result, so it is never null.
        return isNewest;
    }

    // Accent colour index of the theme screen
    public static int getAccent() {
        // Falls back to 0.
        return getPrefs().getInt("ac", 0);
    }

    public static void setAccent(int z) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putInt("ac", z);
        edit.apply();
    }

    // Tab last shown by the homophone screen
    public static int getHomophonePage() {
        // Falls back to 0.
        return getPrefs().getInt("hwm", 0);
    }

    public static void setHomophonePage(int mode) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putInt("hwm", mode);
        edit.apply();
    }

    // Screen width in dp
    public static int getWindowWidth(WindowManager windowManager) {
        // Passing def 0 subtracts nothing, so this is the width in dp, or in pixels when density
        // is 0; the height computed by wSize is discarded.
        return wSize(windowManager, 0).getWidth();
    }

}

/*
 * An Application class that keeps its one instance as a static context and gives the app static
 * helpers. These cover network and package checks, number and date text, theme colours and
 * backgrounds, a dot drawable and bullet span, snackbars, screen launching by class name, and HTML
 * pages that draw characters. Word-page navigation lives in static fields: each open call sets
 * currentWord, and openWordWithHistory pushes it onto history first. Helpers that use instance
 * only work after onCreate has run.
 */
package info.thana.dictionarychinese;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.style.ReplacementSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

import org.json.JSONArray;
import org.json.JSONException;

import app.data.WordRepository;
import app.model.WordRecord;
import app.tts.Prefs;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class App extends Application {
    /**
     * This is set in onCreate and is null before that, so instance-based helpers must not run
     * earlier.
     */
    private static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The call fills hasNetwork at start; its return value is not needed here.
        isNetworkConnected(this);
    }

    public static Context getContext() {
        return instance;
    }

    /** Doubles the single quotes of a value put between quotes in SQL. */
    public static String escapeSql(String value) {
        // For example, "it's" becomes "it''s", which SQL reads back as one quote inside a quoted
        // value.
        return value.replace("'", "''");
    }

    // Last known network state, set at start and by every isNetworkConnected call.
    public static boolean hasNetwork;
    // One-shot "reload on resume" flags of the home pages (radicals, hanzi, pinyin, compose),
    // set where marks change and cleared by the page that reloads.
    public static boolean radicalsUpdated, hanziChanged, pinyinChanged, composeChanged, radicalsChanged;
    // Word-page navigation: history holds the words opened before the current one (prev),
    // recentWords the words stepped back from (next).
    public static List<String> history = new ArrayList<>();
    public static List<String> recentWords = new ArrayList<>();
    /**
     * Every open call sets this; clearCurrentWord resets it so the next openWordWithHistory pushes
     * nothing.
     */
    private static String currentWord;
    private static final Random random = new Random();
    /**
     * This is a cached template; callers always get a new drawable built from its state.
     */
    private static Drawable greenDrawable;

    // Accent index 0..7 (Prefs.getAccent): Red, Blue, Green, Pink, Orange, Brown, Silver, Gold.
    private static final int[] THEMES = {R.style.AppTheme_Red, R.style.AppTheme_Blue, R.style.AppTheme_Green,
            R.style.AppTheme_Pink, R.style.AppTheme_Orange, R.style.AppTheme_Brown, R.style.AppTheme_Silver, R.style.AppTheme_Gold};
    // Background index 0..8 (themeMode, as in the background spinner); 0 is the dark one.
    private static final int[] BACKGROUNDS = {R.color.black, R.color.white, R.color.light, R.color.gray, R.color.beige,
            R.color.mistyrose, R.color.lavender, R.color.pastelblue, R.color.accent_green3};

    /** A random int from min (inclusive) to max (exclusive). */
    public static int randomInRange(int min, int max) {
        // max must be greater than min, or nextInt throws IllegalArgumentException; (0, 4) gives
        // 0, 1, 2 or 3.
        return min + random.nextInt(max - min);
    }

    public static int getThemeStyle() {
        // Prefs.getAccent must return 0..7, because it is used directly as the array index.
        return THEMES[Prefs.getAccent()];
    }

    /** Configuration.SCREENLAYOUT_SIZE_*: 1 small, 2 normal, 3 large, 4 xlarge. */
    public static int getScreenSize() {
        // The mask keeps only the screen-size bits of screenLayout and drops the other layout
        // flags.
        return instance.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as having no network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        hasNetwork = info != null && info.isConnected();
        return hasNetwork;
    }

    public static boolean isPackageInstalled(String packageName) {
        try {
            // Flags are 0 because only the package's existence is checked; NameNotFoundException
            // means it is not installed.
            instance.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** When this app was last installed or updated, or "" if unknown. */
    public static String getLastUpdate() {
        try {
            long time = instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0).lastUpdateTime;
            // The pattern gives a 24-hour year-month-day hours:minutes text in the device's
            // default locale.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String formatNumber(Integer number) {
        // Grouping follows the default locale, so 12345 becomes "12,345" in English locales.
        return NumberFormat.getIntegerInstance().format(number);
    }

    /** 1st, 2nd, 3rd, 4th ... 11th, 12th, 13th ... 21st. */
    public static String ordinalSuffix(int n) {
        int tens = n % 100;
        // 112 has tens 12 and gives "112th", while 22 has tens 22 and last digit 2, giving "22nd".
        String suffix = (tens >= 11 && tens <= 13) ? "th"
                : n % 10 == 1 ? "st" : n % 10 == 2 ? "nd" : n % 10 == 3 ? "rd" : "th";
        return n + suffix;
    }

    public static Drawable createBackgroundDrawable(int themeMode) {
        // themeMode must be 0..8, because it indexes BACKGROUNDS directly.
        return new ColorDrawable(ContextCompat.getColor(instance, BACKGROUNDS[themeMode]));
    }

    /** A small green dot, the icon of the translation toggles; made once until clearDrawables. */
    public static Drawable getBackgroundGreenDrawable() {
        if (greenDrawable == null) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(ContextCompat.getColor(instance, R.color.accent_green));
            // 12 dp is converted to pixels, so density 2 gives a 24-pixel dot.
            int size = (int) (12 * instance.getResources().getDisplayMetrics().density);
            dot.setSize(size, size);
            greenDrawable = dot;
        }
        // Each caller gets its own Drawable instance, so bounds set on one do not move another.
        return greenDrawable.getConstantState().newDrawable();
    }

    public static void clearDrawables() {
        // The next getBackgroundGreenDrawable call rebuilds the dot with the current colour
        // resources.
        greenDrawable = null;
    }

    /** A dot drawn in place of one character, sized by scale, light on the dark background 0. */
    public static ReplacementSpan createBulletSpan(float scale, int themeMode) {
        // The colour is resolved once, when the span is created; a theme change needs a new span.
        final int color = ContextCompat.getColor(instance, themeMode == 0 ? R.color.gray0 : R.color.gray5);
        return new ReplacementSpan() {
            @Override
            public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
                // The width is half the text size times scale, so 40-pixel text at scale 1
                // reserves 20 pixels.
                return (int) (paint.getTextSize() * scale * 0.5f);
            }

            @Override
            public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
                // The paint is shared with the surrounding text, so its colour is saved here and
                // restored after drawing.
                int old = paint.getColor();
                paint.setColor(color);
                // The radius is 0.12 of the text size times scale, 4.8 pixels for 40-pixel text,
                // centred in the reserved width and between the line's top and bottom.
                float radius = paint.getTextSize() * scale * 0.12f;
                canvas.drawCircle(x + getSize(paint, text, start, end, null) / 2f, (top + bottom) / 2f, radius, paint);
                paint.setColor(old);
            }
        };
    }

    private static int themeColor(Context context, int attr) {
        TypedValue tv = new TypedValue();
        // Passing true follows references to the final value, whose data field the caller reads as
        // a colour.
        context.getTheme().resolveAttribute(attr, tv, true);
        return tv.data;
    }

    public static int getAccentColor(Activity activity) {
        return themeColor(activity, R.attr.accentColor);
    }

    public static int getAccentColor2(Context context) {
        return themeColor(context, R.attr.accentColor2);
    }

    public static int getGray3Color(Context context) {
        return ContextCompat.getColor(context, R.color.gray3);
    }

    public static int getGray6Color(Context context) {
        return 0xFF666666;
    }

    public static int getSoundColor(Context context) {
        return ContextCompat.getColor(context, R.color.sound);
    }

    public static void showSnackbar(Activity activity, ViewGroup parent, String text, int duration, String action, View.OnClickListener listener) {
        Snackbar snackbar = Snackbar.make(parent, text, duration);
        // The action and its accent colour are set only when an action label is given, so the
        // listener is ignored without one.
        if (action != null) {
            snackbar.setAction(action, listener);
            snackbar.setActionTextColor(getAccentColor(activity));
        }
        snackbar.show();
    }

    // Screens are named, not referenced as classes, so App compiles without every screen.
    private static Intent screen(Context context, String name) {
        // The class is looked up only when the intent is started, so a wrong name shows up as
        // ActivityNotFoundException at startActivity.
        return new Intent().setClassName(context, "info.thana.dictionarychinese.activity." + name);
    }

    public static void openWordActivity(Activity activity, String word) {
        // currentWord is set before launching, so a later openWordWithHistory pushes this word
        // onto history.
        currentWord = word;
        activity.startActivity(screen(activity, "WordActivity").putExtra("w", word));
    }

    /** Opens the word page, reusing it when it is already on top. */
    public static void openWordActivityOnTop(Activity activity, String word) {
        currentWord = word;
        // With SINGLE_TOP, a WordActivity already on top receives the intent in onNewIntent
        // instead of a new instance being stacked.
        activity.startActivity(screen(activity, "WordActivity").putExtra("w", word).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    /** Opens the word as a fresh start: the prev/next lists are emptied and word pages above are closed. */
    public static void openWordAndCloseMain(Activity activity, String word) {
        history.clear();
        recentWords.clear();
        currentWord = word;
        activity.startActivity(screen(activity, "WordActivity").putExtra("w", word).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    /** Opens the word after the one on screen, which goes onto history for the prev button. */
    public static void openWordWithHistory(Activity activity, String word) {
        // When no word is on screen, for example after clearCurrentWord, nothing is pushed and
        // prev has nothing new to return to.
        if (currentWord != null) history.add(currentWord);
        openWordActivity(activity, word);
    }

    public static void clearCurrentWord() {
        currentWord = null;
    }

    /** The characters of one radical (ZiListActivity mode "m1"). */
    public static void openZiList(Activity activity, String radical) {
        // The extra "m" selects the mode, and the extra named after that mode carries its value.
        activity.startActivity(screen(activity, "ZiListActivity").putExtra("m", "m1").putExtra("m1", radical));
    }

    /** All characters, from the given stroke count (ZiListActivity mode "m2"). */
    public static void openZiListById(Activity activity, int strokeCount) {
        activity.startActivity(screen(activity, "ZiListActivity").putExtra("m", "m2").putExtra("m2", strokeCount));
    }

    public static void openHanziList(Activity activity, int strokeCount) {
        openZiListById(activity, strokeCount);
    }

    public static void openTranslators(Activity activity, String query) {
        // The extra pairs the query with the language code that Language.fromText gives for it.
        activity.startActivity(screen(activity, "TranslatorsActivity").putExtra("w", new SuggestionItem(query, app.tts.Language.fromText(query, null).code)));
    }

    /** kid: the product to mark on the upgrade screen, or null. */
    public static void startUpgradeActivity(Activity activity, String kid) {
        activity.startActivity(screen(activity, "UpgradeActivity").putExtra("kid", kid));
    }

    /** Starts the app again from its launcher screen, so a new theme or size applies everywhere. */
    public static void restartApp(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        // CLEAR_TASK with NEW_TASK removes the whole task, so every screen is recreated with the
        // new settings.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /** One stroke-order animation per character of word, added to layout. */
    public static void showCharacterViews(Activity activity, ViewGroup layout, String word) {
        // Each character gets a 64-dp square WebView, converted to pixels by screen density.
        int size = (int) (64 * activity.getResources().getDisplayMetrics().density);
        for (int i = 0; i < word.length(); i++) {
            // The word is read one char at a time, and chars with no record are skipped, so no
            // view is added for them.
            WordRecord record = WordRepository.getCharacterRecord(String.valueOf(word.charAt(i)));
            if (record == null) continue;
            WebView webView = new WebView(activity);
            // The page is loaded as data with no base URL, since it is self-contained.
            webView.loadDataWithBaseURL(null, buildCharacterSvgHtml(record), "text/html", "utf-8", null);
            layout.addView(webView, new LinearLayout.LayoutParams(size, size));
        }
    }

    // Make Me a Hanzi data: record.strokes holds the stroke outlines (a JSON array of SVG paths),
    // record.medians the stroke medians (a JSON array of [x,y] point arrays), on a 1024 grid, y up.
    private static final String SVG_HEAD = "<html><body style='margin:0'><svg viewBox='0 0 1024 1024' width='100%' height='100%'>"
            + "<g transform='scale(1,-1) translate(0,-900)'>";
    /**
     * With SVG_HEAD, the group maps a point (x, y) to (x, 900 - y): data y 900 lands at the top
     * and y -124 at the bottom of the 1024 view.
     */
    private static final String SVG_TAIL = "</g></svg></body></html>";

    /** The character drawn still, every stroke filled. */
    public static String buildPlainSvgHtml(WordRecord record) {
        StringBuilder html = new StringBuilder(SVG_HEAD);
        try {
            JSONArray strokes = new JSONArray(record.strokes);
            for (int i = 0; i < strokes.length(); i++) {
                html.append("<path d='").append(strokes.getString(i)).append("' fill='#555'/>");
            }
        } catch (JSONException e) {
            // Any JSON error gives an empty page instead of a partly drawn character.
            return "";
        }
        return html.append(SVG_TAIL).toString();
    }

    /** toHtml of a missing record is an empty page. */
    public static String toHtml(WordRecord record) {
        return record == null ? "" : buildPlainSvgHtml(record);
    }

    /** The strokes drawn one after another along their medians, over a light outline; reloading replays it. */
    public static String buildCharacterSvgHtml(WordRecord record) {
        // The keyframes rule, which animates stroke-dashoffset to 0, is placed before the group so
        // every stroke path can refer to it as k.
        StringBuilder html = new StringBuilder(SVG_HEAD.replace("<g ", "<style>@keyframes k{to{stroke-dashoffset:0}}</style><g "));
        try {
            JSONArray strokes = new JSONArray(record.strokes);
            JSONArray medians = new JSONArray(record.medians);
            for (int i = 0; i < strokes.length(); i++) {
                // Every outline is drawn first in light grey, so the whole character shows faintly
                // under the strokes as they are drawn.
                html.append("<path d='").append(strokes.getString(i)).append("' fill='#ddd'/>");
            }
            float delay = 0;
            // Strokes and medians are paired by index, and entries beyond the shorter array are
            // ignored.
            for (int i = 0; i < strokes.length() && i < medians.length(); i++) {
                JSONArray points = medians.getJSONArray(i);
                StringBuilder d = new StringBuilder();
                double length = 0;
                for (int j = 0; j < points.length(); j++) {
                    JSONArray p = points.getJSONArray(j);
                    // Points [[100,200],[300,200]] give "M100 200 L300 200" and a length of 200.
                    d.append(j == 0 ? "M" : " L").append(p.getInt(0)).append(' ').append(p.getInt(1));
                    if (j > 0) {
                        JSONArray q = points.getJSONArray(j - 1);
                        length += Math.hypot(p.getInt(0) - q.getInt(0), p.getInt(1) - q.getInt(1));
                    }
                }
                // The extra 128 matches the stroke width, so the round caps are covered too.
                // Length 200 gives dash 328, and a dash offset equal to the dash length hides the
                // line until the offset animates to 0.
                int dash = (int) length + 128;
                // Each stroke gets its own clip path (c0, c1, ...), which trims the 128-wide
                // median line to that stroke's outline.
                html.append("<clipPath id='c").append(i).append("'><path d='").append(strokes.getString(i)).append("'/></clipPath>")
                        .append("<path d='").append(d).append("' clip-path='url(#c").append(i)
                        .append(")' fill='none' stroke='#000' stroke-width='128' stroke-linecap='round' style='stroke-dasharray:")
                        .append(dash).append(";stroke-dashoffset:").append(dash).append(";animation:k 0.6s linear ")
                        .append(delay).append("s forwards'/>");
                // Each stroke starts 0.7 s after the previous one and runs for 0.6 s, so stroke 2
                // starts at 1.4 s; forwards keeps finished strokes drawn.
                delay += 0.7f;
            }
        } catch (JSONException e) {
            return "";
        }
        return html.append(SVG_TAIL).toString();
    }
}

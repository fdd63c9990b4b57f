/*
 * Base activity for the dictionary screens. onCreate reads the theme, font level and purchase
 * state from App, Prefs and BillingManager into public fields that subclasses read while building
 * views. It also creates a single-thread executor and warms up the TtsManager instance on a
 * separate thread. The lookup methods speak a word through TtsManager, each call on a fresh
 * thread. onDestroy releases the clipboard listener and the executor that onCreate set up.
 * wrapViewsIntoRows is a static helper that flows views into centred horizontal rows no wider than
 * a given width.
 */
package info.thana.dictionarychinese.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import info.thana.dictionarychinese.App;

import app.tts.BillingManager;
import app.tts.ExecutorUtils;
import app.tts.Prefs;
import app.tts.TtsManager;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

public abstract class DictionaryBaseActivity extends AppCompatActivity {
    /**
     * Set from App.hasNetwork in onCreate, and together with the no-ads purchase state it decides
     * showCompactLayout.
     */
    public boolean darkMode;
    public int fontSizeLevel;
    public Resources.Theme theme;
    protected Resources resources;
    public boolean showCompactLayout;
    public int themeMode = 0;
    // Ads may be shown (as showCompactLayout); premium: the no-ads purchase is owned.
    public boolean adsEnabled;
    public boolean premium;
    ClipboardManager clipboard;
    /**
     * Unregistered from clipboard in onDestroy only when both are non-null, then cleared so a
     * second destroy does nothing.
     */
    ClipboardManager.OnPrimaryClipChangedListener clipListener = null;
    protected boolean resumed;
    ExecutorService executor;
    /**
     * Set by setFlag and cleared on every onResume.
     */
    boolean pending = false;

    /**
     * The container is emptied first. Each view is measured unconstrained, wrapped in its own
     * holder and appended to the current row while the running width stays below width - pos. When
     * the list is empty, one empty row is still added.
     */
    public static void wrapViewsIntoRows(LinearLayout container, java.util.List views, Context ctx, int width, int pos, int margin) {
        container.removeAllViews();
        int row = 0;
        LinearLayout layout = new LinearLayout(ctx);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.setGravity(0x11);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        container.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < views.size(); i++) {
            LinearLayout vg = new LinearLayout(ctx);
            vg.setOrientation(LinearLayout.HORIZONTAL);
            vg.setGravity(0x1);
            vg.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
            View view = (View) views.get(i);
            view.measure(LinearLayout.MeasureSpec.UNSPECIFIED, LinearLayout.MeasureSpec.UNSPECIFIED);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(view.getMeasuredWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, 0, margin, 0);
            vg.addView(view, params);
            vg.measure(LinearLayout.MeasureSpec.UNSPECIFIED, LinearLayout.MeasureSpec.UNSPECIFIED);
            // Each view counts its measured width plus a margin on each side.
            row += view.getMeasuredWidth() + margin * 2;
            // The view that reaches the limit opens the next row, and the finished row is
            // attached. With width 300, pos 20, margin 10 and views 100 wide, the running width
            // goes 120, 240, 360, so the third view starts row two.
            if (row >= width - pos) {
                container.addView(layout);
                layout = new LinearLayout(ctx);
                layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layout.setGravity(0x1);
                layout.addView(vg, new LinearLayout.LayoutParams(vg.getMeasuredWidth(), vg.getMeasuredHeight()));
                // The new row's width starts from the holder's measured width, without the two
                // margins.
                row = vg.getMeasuredWidth();
            } else {
                layout.addView(vg);
            }
        }
        // The last row is never attached inside the loop, so it is added here.
        container.addView(layout);
    }

    private void resetFlag() {
        pending = false;
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding needs the focused view's window token, so nothing happens when no view has focus.
        if (getCurrentFocus() != null && imm != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            imm.hideSoftInputFromInputMethod(getCurrentFocus().getWindowToken(), 0);
        }
    }

    public void runInBackground() {
        // Only obtains the instance, so any set-up cost is paid off the UI thread before the first
        // lookup.
        new Thread(() -> TtsManager.getInstance(App.getContext())).start();
    }

    public void lookupChinese(String word) {
        new Thread(() -> TtsManager.getInstance(App.getContext()).setLocale(new Locale("cn")).speakChinese(word, Prefs.getCnv())).start();
    }

    public void lookupEnglish(String word) {
        // With no English voices listed, plain speak is used instead of a voice chosen from
        // Prefs.getEnv().
        if (TtsManager.enVoicesByName.isEmpty()) {
            new Thread(() -> TtsManager.getInstance(App.getContext()).setLocale(new Locale("en")).speak(word)).start();
        } else
            new Thread(() -> TtsManager.getInstance(App.getContext()).setLocale(new Locale("en")).speakEnglish(word, Prefs.getEnv())).start();
    }

    /**
     * Only "zh-cn" and "zh-tw" go to the Chinese voice, and every other value is spoken as
     * English. A null language throws here.
     */
    public void lookup(String word, String language) {
        if (language.equals("zh-cn") || language.equals("zh-tw")) {
            lookupChinese(word);
        } else
            lookupEnglish(word);
    }

    /**
     * Speaks with a locale built straight from the given tag, with no voice choice from Prefs.
     */
    public void lookupInLocale(String word, String language) {
        new Thread(() -> TtsManager.getInstance(App.getContext()).setLocale(new Locale(language)).speak(word)).start();
    }

    public void setFlag() {
        pending = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        resources = getResources();
        // The theme is set before super.onCreate and is read back afterwards, so views inflated by
        // subclasses get the chosen style.
        setTheme(App.getThemeStyle());
        theme = getTheme();
        resumed = false;
        darkMode = App.hasNetwork;
        themeMode = Prefs.getBgCount();
        fontSizeLevel = Prefs.fontSize();
        // The compact layout and ads both need darkMode true and the no-ads purchase absent.
        // premium is the reverse of that purchase check.
        showCompactLayout = !BillingManager.hasNoAds() && darkMode;
        adsEnabled = showCompactLayout;
        premium = BillingManager.hasNoAds();
        super.onCreate(savedInstanceState);
        android.view.Window window = getWindow();
        window.setBackgroundDrawable(null);
        // Shut down in onDestroy, so each activity instance owns one executor.
        executor = ExecutorUtils.newSingleThreadPool();
        runInBackground();
    }

    @Override
    public void onDestroy() {
        if (clipListener != null) {
            if (clipboard != null) {
                clipboard.removePrimaryClipChangedListener(clipListener);
            }
            clipListener = null;
        }
        ExecutorUtils.shutdownQuietly(executor);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears pending and marks the activity resumed every time it comes to the foreground.
        resetFlag();
        resumed = true;
    }
}

/*
 * Runs each of the drawer's jobs from a real home screen and follows the intent or dialog the job
 * produces. Prefs and BillingManager keep static state, so both are reset before and after every
 * test. Purchases recorded with BillingClient's test hooks are cleared in tearDown. The
 * update-factory shadow returns whatever FakeAppUpdateManager a test stores in its static field,
 * and create returns null until one is set.
 */
package info.thana.dictionarychinese.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.tts.BillingManager;
import app.tts.Prefs;
import info.thana.dictionarychinese.R;

/**
 * The drawer's Settings, Info, Share, Rate and Upgrade jobs, each run from the home screen. The
 * Play in-app update library needs the Play Store, which Robolectric lacks, so its factory hands
 * out the library's own FakeAppUpdateManager here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MenuJobsTest.FakeUpdateFactory.class,
        instrumentedPackages = "com.google.android.play.core.appupdate")
public class MenuJobsTest {

    /**
     * Replaces AppUpdateManagerFactory.create for every test in the class. The
     * instrumentedPackages setting lets this library class be shadowed at all.
     */
    @Implements(AppUpdateManagerFactory.class)
    public static class FakeUpdateFactory {
        static FakeAppUpdateManager manager;

        @Implementation
        public static AppUpdateManager create(Context context) {
            return manager;
        }
    }

    @Before
    public void setUp() {
        Prefs.getPrefs().edit().clear().commit();
        // BillingManager's own static prefs field is nulled along with the clear, so neither copy
        // carries values from another test.
        BillingManager.prefs = null;
        // A static flag, so it is reset here to give every test the same starting value.
        MainActivity.exitArmed = true;
    }

    @After
    public void tearDown() {
        Prefs.getPrefs().edit().clear().commit(); // Prefs keeps its file across tests
        // Purchases recorded for a test would otherwise still count in the next one, and the
        // billing connection is dropped as well.
        BillingClient.clearPurchasesForTest();
        BillingManager.disconnect();
        BillingManager.prefs = null;
    }

    /**
     * Idles once so click results run, lays out at 720×1280 px, then idles again for work posted
     * during layout. It makes no real-time waits, so it covers only main-looper work.
     */
    private static void settle(Activity activity) {
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        ShadowLooper.idleMainLooper();
    }

    private static MainActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(main);
        return main;
    }

    /** Opens the drawer, taps the row titled title, and returns the Intent it started (or null). */
    private static Intent drawer(MainActivity main, String title) {
        main.findViewById(R.id.menu_action).performClick();
        settle(main);
        RecyclerView rows = main.findViewById(R.id.navigation_view);
        // Scrolling 1000 px brings the last row into the laid-out children; the other titles are
        // found without scrolling.
        if (title.equals("Info")) rows.scrollBy(0, 1000); // the last row
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (((TextView) row.findViewById(R.id.title)).getText().toString().equals(title)) row.performClick();
        }
        settle(main);
        return shadowOf(main).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // Checks the target first, so a wrong drawer row fails with the class names instead of
        // with an error from the wrong activity.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle(activity);
        return activity;
    }

    private static List<String> texts(View view, List<String> out) {
        // Unlike the helper in DrawerScreensTest, empty texts are kept and isShown checks every
        // ancestor. It still recurses into hidden groups, which is why the upgrade rows list holds
        // "" entries.
        if (view.isShown() && view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    private static String dialogTitle() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString();
    }

    private static void select(Activity activity, int spinnerId, int position) {
        ((Spinner) activity.findViewById(spinnerId)).setSelection(position);
        settle(activity);
    }

    private static void tab(SettingActivity settings, int index) {
        ((ViewGroup) ((ViewGroup) settings.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(index).performClick();
        settle(settings);
    }

    @Test
    public void settingsChangeTextSizeAndHintPopupThenBackRestartsHomeWithThem() {
        MainActivity main = home();
        // Level 1 and a visible option_container are the defaults after the prefs clear, so the
        // later 2 and GONE show that the changes were applied.
        assertEquals(1, main.fontSizeLevel);
        assertEquals(View.VISIBLE, main.findViewById(R.id.option_container).getVisibility());

        SettingActivity settings = open(SettingActivity.class, drawer(main, "Settings"));
        select(settings, R.id.tx_spinner, 2);
        settings.findViewById(R.id.bk_switch).performClick();
        assertTrue(settings.findViewById(R.id.restart).isShown());
        // The KEYBOARD tab is remembered ("sy") and opens the system keyboard settings.
        tab(settings, 2);
        settings.findViewById(R.id.settings).performClick();
        assertEquals(android.provider.Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());

        // Back after a change finishes settings and starts MainActivity with
        // FLAG_ACTIVITY_CLEAR_TASK, so the rebuilt home screen reads the new settings.
        settings.getOnBackPressedDispatcher().onBackPressed();
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertTrue(settings.isFinishing());
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        MainActivity restarted = open(MainActivity.class, restart);
        assertEquals(2, restarted.fontSizeLevel);
        assertEquals(View.GONE, restarted.findViewById(R.id.option_container).getVisibility());
        SettingActivity again = open(SettingActivity.class, drawer(restarted, "Settings"));
        // The reopened settings lands on tab 2, the one chosen last time.
        assertEquals(2, ((androidx.viewpager2.widget.ViewPager2) again.findViewById(R.id.view_pager)).getCurrentItem());
        // Opening and closing without a change does not restart.
        again.getOnBackPressedDispatcher().onBackPressed();
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void voicePresetChosenInSettingsIsTheLanguageOfVoiceSearch() {
        MainActivity main = home();
        SettingActivity settings = open(SettingActivity.class, drawer(main, "Settings"));
        tab(settings, 1);
        // Position 3 of u_spinner on tab 1 is what later sets the voice search language to
        // "yue-Hant-HK".
        select(settings, R.id.u_spinner, 3);
        settings.findViewById(R.id.settings).performClick();
        assertEquals("com.android.settings.TTS_SETTINGS", shadowOf(settings).getNextStartedActivity().getAction());
        settings.getOnBackPressedDispatcher().onBackPressed();

        main.findViewById(R.id.voice_btn).performClick();
        Intent speech = shadowOf(main).getNextStartedActivity();
        assertEquals(android.speech.RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
        assertEquals("yue-Hant-HK", speech.getStringExtra(android.speech.RecognizerIntent.EXTRA_LANGUAGE));
    }

    @Test
    public void aboutShowsVersionCountAndTheUpdateAnswer() {
        MainActivity main = home();
        FakeUpdateFactory.manager = new FakeAppUpdateManager(main);
        Intent infoIntent = drawer(main, "Info");
        // InfoActivity shows the version, "EXP = 0" after the prefs clear, and a "Last Used"
        // block.
        InfoActivity info = open(InfoActivity.class, infoIntent);
        List<String> shown = texts(info.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("VERSION:1.0"));
        assertTrue(shown.contains("EXP = 0"));
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.startsWith("Last Used\n")));

        info.findViewById(R.id.updateButton).performClick();
        settle(info);
        assertEquals("No update available!", dialogTitle());
        // With no update available the check shows its dialog and then hides the button, so a
        // fresh InfoActivity is built for the second check.
        assertFalse(info.findViewById(R.id.updateButton).isShown());

        // Marks version code 2 as available for an immediate update. Pressing ok on the next
        // dialog must then show the fake's immediate flow.
        FakeUpdateFactory.manager.setUpdateAvailable(2, com.google.android.play.core.install.model.AppUpdateType.IMMEDIATE);
        info = open(InfoActivity.class, infoIntent);
        info.findViewById(R.id.updateButton).performClick();
        settle(info);
        assertEquals("New version available!", dialogTitle());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        settle(info);
        assertTrue(FakeUpdateFactory.manager.isImmediateFlowVisible());
    }

    @Test
    public void shareSendsTheStoreUrlThroughAChooser() {
        MainActivity main = home();
        // The first tap opens only a confirmation dialog. Cancelling starts nothing, while ok
        // starts a chooser that wraps an ACTION_SEND intent.
        assertNull(drawer(main, "Share"));
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        settle(main);
        assertNull(shadowOf(main).getNextStartedActivity());

        drawer(main, "Share");
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        settle(main);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Chinese Dictionary", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(
                "Download URL https://play.google.com/store/apps/details?id=info.thana.dictionarychinese"));
    }

    @Test
    public void rateOpensTheStoreAndQuickQueryBackNeedsTwoPresses() {
        MainActivity main = home();
        String store = "market://details?id=info.thana.dictionarychinese";
        assertEquals(store, drawer(main, "Rate").getDataString());

        // Quick query off (set in Settings): one back quits.
        SettingActivity settings = open(SettingActivity.class, drawer(main, "Settings"));
        // Quick query is on after the prefs clear, so this single click turns it off, and the back
        // press saves it, as the next assertion shows.
        settings.findViewById(R.id.cq_switch).performClick();
        settings.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(Prefs.isQuickQuery());
        main.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(main.isFinishing());

        // Quick query on: the first back shows the snackbar with RATE, the second quits.
        Prefs.setQuickQuery(true);
        main = home();
        main.getOnBackPressedDispatcher().onBackPressed();
        settle(main);
        assertFalse(main.isFinishing());
        List<String> shown = texts(main.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("Press Back button again to quit."));
        assertTrue(shown.contains("[RATE APP]"));
        // The snackbar's action opens the same store link as the Rate row before the second back
        // quits.
        main.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertEquals(store, shadowOf(main).getNextStartedActivity().getDataString());
        main.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void upgradeListsUnpaidProductsAndATestPurchaseOpensTheAccentGate() {
        // The count under "wcn" is set above the 62 the comment below names before the home screen
        // is built, so the button is shown when it starts.
        Prefs.getPrefs().edit().putInt("wcn", 70).commit();
        MainActivity main = home();
        // "Remove Ads" shows once 62 words were looked up, and asks for the no_ads product.
        main.findViewById(R.id.removeAdsButton).performClick();
        UpgradeActivity upgrade = open(UpgradeActivity.class, shadowOf(main).getNextStartedActivity());
        List<String> rows = texts(upgrade.findViewById(R.id.listView), new ArrayList<>());
        // Every product row gives four texts, a name, two empty views and a Buy button, in the
        // order no_ads, hsk, vocab, affix, unlock_all.
        assertEquals(List.of("🔓 no_ads", "", "", "Buy", "hsk", "", "", "Buy", "vocab", "", "", "Buy",
                "affix", "", "", "Buy", "unlock_all", "", "", "Buy"), rows);

        // Buy runs the flow; the stand-in answers that nothing was bought.
        ListView list = upgrade.findViewById(R.id.listView);
        // Child 1 is the hsk row. Its purchase flow reports nothing bought, so hasHsk stays false.
        list.getChildAt(1).findViewById(R.id.button).performClick();
        settle(upgrade);
        assertFalse(BillingManager.hasHsk());
        // The home screen hears the answer through BillingManager.StatusCallback and logs it.
        assertTrue(BillingManager.getPrefs().getString("ppe", "").contains("PurchaseUpdatedCallback(Main) - 1"));

        // Unpaid, the accent colours from Brown on ask for an upgrade and are not kept.
        SettingActivity settings = open(SettingActivity.class, drawer(main, "Settings"));
        // Position 5 of co_spinner needs a purchase: a dialog offers an upgrade, ok starts
        // UpgradeActivity, and the accent stays at 0.
        select(settings, R.id.co_spinner, 5);
        assertEquals("Upgrade required!", dialogTitle());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        settle(settings);
        assertEquals(UpgradeActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, Prefs.getAccent());

        // Recording hsk and refreshing updates the still-open upgrade list to "Purchased 😀". The
        // same accent choice is then kept as 5.
        BillingClient.recordPurchaseForTest("hsk");
        BillingManager.refreshPurchases();
        settle(upgrade);
        assertTrue(texts(list, new ArrayList<>()).contains("Purchased 😀"));
        assertTrue(BillingManager.hasHsk());
        select(settings, R.id.co_spinner, 5);
        assertEquals(5, Prefs.getAccent());
    }
}

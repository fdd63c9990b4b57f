/*
 * Builds the about screen: app name, about and thanks text with clickable links, version,
 * experience count and last-used time, plus buttons to check for updates and to rate the app. The
 * update button asks the Play in-app update service for the current state. It then shows either a
 * confirm dialog that starts an immediate update when dismissed, or a popup saying none is
 * available. Taps on the version label go through onVersionTapped and then onSecretAction, which
 * rewrites flags in BillingManager's preferences. Banner loading is supplied through the
 * BannerActivity hooks, and on back an interstitial is shown if one has loaded.
 */
package info.thana.dictionarychinese.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

import info.thana.dictionarychinese.App;
import info.thana.dictionarychinese.R;

import app.tts.AdHelper;
import app.tts.BillingManager;
import app.tts.Prefs;

import app.dialog.ConfirmDialog;
import app.dialog.PopupDialog;

import info.thana.dictionarychinese.activity.BannerActivity;

public class InfoActivity extends BannerActivity {

    /**
     * Request code passed to startUpdateFlowForResult when starting the immediate update flow.
     */
    final int requestCode = 1024;
    /**
     * Incremented only in onVersionTapped; onSecretAction reads it but does not change it.
     */
    int clickCount = 0;
    Button updateButton;
    Button rateButton;
    ViewGroup contentPanel;
    TextView expView;
    TextView versionView;
    InterstitialAd interstitialAd = null;

    /**
     * Runs whenever the confirm dialog closes, for any reason. The cast assumes this listener is
     * attached only to a ConfirmDialog, and the update flow starts only when its confirmed flag is
     * set. If the flow cannot be started, the SendIntentException is dropped and the screen stays
     * as it is.
     */
    private void onUpdateDialogDismissed(AppUpdateManager appUpdateManager, AppUpdateInfo appUpdateInfo, DialogInterface dialog) {
        if (((ConfirmDialog) dialog).confirmed) {
            try {
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, this, AppUpdateOptions.defaultOptions(AppUpdateType.IMMEDIATE), requestCode);
            } catch (IntentSender.SendIntentException e) {
            }
        }
    }

    private void showUpdateDialog(AppUpdateManager appUpdateManager, AppUpdateInfo updateAppInfo) {
        Dialog dialog;
        boolean isUpdateAvailable = updateAppInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE;
        boolean isImmediateAllowed = updateAppInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE);
        // Both conditions must hold to get the confirm dialog. For example, an available update
        // that does not allow the immediate type still takes the else branch and reports that no
        // update is available.
        if (isUpdateAvailable && isImmediateAllowed) {
            dialog = new ConfirmDialog(this, "New version available!", "Do you want to update ?", "Update");
            dialog.setOnDismissListener(dialog2 -> onUpdateDialogDismissed(appUpdateManager, updateAppInfo, dialog2));
        } else {
            dialog = new PopupDialog(this, "No update available!", "The current version is most recent version.", "OK");
            // The popup's dismiss listener is empty, so closing it has no further effect.
            dialog.setOnDismissListener(dialog2 -> {
            });
        }
        dialog.show();
    }

    private void onUpdateClicked(View v) {
        // A new manager is created per click and the info request is asynchronous; a dialog
        // appears only from the success listener, so a failed query shows nothing.
        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(this);
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> showUpdateDialog(appUpdateManager, appUpdateInfo));
        // The button is hidden at once, before the result arrives, so each visit to this screen
        // allows a single check.
        updateButton.setVisibility(View.GONE);
    }

    // Hidden toggle on the version label, driven by the tap counter.
    private void onSecretAction(View v) {
        // A count of 3 turns no_ads off. A count of 5 turns no_ads, hsk and vocab on and resets
        // the word count through Prefs. Any other count does nothing, and the label text changes
        // to show which branch ran.
        if (clickCount == 3) {
            SharedPreferences.Editor editor = BillingManager.getPrefs().edit();
            editor.putBoolean("no_ads", false);
            editor.apply();
            versionView.setText("...");
        } else if (clickCount == 5) {
            SharedPreferences.Editor editor = BillingManager.getPrefs().edit();
            editor.putBoolean("no_ads", true);
            editor.putBoolean("hsk", true);
            editor.putBoolean("vocab", true);
            Prefs.resetWordCount();
            editor.apply();
            versionView.setText("-.-");
        }
    }

    private void onVersionTapped(View v) {
        clickCount++;
        // Replaces this tap handler with onSecretAction, so every later tap on the label goes
        // there and no longer increments clickCount.
        versionView.setOnClickListener(this::onSecretAction);
    }

    private void onRateClicked(View v) {
        // Only a click on rateButton itself opens the store; any other view passed in is ignored.
        if (v == rateButton) {
            try {
                // Tries the store app's market scheme first; if no activity can handle it, falls
                // back to the web page for the same package name.
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + getPackageName())));
            } catch (ActivityNotFoundException exception) {
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        }
    }

    @Override
    public void findBannerView() {
        // banner1Primary must be an AdView, since loadBannerAd casts bannerView to it.
        bannerView = findViewById(R.id.banner1Primary);
    }

    @Override
    public void loadBannerAd() {
        AdHelper.loadBanner(this, (AdView) bannerView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        // Theme 0 keeps the layout's own background; any other index replaces it with the drawable
        // App builds for that theme.
        if (themeIndex != 0) {
            ((ViewGroup) findViewById(R.id.layout)).setBackground(App.createBackgroundDrawable(themeIndex));
        }

        contentPanel = findViewById(R.id.contentPanel);

        updateButton = findViewById(R.id.updateButton);
        updateButton.setOnClickListener(this::onUpdateClicked);
        // updateEnabled comes from the base class; when it is false the button is hidden and its
        // listener cannot be reached.
        if (!updateEnabled) {
            updateButton.setVisibility(View.GONE);
        }

        TextView aboutView = findViewById(R.id.textView);
        // Joins app_name, app_name2 in parentheses and the about text, each on its own line.
        String text = resources.getString(R.string.app_name).concat("\n(").concat(resources.getString(R.string.app_name2)).concat(")\n").concat(resources.getString(R.string.about));
        aboutView.setText(text);
        aboutView.setPadding(10, 0, 10, 0);
        aboutView.setTextSize(16.0f);
        // 15 is Linkify.ALL, the combined mask for web, email, phone and map links, so any of
        // those in the text become clickable.
        Linkify.addLinks(aboutView, 15);
        aboutView.setTextColor(ContextCompat.getColor(this, R.color.text));

        TextView tv2 = findViewById(R.id.textView2);
        String thankText = resources.getString(R.string.thank);
        tv2.setText(thankText);
        tv2.setPadding(10, 0, 10, 0);
        tv2.setTextSize(16.0f);
        Linkify.addLinks(tv2, 15);
        tv2.setTextColor(ContextCompat.getColor(this, R.color.text));

        // Built before the version lookup, so the experience count is shown even if reading the
        // package info throws.
        final String expString = "EXP = " + Prefs.wordCount();
        try {
            // If getPackageInfo throws, the catch leaves versionView null and the label without a
            // tap handler, so the tap path to onSecretAction is never set up.
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            String versionText = "VERSION:" + versionName;
            this.versionView = findViewById(R.id.version);
            this.versionView.setText(versionText);
            this.versionView.setOnClickListener(this::onVersionTapped);
        } catch (Exception e) {
        }

        this.expView = findViewById(R.id.exp);
        this.expView.setText(expString);

        rateButton = findViewById(R.id.rateButton);
        rateButton.setOnClickListener(this::onRateClicked);

        // On this screen the interstitial depends only on more than 180 counted words, not on
        // adsEnabled or a random draw.
        if (Prefs.wordCount() > 180) {
            InterstitialAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadError) {
                    interstitialAd = null;
                }

                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    setAd(ad);
                }

                public void setAd(InterstitialAd ad) {
                    interstitialAd = ad;
                }
            });
        }

        String lastUsed = App.getLastUpdate();
        // getLastUpdate must not return null. A value of length 0 or 1 leaves the last-used view
        // as the layout defines it.
        if (lastUsed.length() > 1) {
            TextView lastUsedView = findViewById(R.id.last);
            lastUsedView.setVisibility(View.VISIBLE);
            lastUsedView.setText("Last Used\n".concat(lastUsed));
        }

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Shows the interstitial only if it finished loading before back was pressed;
                // AdHelper.adShown is not touched on this path.
                if (interstitialAd != null) {
                    interstitialAd.show(InfoActivity.this);
                }
                finish();
            }
        });
    }

}

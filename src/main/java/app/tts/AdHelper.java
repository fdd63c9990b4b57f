/*
 * Decides whether a banner ad shows, based on the no-ads purchase status from BillingManager.
 * Every banner load funnels into loadAd, which re-reads that status first, so a purchase made
 * since the previous load takes effect on the next one. The flags are static, so all screens share
 * them.
 */
package app.tts;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Loads banner ads unless the no-ads purchase is owned, in which case the banner is hidden.
 * Interstitials are loaded by the screens; the flags below are cleared before one is shown.
 */
public class AdHelper {
    /**
     * Starts true but is overwritten by refreshState on every load, so this initial value matters
     * only before the first load.
     */
    public static boolean adsEnabled = true;
    public static boolean adShown;
    public static boolean shown;

    /** Re-reads the purchase: ads stay on only without the no-ads entitlement. */
    public static void refreshState() {
        adsEnabled = !BillingManager.hasNoAds();
    }

    public static void loadBanner(Activity activity, AdView adView) {
        loadAd(null, adView);
    }

    public static void load(String adUnitId, AdView adView) {
        loadAd(adUnitId, adView);
    }

    /** adUnitId null: the ad unit set on the view. */
    public static void loadAd(String adUnitId, AdView adView) {
        // Refreshing first means adsEnabled reflects the purchase state at the moment of this
        // load, not at some earlier call.
        refreshState();
        if (adsEnabled) {
            adView.loadAd(new AdRequest.Builder().build());
            adView.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden banner also gives up its layout space.
            adView.setVisibility(View.GONE);
        }
    }
}

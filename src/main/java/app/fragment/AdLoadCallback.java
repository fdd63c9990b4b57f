/*
 * Handles the result of an interstitial load that QuizFragment3 starts: a failure clears the
 * fragment's rewardedAd, and a success stores the ad there and shows it over mainActivity at once.
 */
package app.fragment;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

class AdLoadCallback
        extends InterstitialAdLoadCallback {
    final QuizFragment3 f;

    AdLoadCallback(QuizFragment3 f) {
        this.f = f;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError e) {
        f.rewardedAd = null;
    }

    @Override
    public void onAdLoaded(InterstitialAd iad) {
        f.rewardedAd = iad;
        iad.show(f.mainActivity);
    }
}

/*
 * Receives the result of an interstitial ad load for a QuizFragment2 and writes it into the
 * fragment's rewardedAd field: the loaded ad on success, or null after a failure.
 */
package app.fragment;

import com.google.android.gms.ads.LoadAdError;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

class QuizAdCallback2 extends InterstitialAdLoadCallback {
    final QuizFragment2 fragment;

    QuizAdCallback2(QuizFragment2 fragment) {
        super();
        this.fragment = fragment;
    }

    /**
     * A failed load clears the stored ad so no old ad is kept.
     */
    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        fragment.rewardedAd = null;
    }

    @Override
    public void onAdLoaded(InterstitialAd rewardedInterstitialAd) {
        // Delegates so that the store-and-show step is also reachable as a plain method call.
        onLoaded(rewardedInterstitialAd);
    }

    /**
     * The ad is stored on the fragment and then shown at once on the activity.
     */
    public void onLoaded(InterstitialAd rewardedInterstitialAd) {
        fragment.rewardedAd = rewardedInterstitialAd;
        fragment.rewardedAd.show(fragment.mainActivity);
    }
}

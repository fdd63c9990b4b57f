/*
 * Receives the result of an interstitial ad load started by QuizFragment. On success it stores the
 * ad in the fragment's rewardedAd field and shows it at once over the fragment's mainActivity; on
 * failure it clears that field.
 */
package app.fragment;

import com.google.android.gms.ads.LoadAdError;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

class QuizAdCallback extends InterstitialAdLoadCallback {

    final QuizFragment quizFragment;

    QuizAdCallback(QuizFragment quizFragment) {
        this.quizFragment = quizFragment;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadError) {
        (this.quizFragment).rewardedAd = null;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        (this.quizFragment).rewardedAd = interstitialAd;
        interstitialAd.show(this.quizFragment.mainActivity);
    }
}

package app.fragment;

import n2.l_2;

import z2.a_2;
import z2.b_2;

class QuizAdCallback extends b_2 {
    final QuizFragment2 fragment;

    QuizAdCallback(QuizFragment2 fragment) {
        super();
        this.fragment = fragment;
    }

    /**
     * A failed load clears the stored ad so no old ad is kept.
     */
    @Override
    public void a(l_2 adError) {
        fragment.rewardedAd = null;
    }

    @Override
    public void b(Object rewardedInterstitialAd) {
        c((a_2) rewardedInterstitialAd);
    }

    /**
     * The ad is stored on the fragment and then shown at once on the activity.
     */
    public void c(a_2 rewardedInterstitialAd) {
        fragment.rewardedAd = rewardedInterstitialAd;
        fragment.rewardedAd.e(fragment.mainActivity);
    }
}

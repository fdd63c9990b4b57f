/*
 * Adds a banner step to the BaseActivity lifecycle. onCreate copies the app-wide network flag, and
 * onPostCreate runs after the subclass's onCreate has set its layout. There the subclass finds its
 * banner, which is then either loaded or hidden depending on adsEnabled.
 */
package info.thana.dictionarychinese.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import info.thana.dictionarychinese.App;

/**
 * BaseActivity with a banner: once the subclass has its layout, findBannerView finds the banner
 * and loadBannerAd loads it when ads are on; otherwise the banner is hidden.
 */
public abstract class BannerActivity extends BaseActivity {
    public View bannerView;
    public Button removeAdsButton;
    public boolean hasNetwork;
    // The in-app update needs the network.
    public boolean updateEnabled;

    public abstract void findBannerView();

    public abstract void loadBannerAd();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hasNetwork = App.hasNetwork;
        updateEnabled = hasNetwork;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        findBannerView();
        if (adsEnabled) {
            loadBannerAd();
        } else if (bannerView != null) {
            // A subclass whose layout has no banner may leave bannerView null; the check then
            // skips hiding it.
            bannerView.setVisibility(View.GONE);
        }
    }
}

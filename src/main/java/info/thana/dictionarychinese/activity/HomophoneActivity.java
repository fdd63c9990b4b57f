/*
 * Shows two homophone pages, ordered by pinyin and by frequency, in a tabbed ViewPager2 and
 * remembers which tab was last open. onCreate loads both word lists from WordRepository and wires
 * the back button and system back to finishWithAd. It then attaches the tabs, restores the saved
 * page and may start loading an interstitial ad. The page listener is created in onCreate but
 * registered only between onStart and onStop, so Prefs records page changes the user makes while
 * the screen is visible. The nested adapter builds one HomophoneFragment per position and keeps it
 * in a map.
 */
package info.thana.dictionarychinese.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import info.thana.dictionarychinese.App;
import info.thana.dictionarychinese.R;

import app.tts.AdHelper;
import app.tts.Prefs;

import app.data.WordRepository;

import info.thana.dictionarychinese.activity.BaseActivity;

import app.fragment.HomophoneFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomophoneActivity extends BaseActivity {

    /**
     * Page index read from Prefs in onCreate; it is only compared with the pager's current item
     * and is not written back from here.
     */
    int initialTab;
    InterstitialAd interstitialAd = null;
    ImageView backButton;
    ViewPager2 viewPager;
    ViewPager2.OnPageChangeCallback pageListener;

    /**
     * Both lists are filled once in onCreate, true giving pinyin order and false frequency order,
     * and are not refreshed later in this class.
     */
    public List byPinyin;
    public List byFrequency;

    /**
     * Shows the interstitial only if the load callback has already stored one; otherwise the
     * activity just finishes. AdHelper.adShown is cleared before showing, and finish() runs right
     * after show() in either case.
     */
    private void finishWithAd() {
        if (interstitialAd != null) {
            AdHelper.adShown = false;
            interstitialAd.show(this);
        }
        finish();
    }

    private void onBackClicked(View v) {
        finishWithAd();
    }

    private void configureTab(TabLayout.Tab tab, int index) {
        tab.setText(tabTitle(index));
    }

    /**
     * Position 0 is titled by pinyin and every other index by frequency, which covers the
     * adapter's two pages.
     */
    private CharSequence tabTitle(int index) {
        if (index == 0) {
            return "BY PINYIN";
        }
        return "BY FREQUENCY";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homophone);
        coordinatorLayout = findViewById(R.id.coordinator);
        byPinyin = WordRepository.listByMode(true);
        byFrequency = WordRepository.listByMode(false);

        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(this::onBackClicked);

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finishWithAd();
            }
        });

        ((TextView)findViewById(R.id.textview)).setText("Homophone");

        TabLayout tabLayout = findViewById(R.id.tabs);

        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new HomophonePagerAdapter(this));
        // The mediator is attached after the adapter is set, so it creates one tab per page and
        // labels it through configureTab.
        new TabLayoutMediator(tabLayout, viewPager, this::configureTab).attach();

        initialTab = Prefs.getHomophonePage();
        int current = viewPager.getCurrentItem();
        // The jump is made without animation and before pageListener is created or registered, so
        // restoring the tab does not write the same value back to Prefs.
        if (current != initialTab) {
            viewPager.setCurrentItem(initialTab, false);
        }

        pageListener = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                Prefs.setHomophonePage(position);
            }
        };

        // An interstitial is requested only when ads are enabled and App.randomInRange(0, 100)
        // returns more than 68. The result arrives asynchronously and is stored in interstitialAd,
        // which stays null on failure or if the user leaves before loading ends.
        if (adsEnabled && App.randomInRange(0, 100) > 68) {
            if (interstitialAd == null) {
                InterstitialAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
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
        }

        setupBanner();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop ties the listener to the visible lifetime,
        // so it is not added twice when the activity restarts.
        viewPager.registerOnPageChangeCallback(pageListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        viewPager.unregisterOnPageChangeCallback(pageListener);
    }

    private static class HomophonePagerAdapter extends FragmentStateAdapter {

        /**
         * Cache from position to fragment: once a position has been created, createFragment
         * returns the stored instance for it for as long as this adapter exists.
         */
        public Map fragments = new HashMap();

        public HomophonePagerAdapter(FragmentActivity activity) {
            super(activity);
        }

        @Override
        public Fragment createFragment(int position) {
            HomophoneFragment homophoneFragment = (HomophoneFragment) fragments.get(position);
            if (null == homophoneFragment) {
                homophoneFragment = HomophoneFragment.newInstance(position);
                fragments.put(position, homophoneFragment);
            }
            return homophoneFragment;
        }

        @Override
        public int getItemCount() {
            // Fixed at two pages; positions 0 and 1 are passed to HomophoneFragment.newInstance
            // and match the two tab titles.
            return 2;
        }
    }

}

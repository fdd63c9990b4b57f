/*
 * Shows five TOCFL word-list levels as swipeable tabs, one TocflListFragment per page, and reopens
 * on the page saved through Prefs. The pager adapter maps each page index to a level number one
 * higher, and labelForLevel gives each tab its matching title. A page-change callback, registered
 * in onStart and removed in onStop, saves each newly selected page and shows a loaded interstitial
 * ad when the user moves beyond the second page. The interstitial is loaded in onCreate when ads
 * are enabled, and its load callback fills the field that the page callback reads.
 */
package info.thana.dictionarychinese.activity;

import android.os.Bundle;

import androidx.annotation.NonNull;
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

import app.fragment.TocflListFragment;
import app.tts.Prefs;

import info.thana.dictionarychinese.R;

public class TOCFLActivity extends DictionaryBaseActivity {
    ViewPager2.OnPageChangeCallback pageChangeCallback;
    /**
     * Set only by the load callback below. It stays null until an ad has loaded, or after a failed
     * load, and in that case page changes show nothing.
     */
    InterstitialAd interstitialAd = null;
    ViewPager2 viewPager;

    public static class TOCFLPagerAdapter extends FragmentStateAdapter {

        public TOCFLPagerAdapter(FragmentActivity fa) {
            super(fa);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Page index maps to level index plus one, e.g. position 2 yields newInstance(3).
            // Position 0 and any unexpected index fall through to level 1.
            switch (position) {
                case 1:
                    return TocflListFragment.newInstance(2);
                case 2:
                    return TocflListFragment.newInstance(3);
                case 3:
                    return TocflListFragment.newInstance(4);
                case 4:
                    return TocflListFragment.newInstance(5);
            }
            return TocflListFragment.newInstance(1);
        }

        @Override
        public int getItemCount() {
            // Must stay in step with createFragment and labelForLevel, which both cover positions
            // 0 to 4.
            return 5;
        }
    }

    /**
     * Tab titles for the mediator; positions outside 0 to 4 get "-".
     */
    private static CharSequence labelForLevel(int position) {
        switch (position) {
            case 0:
                return "LEVEL 1";
            case 1:
                return "LEVEL 2";
            case 2:
                return "LEVEL 3";
            case 3:
                return "LEVEL 4";
            case 4:
                return "LEVEL 5";
        }
        return "-";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tocfl);

        TabLayout tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.view_pager);
        FragmentStateAdapter pagerAdapter = new TOCFLPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);

        // Restores the saved page without animation. Zero is skipped because the pager already
        // starts on page 0.
        final int pos = Prefs.testCount();
        if (pos != 0) {
            viewPager.setCurrentItem(pos, false);
        }
        new TabLayoutMediator(tabLayout, viewPager,
                (tab, position) -> tab.setText(labelForLevel(position))
        ).attach();

        // Only active between onStart and onStop, so the restore jump above is not written back to
        // Prefs.
        pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Ads appear only on positions 2 and up, i.e. levels 3 to 5, and only once an ad
                // has loaded.
                if (position > 1 && interstitialAd != null) {
                    interstitialAd.show(TOCFLActivity.this);
                }
                Prefs.setTestCount(position);
            }
        };
        // The load completes asynchronously, so a swipe made before onAdLoaded runs shows no ad.
        if (adsEnabled && interstitialAd == null) {
            final AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                    interstitialAd = null;
                }

                @Override
                public void onAdLoaded(@NonNull InterstitialAd ad) {
                    interstitialAd = ad;
                }
            });
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        viewPager.registerOnPageChangeCallback(pageChangeCallback);
    }

    @Override
    public void onStop() {
        super.onStop();
        viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
    }
}

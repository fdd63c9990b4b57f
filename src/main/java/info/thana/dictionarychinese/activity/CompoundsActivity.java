/*
 * Lists compounds for the "qx" query on up to two tabbed pages, DIRECT and INDIRECT, each a
 * CompoundListFragment created with its position and the query. Both lookup modes run in onCreate,
 * and the INDIRECT page exists only when the mode-2 lookup returns something. In compact layout,
 * onCreate may start loading an interstitial ad. The back button and system back both go through
 * closeWithAd, which shows the ad if it has loaded and then finishes. The speaker button speaks
 * the query.
 */
package info.thana.dictionarychinese.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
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

import app.data.WordRepository;
import app.fragment.CompoundListFragment;
import app.tts.AdHelper;

import info.thana.dictionarychinese.App;
import info.thana.dictionarychinese.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompoundsActivity extends DictionaryBaseActivity {

    String query;
    /**
     * Mode-1 lookup for the query, filled in onCreate.
     */
    public List directResults;
    /**
     * Mode-2 lookup; its emptiness decides whether a second page is created.
     */
    public List indirectResults;
    View rootLayout;
    ImageView backButton;
    ImageView speakButton;
    InterstitialAd interstitialAd = null;

    private static class CompoundsPagerAdapter extends FragmentStateAdapter {
        /**
         * Keyed by page position, so repeated createFragment calls for one position return the
         * same fragment instance instead of a new one.
         */
        public Map fragmentCache = new HashMap();
        private final int itemCount;
        private final String query;

        public CompoundsPagerAdapter(FragmentActivity fragmentActivity, String query, int itemCount) {
            super(fragmentActivity);
            this.query = query;
            this.itemCount = itemCount;

        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            CompoundListFragment fragment = (CompoundListFragment) fragmentCache.get(position);
            if (fragment == null) {
                fragment = CompoundListFragment.newInstance(position, query);
                fragmentCache.put(position, fragment);
            }
            return fragment;
        }

        @Override
        public int getItemCount() {
            return itemCount;
        }
    }

    /**
     * Static entry point used by the back callback; it simply forwards to the activity's
     * closeWithAd.
     */
    static void handleBackPress( CompoundsActivity activity) {
        activity.closeWithAd();
    }

    /**
     * Shows the ad only if the load callback has already stored one. finish runs in either case,
     * so leaving is never blocked by the ad.
     */
    private void closeWithAd() {
        if (interstitialAd != null) {
            // Reset right before show so the shared AdHelper flag starts false for this display.
            AdHelper.adShown = false;
            interstitialAd.show(this);
        }
        finish();
    }

    private void onBackClick(View view) {
        closeWithAd();
    }

    private void onSpeakClick(View view) {
        lookupChinese(query);
    }

    private void configureTab(@NonNull TabLayout.Tab tab, int position) {
        tab.setText(tabTitle(position));
    }

    private CharSequence tabTitle(int position) {
        // Position 0 is DIRECT; any other position is labelled INDIRECT.
        return position==0? "DIRECT": "INDIRECT";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compounds);

        rootLayout = findViewById(R.id.layout);
        Intent intent = getIntent();
        query = intent.getStringExtra("qx");
        directResults = WordRepository.findByKeyAndMode(query, 1);
        indirectResults = WordRepository.findByKeyAndMode(query, 2);
        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(v -> onBackClick(v));
        // Enabled from the start, so system back always goes through closeWithAd instead of the
        // default finish.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handleBackPress(CompoundsActivity.this);
            }
        });
        speakButton = findViewById(R.id.speak_button);
        speakButton.setOnClickListener(v -> onSpeakClick(v));

        TextView textView = findViewById(R.id.textview);
        textView.setText(query);
        TabLayout tabLayout = findViewById(R.id.tabs);
        ViewPager2 viewPager = findViewById(R.id.view_pager);
        int pageCount = 1;
        // Example: an empty indirect list gives one page (DIRECT only); any result gives two.
        if (!indirectResults.isEmpty()) pageCount = 2;
        viewPager.setAdapter(new CompoundsPagerAdapter(this, query, pageCount));
        new TabLayoutMediator(tabLayout, viewPager, this::configureTab)
                .attach();

        // Theme 0 uses a black background.
        if (themeMode==0)
            rootLayout.setBackgroundColor(Color.BLACK);

        if (showCompactLayout) {

            // The load is requested only when the random value exceeds 72 and no ad is held yet.
            if (App.randomInRange(0,100) > 72 && interstitialAd == null) {

                InterstitialAd.load(
                        this,
                        "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                        new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                // On a failed load, interstitialAd stays null and closeWithAd just
                                // finishes.
                                CompoundsActivity.this.interstitialAd = null;
                            }

                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                // Stored when loading completes; if the user leaves before this
                                // runs, no ad is shown.
                                CompoundsActivity.this.interstitialAd = ad;
                            }
                        });
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

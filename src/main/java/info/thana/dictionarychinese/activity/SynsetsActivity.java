/*
 * Shows one of two lists in a vertical RecyclerView, chosen by the "m" intent extra: academic
 * vocabulary from WordRepository.listIds, or synonym sets from WordRepository.listAllRefs when the
 * extra is "s". Each mode keeps its own saved scroll position in Prefs, restored in onCreate and
 * written from the first visible item in onDestroy. The adapter is refreshed when the screen is
 * resumed again. Both back paths leave through finishWithAd, which may show an interstitial.
 */
package info.thana.dictionarychinese.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import info.thana.dictionarychinese.App;
import info.thana.dictionarychinese.R;

import app.tts.AdHelper;
import app.tts.Prefs;

import app.adapter.SynonymAdapter;

import app.data.WordRepository;

import info.thana.dictionarychinese.activity.BaseActivity;

import java.util.List;

public class SynsetsActivity extends BaseActivity {

    public RecyclerView recyclerView;
    /**
     * Tracks whether onResume has already run once for this instance; onCreate sets it false so a
     * recreated activity starts over.
     */
    boolean resumed;
    public List items;
    LinearLayoutManager layoutManager;
    SynonymAdapter adapter;
    /**
     * 0 for academic vocabulary, 1 for synonym sets; passed to the adapter and used to pick which
     * Prefs position to read and write.
     */
    int mode;
    InterstitialAd interstitialAd = null;
    ImageView backButton;
    float density = 1.0f;

    private void onBackClicked(View v) {
        finishWithAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.resumed = false;
        setContentView(R.layout.activity_synsets);
        density = getResources().getDisplayMetrics().density;
        this.recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        this.recyclerView.setBackground(App.createBackgroundDrawable(themeIndex));
        coordinatorLayout = findViewById(R.id.coordinator);
        TextView textView = findViewById(R.id.textview);
        String m = getIntent().getStringExtra("m");
        // Any value other than "s", including a missing extra, selects mode 0.
        if (m == null || !m.equals("s")) {
            mode = 0;
            items = WordRepository.listIds();
            textView.setText("Academic Vocabulary");
        } else {
            mode = 1;
            items = WordRepository.listAllRefs();
            textView.setText("Synonym Sets");
        }
        // The adapter also receives coordinatorLayout, which is looked up above, so that lookup
        // must stay before this line.
        adapter = new SynonymAdapter(this.items, this, mode, coordinatorLayout);
        adapter.configure(textSizeIndex, themeIndex, density);
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.setBackground(App.createBackgroundDrawable(themeIndex));
        // Mode 0 restores from Prefs.acadLevel and mode 1 from Prefs.acadCount. The size check
        // skips positions beyond the current list; for example, a saved 500 with 300 items leaves
        // the list at the top.
        int p = mode == 0 ? Prefs.acadLevel() : Prefs.acadCount();
        if (p < items.size()) {
            layoutManager.scrollToPosition(p);
        }
        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(this::onBackClicked);
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finishWithAd();
            }
        });
        if (adsEnabled) {
            // Only draws from App.randomInRange(0, 100) above 64 start a load here, and the loaded
            // ad is stored asynchronously by the callback.
            if (App.randomInRange(0, 100) > 64) {
                if (interstitialAd == null) {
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

                        ;
                    });
                }
            }
        }
        setupBanner();
    }

    @Override
    public void onDestroy() {
        if (layoutManager != null) {
            int p = layoutManager.findFirstVisibleItemPosition();
            // Writes to the same key the mode was read from in onCreate, so the two lists keep
            // separate positions.
            if (mode == 0) {
                Prefs.setAcadLevel(p);
            } else {
                Prefs.setAcadCount(p);
            }
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refresh only when returning to the screen, not on the first resume.
        if (adapter != null && resumed) adapter.notifyDataSetChanged();
        this.resumed = true;
    }

    /**
     * Shows the interstitial only if its load completed; AdHelper.adShown is cleared first, and
     * the activity finishes right after in either case.
     */
    public void finishWithAd() {
        if (interstitialAd != null) {
            AdHelper.adShown = false;
            interstitialAd.show(this);
        }
        finish();
    }

}

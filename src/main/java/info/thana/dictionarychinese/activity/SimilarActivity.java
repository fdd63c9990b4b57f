/*
 * Lists similar-word entries from WordRepository.listSenses in a vertical RecyclerView. It scrolls
 * either to the entry for a requested word or to the position saved on the last exit. The word
 * comes from the "qx" intent extra: without it, Prefs.simi supplies the position, and onDestroy
 * writes the first visible position back with Prefs.setSimi. Both back paths go through
 * finishWithAd, which shows an interstitial if the random load in onCreate has completed.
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

import app.adapter.SimilarAdapter;

import app.model.Reading;

import app.data.WordRepository;

import info.thana.dictionarychinese.activity.BaseActivity;

import java.util.Iterator;
import java.util.List;

public class SimilarActivity extends BaseActivity {

    public RecyclerView recyclerView;
    InterstitialAd interstitialAd = null;
    ImageView backButton;
    SimilarAdapter adapter;
    LinearLayoutManager layoutManager;
    public List items;
    /**
     * Display density, read in onCreate and handed to the adapter along with the text size and
     * theme indexes.
     */
    float density = 1.0f;

    private void onBackClicked(View v) {
        finishWithAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_similars);
        density = getResources().getDisplayMetrics().density;
        recyclerView = findViewById(R.id.recycler_view);
        coordinatorLayout = findViewById(R.id.coordinator);
        String word = getIntent().getStringExtra("qx");
        // Every element must be a Reading, since the word search below casts each one to it.
        items = WordRepository.listSenses();
        adapter = new SimilarAdapter(items, this);
        adapter.updateTextSize(textSizeIndex, themeIndex, density);
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.setBackground(App.createBackgroundDrawable(themeIndex));
        // The saved position is used only when no word was requested, and it is checked against
        // the list size so an index beyond the current list is ignored.
        if (word == null) {
            int p = Prefs.simi();
            if (p < items.size()) {
                layoutManager.scrollToPosition(p);
            }
        }
        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(this::onBackClicked);
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finishWithAd();
            }
        });
        ((TextView)findViewById(R.id.textview)).setText("Similar");
        if (adsEnabled) {
            // Loads an interstitial only when ads are enabled and App.randomInRange(0, 100)
            // exceeds 68; the callback stores it asynchronously and leaves it null on failure.
            if (App.randomInRange(0, 100) > 68) {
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
        if (word != null) {
            // Scroll to the entry whose headword matches the requested word.
            int p = 0;
            Iterator iterator = items.iterator();
            while (iterator.hasNext()) {
                Reading bundle = (Reading) iterator.next();
                if (bundle.text.equals(word)) {
                    break;
                }
                p++;
            }

            // p counts the entries before the first item whose text equals the word exactly; for
            // items a, b, c and word b it stops at 1. With no match it ends equal to items.size(),
            // and this check skips scrolling.
            if (p < items.size()) {
                recyclerView.scrollToPosition(p);
            }
        }
    }

    @Override
    public void onDestroy() {
        if (layoutManager != null) {
            // The first visible item is saved on every exit, including visits opened with a
            // requested word, and becomes the start position for the next visit without one.
            int p = layoutManager.findFirstVisibleItemPosition();
            Prefs.setSimi(p);
        }
        super.onDestroy();
    }

    /**
     * Both the toolbar button and system back take this exit path. The ad shows only if loading
     * finished before exit, AdHelper.adShown is cleared first, and finish() runs right after.
     */
    public void finishWithAd() {
        if (interstitialAd != null) {
            AdHelper.adShown = false;
            interstitialAd.show(this);
        }
        finish();
    }
}

/*
 * Lists characters that have several readings in a RecyclerView and remembers the scroll spot
 * between visits. onCreate loads the list from WordRepository, restores the first visible position
 * that onDestroy saved, wires both the back button and the system back gesture to closeWithAd, and
 * may preload an interstitial ad. showText cleans a tapped reading and passes it to showMatches in
 * the inherited result panel. openEntry hands a word to App.openWordActivity.
 */
package info.thana.dictionarychinese.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import info.thana.dictionarychinese.App;
import info.thana.dictionarychinese.R;

import app.adapter.HeteronymAdapter;
import info.thana.dictionarychinese.activity.BaseActivity;
import app.data.WordRepository;
import app.tts.AdHelper;
import app.tts.DividerDecoration;
import app.tts.Language;
import app.tts.Prefs;

import java.util.List;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class HeteronymActivity   extends BaseActivity {


    LinearLayoutManager layoutManager;
    ImageView backButton;


    /* Click Back*/
    private void closeWithAd() {
        // When an ad is ready, AdHelper.adsEnabled is cleared before the ad is shown; finish()
        // follows in either case, so the screen closes even without an ad.
        if (interstitialAd != null) {
            AdHelper.adsEnabled = false;
            interstitialAd.show(HeteronymActivity.this);
        }
        finish();
    }

    private void onBackClick(View view) {
        closeWithAd();
    }
    @Override
    public void showText(String txt) {
        resultPanel.setVisibility(View.VISIBLE);
        if (txt != null) {
            String clean = txt.replace("(", " ")
                    .replace(")", " ")
                    .replace("\u3000", " ")
                    .trim();
            // Input made only of brackets and spaces ends here and leaves the panel visible with
            // its previous contents.
            if (clean.isEmpty()) {
                return;
            }
            boolean chinese = Language.isCjk(clean.charAt(0));

            resultPanel.query = txt;
            resultTitle.setText(txt);
            resultPanel.animate()
                    .setDuration(300)
                    .translationY(0f);
            showMatches(resultContainer, clean, chinese);
        }
    }

    /** Opens the word page for the entry a heteronym reading leads to. */
    public void openEntry(String word) {
        App.openWordActivity(this, word);
    }

    public RecyclerView recyclerView;
    public List items;
    HeteronymAdapter adapter;

    InterstitialAd interstitialAd = null;
    float density = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heteronyme);
        // 4 * density turns 4 units into pixels for the adapter; a density of 2.0 gives 8.
        density = getResources().getDisplayMetrics().density;
        recyclerView = findViewById(R.id.recycler_view);
        coordinatorLayout = findViewById(R.id.coordinator);
        items = WordRepository.listCharactersWithTags();

        adapter = new HeteronymAdapter(items, this);
        adapter.applyStyle(fontSizeLevel, themeMode, (int) (4 * density), density);
        // Set up the RecyclerView
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setAdapter(adapter);
        DividerDecoration dividerItem = new DividerDecoration(ContextCompat.getDrawable(this, R.drawable.div));
        recyclerView.addItemDecoration(dividerItem);

        recyclerView.setBackground(App.createBackgroundDrawable(themeMode));

        // The saved index is used only if it still fits the list, so a list that has become
        // shorter starts from the top.
        int position = Prefs.getHeteronymPosition();
        if (position < items.size()) {
            layoutManager.scrollToPosition(position);
        }
        backButton =  findViewById(R.id.back_button);
        backButton.setOnClickListener(HeteronymActivity.this::onBackClick);

        // Routing system back through closeWithAd gives it the same ad handling as the on-screen
        // back button.
        this.getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                closeWithAd();
            }
        });


        TextView textView = findViewById(R.id.textview);
        textView.setText("Heteronym");

        coordinatorLayout.setBackground(App.createBackgroundDrawable(themeMode));

        // Preload an interstitial ad on a random share of visits, shown when leaving
        if (showCompactLayout) {
            // Needs showCompactLayout and a random draw above 68. The ad loads asynchronously, so
            // leaving before onAdLoaded fires closes without one.
            if (App.randomInRange(0, 100) > 68) {
                if (interstitialAd == null) {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", adRequest, new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            interstitialAd = null;
                        }

                        @Override
                        public void onAdLoaded(InterstitialAd o) {
                            onLoaded(o);
                        }

                        public void onLoaded(InterstitialAd loadedInterstitialAd) {
                            interstitialAd = loadedInterstitialAd;
                        }
                    });
                }
            }
        }

        setupSearch();
    }

    @Override
    public void onDestroy() {
        // Saving here, before super.onDestroy, records where the list stood when the screen
        // closed, for onCreate to restore on the next visit.
        if (layoutManager != null) {
            Prefs.setHeteronymPosition(layoutManager.findFirstVisibleItemPosition());
        }
        super.onDestroy();
    }

}

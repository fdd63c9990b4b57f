/*
 * Shows a vocabulary category as a list of words, with an optional panel that runs an image or
 * definition search for the tapped word. onCreate reads the title, the category key and a
 * two-character option string from the intent. It then loads the category's examples from
 * WordRepository and turns each non-empty headword into a Meaning row, numbered on request. With
 * the panel visible, a tap loads a web search into the embedded WebView and the Go button opens
 * that word. Otherwise a tap opens WordActivity directly, and a long tap opens
 * TranslatorsActivity. Ads are hidden when ads are off or the panel is shown. An interstitial is
 * loaded on some openings and shown on back taps and key presses.
 */
package info.thana.dictionarychinese.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import info.thana.dictionarychinese.App;
import info.thana.dictionarychinese.R;
import info.thana.dictionarychinese.SuggestionItem;

import info.thana.dictionarychinese.activity.BannerActivity;

import app.adapter.ItemArrayAdapter;
import app.data.WordRepository;
import app.model.Etymology;
import app.model.Meaning;
import app.model.Reading;
import app.tts.AdHelper;
import app.tts.Language;
import app.tts.Prefs;
import app.tts.ProgressWebViewClient;

import java.util.ArrayList;
import java.util.List;

public class VocabListActivity extends BannerActivity implements ItemArrayAdapter.ArrayItemListener {
    InterstitialAd interstitialAd;
    ImageView backButton;
    ListView listView;
    private LinearLayout extraContainer;
    private WebView webView;
    private TextView tokenView;
    TextView titleView;
    private Button goButton;
    private String title;
    ItemArrayAdapter listAdapter;

    Etymology categoryInfo;
    float screenScale;

    private String category;

    @LayoutRes
    private static final int LIST_ITEM = R.layout.vocablist_listitem;
    /**
     * Meaning rows built in onCreate; the adapter and the click handlers index into it by list
     * position.
     */
    List items;
    androidx.activity.result.ActivityResultLauncher<Intent> resultLauncher;

    /**
     * Besides hiding the ads, it zeroes the list container's margins so no gap is left around the
     * list. The cast requires the list container to sit in a FrameLayout.
     */
    private void hideAds() {
        View ads = findViewById(R.id.adsContainer);
        if (ads != null) {
            ads.setVisibility(View.GONE);
            View listContainer = findViewById(R.id.listContainer);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) listContainer.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            listContainer.setLayoutParams(params);
        }
    }

    private void onBackButtonClicked(View view) {
        // The ad is shown and the activity finished in the same call, without waiting for the ad
        // to close.
        if (interstitialAd != null) {
            interstitialAd.show(this);
        }
        finish();
    }

    private void onGoClicked(View view) {
        // The tag holds the word of the last row tapped while the panel was open. It is null until
        // then, so Go does nothing.
        String word = (String) goButton.getTag();
        if (word != null) {
            App.openWordAndCloseMain(this, word);
        }
    }

    private void onHideClicked(View view) {
        extraContainer.setVisibility(View.GONE);
    }

    @Override
    public void onSpeakClick(int position) {
        // Only English passes its language code; any other detected language calls lookup with an
        // empty code.
        Meaning token = (Meaning) items.get(position);
        if (token != null) {
            Language language = Language.fromText(token.text, "en");
            if (language.code != null && language.code.equalsIgnoreCase("en")) {
                lookup(token.text, language.code);
            } else {
                lookup(token.text, "");
            }
        }
    }

    @Override
    public void findBannerView() {
        bannerView = findViewById(R.id.banner1Primary);
    }

    @Override
    public void loadBannerAd() {
        AdHelper.loadBanner(this, (AdView) bannerView);
    }

    @Override
    public void onItemClick(View view, int position) {
        Meaning token = (Meaning) items.get(position);
        // With the panel open, a tap searches the web for the word instead of opening it.
        if (extraContainer.getVisibility() == View.VISIBLE) {
            goButton.setTag(token.text);
            goButton.setVisibility(View.VISIBLE);
            // Hands the client 190 scaled by the screen zoom, e.g. 380 at a zoom of 2.0.
            webView.setWebViewClient(new ProgressWebViewClient(null, (int) (screenScale * 190.0f)));
            webView.setVisibility(View.VISIBLE);

            WebSettings settings = webView.getSettings();
            settings.setLoadWithOverviewMode(false);
            settings.setDomStorageEnabled(true);
            settings.setUseWideViewPort(true);
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

            // The category key picks a search suffix, e.g. "cat" in "anim" becomes "cat animal".
            // "al" asks for a definition instead, three keys add nothing, and unlisted keys append
            // the lowercased screen title.
            String source = token.text;
            boolean specialWord = false;
            switch (category) {
                case "anim":
                    source += " animal";
                    break;
                case "clot":
                    source += " cloth";
                    break;
                case "hospi":
                    source += " hospital";
                    break;
                case "store":
                    source += " building";
                    break;
                case "veget":
                    source += " vegetable";
                    break;
                case "al":
                    source = "define: '" + source + "'";
                    specialWord = true;
                    break;
                case "castle":
                case "fami":
                case "vehc":
                    break;
                default:
                    source += " " + title.toLowerCase();
            }
            tokenView.setText(token.usage);
            // Every case except "al" adds tbm=isch, which requests image results.
            String googleUrl = "http://www.google.co.th/search?q=" + source;
            if (!specialWord) {
                googleUrl += "&tbm=isch";
            }
            webView.loadUrl(googleUrl);
            return;
        }
        Intent intent = new Intent(this, WordActivity.class);
        String temp = token.text;
        // Words in the "av" category are lowercased before they are opened.
        intent.putExtra("w", category.equals("av") ? temp.toLowerCase() : temp);
        intent.putExtra("tag", "blank");
        startActivity(intent);
    }

    @Override
    public void onItemLongClick(View view, int position) {
        Intent intent = new Intent(this, TranslatorsActivity.class);
        // A long tap opens the translator with the word marked as English.
        intent.putExtra("w", new SuggestionItem(((Meaning) items.get(position)).text, "en"));
        startActivity(intent);
    }

    void refreshAdapter() {
        listAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vocab_list);
        FrameLayout layout = findViewById(R.id.layout);
        // Screen zoom factor, used later to size the WebView client.
        screenScale = Prefs.zoom(getWindowManager());

        backButton = findViewById(R.id.back_button);
        VocabListActivity activity = this;
        backButton.setOnClickListener(v -> activity.onBackButtonClicked(v));
        layout.setBackground(App.createBackgroundDrawable(themeMode));
        Intent intent = getIntent();
        title = intent.getStringExtra("ttx");
        category = intent.getStringExtra("qx");
        categoryInfo = WordRepository.getVocabEntry(category);
        List<Reading> items = WordRepository.findExamples(category);
        boolean showSentenceNumber = false;
        boolean showExtra = false;
        // In the option string, a first character of '0' numbers the rows and a second character
        // of '1' requests the panel, e.g. "01" gives both.
        String sequence = intent.getStringExtra("mx");
        if (sequence != null && !sequence.isEmpty() && sequence.charAt(0) == '0') {
            showSentenceNumber = true;
        }
        // Checked against the repository entry's word rather than the raw intent key. These three
        // categories never show the panel.
        String cleanedCategory = categoryInfo.word;
        if (sequence != null && sequence.length() > 1 && sequence.charAt(1) == '1') {
            if (cleanedCategory.equals("big")) {
                showExtra = false;
            } else if (cleanedCategory.equals("hospi")) {
                showExtra = false;
            } else if (cleanedCategory.equals("dentist")) {
                showExtra = false;
            } else {
                showExtra = true;
            }
        }
        // Without a network the panel is forced off, since it only loads web searches.
        if (!App.isNetworkConnected(this)) {
            showExtra = false;
        }
        this.items = new ArrayList();
        int index = 0;
        // index counts every example, including skipped empty headwords, so numbering can have
        // gaps. An empty second entry, for example, leaves rows 1 and 3.
        if (items != null) {
            for (Reading item : items) {
                index++;
                String phrase = item.headword;
                if (phrase != null && !phrase.isEmpty()) {
                    Meaning token = new Meaning();
                    token.text = phrase;
                    token.note = item.pinyin;
                    if (showSentenceNumber) {
                        phrase = index + ". " + phrase;
                    }
                    token.usage = phrase;
                    this.items.add(token);
                }
            }
        }
        listView = findViewById(R.id.listView);
        extraContainer = findViewById(R.id.extraContainer);
        tokenView = findViewById(R.id.token);
        webView = findViewById(R.id.webView);
        // Placeholder shown in the panel until a word is tapped.
        webView.loadData("<h3>👆 Tap any word on the list to view images or definitions.</h3>", "text/html; charset=utf-8", "UTF-8");

        goButton = findViewById(R.id.goButton);
        goButton.setOnClickListener(v -> activity.onGoClicked(v));

        if (showExtra) {
            extraContainer.setVisibility(View.VISIBLE);
        } else {
            extraContainer.setVisibility(View.GONE);
        }

        Button hideButton = findViewById(R.id.hideButton);
        hideButton.setOnClickListener((View v) -> activity.onHideClicked(v));

        listAdapter = new ItemArrayAdapter(LIST_ITEM, this.items, this);
        listAdapter.nightMode = themeMode;
        listAdapter.setItemListener(this);
        listView.setAdapter(listAdapter);
        titleView = findViewById(R.id.textview);
        titleView.setText(title);

        // Ads are dropped when disabled or when the panel is shown.
        if (!adsEnabled || showExtra) {
            hideAds();
        } else {
            int rand = App.randomInRange(0, 100);
            // An interstitial is requested only when App.randomInRange(0, 100) returns below 35.
            // It loads asynchronously, so a quick exit may show nothing.
            if (rand < 35 && interstitialAd == null) {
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
        // The callback ignores results, and onDestroy unregisters the launcher.
        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), (result) -> {
        });
    }

    @Override
    public void onDestroy() {
        resultLauncher.unregister();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Any key press, not only back, shows a loaded interstitial before normal key handling.
        if (interstitialAd != null) {
            interstitialAd.show(this);
        }
        return super.onKeyDown(i, keyEvent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws all rows each time the screen returns to the front.
        refreshAdapter();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Copies the app-wide network flag into this activity's field at each start.
        hasNetwork = App.hasNetwork;
    }
}

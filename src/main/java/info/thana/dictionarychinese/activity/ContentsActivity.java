/*
 * Builds a fixed menu of study sections and sends each tap to the screen that serves it. onCreate
 * fills items with Meaning entries whose pronunciation field carries the section name, hands them
 * to a TwoLineItemAdapter, and registers this activity as its click listener. onItemClick reads
 * the tapped entry back by position and switches on that name to pick the target activity and its
 * extras. Names without their own case go to FragmentsActivity, which switches on the same strings
 * again. When ads apply, onCreate may preload an interstitial, and the back button shows it just
 * before the activity finishes.
 */
package info.thana.dictionarychinese.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import info.thana.dictionarychinese.App;
import info.thana.dictionarychinese.R;

import app.adapter.TwoLineItemAdapter;
import app.model.Meaning;
import app.tts.Prefs;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class ContentsActivity   extends DictionaryBaseActivity implements TwoLineItemAdapter.TwoLineClickListener {




    /* Click Back*/
    private void onBackClicked(View view) {
        // The ad is shown only if its load callback has already stored it; otherwise the activity
        // just closes. finish() runs in both cases, straight after show() is called.
        if (interstitialAd != null) {
            interstitialAd.show(ContentsActivity.this);
        }
        finish();
    }

    /**
     * Stays null until the load callback in onCreate succeeds, and is set back to null when a load
     * fails.
     */
    InterstitialAd interstitialAd;

    /**
     * Each case string must equal a pronunciation value set in onCreate character for character,
     * including the leading space of the Heteronym entry; any mismatch falls through to the
     * default branch. Every branch except the default adds FLAG_ACTIVITY_CLEAR_TOP. Example: "副词 -
     * Adverb" has no case here, so the default opens FragmentsActivity with action "-" and that
     * name as "ttx", and FragmentsActivity maps it to AdvFragment.
     */
    @Override
    public void onItemClick(View view, int position) {
        // Positions index items directly, so the adapter must show the entries in the order they
        // were added.
        Meaning meaning = (Meaning) items.get(position);

        Intent intent;
        String name = meaning.pronunciation;
        switch (name) {
            case "常用词 - ALL WORDS":
                intent = new Intent(ContentsActivity.this, WFActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            case "汉语水平考试词汇 - HSK Vocabulary":
                intent = new Intent(ContentsActivity.this, HSKActivity.class);
                // HSKActivity turns lv 1 into page index 0, so this opens its first tab.
                intent.putExtra("w", "-");
                intent.putExtra("lv", 1);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            case "華語文能力測驗词汇 - TOCFL Vocabulary":
                intent = new Intent(ContentsActivity.this, TOCFLActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            case "同音词 - Homophone":
                intent = new Intent(ContentsActivity.this, HomophoneActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            case " 多音词 - Heteronym":
                intent = new Intent(ContentsActivity.this, HeteronymActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            case "形近字 - Similar & Confusing":
                intent = new Intent(ContentsActivity.this, SimilarActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            case "同义集 - Synonym Sets":
                intent = new Intent(ContentsActivity.this, SynsetsActivity.class);
                // Only this entry sets "m"; the Academic entry below opens the same activity
                // without it.
                intent.putExtra("m","s");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            case "学术词汇表 - Academic":
                intent = new Intent(ContentsActivity.this, SynsetsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            case "Chinese Honorific":
                // The four WebActivity entries differ only in their "tx" value; "qx" is "-" for
                // all of them.
                intent = new Intent(ContentsActivity.this, WebActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("qx", "-");
                intent.putExtra("tx", "ma");
                break;
            case "Chinese Kinship":
                intent = new Intent(ContentsActivity.this, WebActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("qx", "-");
                intent.putExtra("tx", "mp");
                break;
            case "Misused English Words":
                intent = new Intent(ContentsActivity.this, WebActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("qx", "-");
                intent.putExtra("tx", "mu");
                break;
            case "代词 - Pronoun":
                intent = new Intent(ContentsActivity.this, WebActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("qx", "-");
                intent.putExtra("tx", "mk");
                break;
            case "量词 - Classifier":
                intent = new Intent(ContentsActivity.this, ClassifiersActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            case "语法 - Grammar":
                // Grammar goes to WebsActivity, a different class from the WebActivity used by the
                // other page entries.
                intent = new Intent(ContentsActivity.this, WebsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("qx", "-");
                intent.putExtra("tx", "gr");
                break;
            default:
                // Reached by Adverb, Preposition, Conjunction, Determiner and Vocabulary.
                // FragmentsActivity builds a fragment only when the action is exactly "-" and
                // "ttx" matches one of its own cases.
                intent = new Intent(ContentsActivity.this, FragmentsActivity.class);
                intent.setAction("-");
                intent.putExtra("ttx", meaning.pronunciation);
                break;
        }
        startActivity(intent);
    }

    /**
     * Long presses are delivered by the adapter but do nothing.
     */
    @Override
    public void onItemLongClick(View view, int position) {

    }

    ImageView backButton;

    /**
     * Raw list of Meaning objects that holds the menu entries in display order and is read back by
     * onItemClick.
     */
    List items;
    LinearLayout container;
    ListView listView;

    float screenWidth;

    //Adapter
    TwoLineItemAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contents);
        container = findViewById(R.id.container);
        listView =  findViewById(R.id.listView);
        screenWidth = Prefs.getWindowWidth(getWindowManager());


        // themeMode 0 picks the div_b divider; any other value picks div_w.
        if (themeMode == 0) listView.setDivider(ContextCompat.getDrawable(this, R.drawable.div_b));
        else listView.setDivider(ContextCompat.getDrawable(this, R.drawable.div_w));

        container.setBackground(App.createBackgroundDrawable(themeMode));



        backButton =findViewById(R.id.back_button);

        backButton.setOnClickListener(ContentsActivity.this::onBackClicked);

        Meaning item;
        // Every entry sets usage and pronunciation to the same text; pronunciation is the key that
        // onItemClick switches on, and note holds the one-line description.
        items = new ArrayList<>();

        item = new Meaning();
        item.usage = "常用词 - ALL WORDS";
        item.note = "Words sort by frequency.";
        item.pronunciation = "常用词 - ALL WORDS";
        items.add(item);

        item = new Meaning();
        item.usage = "汉语水平考试词汇 - HSK Vocabulary";
        item.note = "Hanyu Shuiping Kaoshi vocabulary. (5000 words)";
        item.pronunciation = "汉语水平考试词汇 - HSK Vocabulary";
        items.add(item);

        item = new Meaning();
        item.usage = "華語文能力測驗词汇 - TOCFL Vocabulary";
        item.note = "Test Of Chinese as a Foreign Language vocabulary. (8000 words)";
        item.pronunciation = "華語文能力測驗词汇 - TOCFL Vocabulary";
        items.add(item);

        item = new Meaning();
        item.usage = "同音词 - Homophone";
        item.note = "1300 Homophones.";
        item.pronunciation = "同音词 - Homophone";
        items.add(item);

        item = new Meaning();
        item.usage = " 多音词 - Heteronym";
        item.note = "Words with multiple pronunciations.";
        item.pronunciation = " 多音词 - Heteronym";
        items.add(item);

        item = new Meaning();
        item.usage = "形近字 - Similar & Confusing";
        item.pronunciation = "形近字 - Similar & Confusing";
        item.note = "Similar or confusing chinese characters.";
        items.add(item);

        item = new Meaning();
        item.usage = "副词 - Adverb";
        item.note = "Learn Chinese adverbs.";
        item.pronunciation = "副词 - Adverb";
        items.add(item);

        item = new Meaning();
        item.usage = "介词 - Preposition";
        item.pronunciation = "介词 - Preposition";
        item.note = "Learn Chinese prepositions.";
        items.add(item);

        item = new Meaning();
        item.usage = "连词 - Conjunction";
        item.pronunciation = "连词 - Conjunction";
        item.note = "Learn Chinese conjunctions.";
        items.add(item);

        item = new Meaning();
        item.usage = "量词 - Classifier";
        item.pronunciation = "量词 - Classifier";
        item.note = "Learn Chinese classifiers.";
        items.add(item);

        item = new Meaning();
        item.usage = "限定词 - Determiner";
        item.pronunciation = "限定词 - Determiner";
        item.note = "Learn Chinese determiners.";
        items.add(item);

        item = new Meaning();
        item.usage = "代词 - Pronoun";
        item.pronunciation = "代词 - Pronoun";
        item.note = "Learn Chinese pronouns.";
        items.add(item);

        item = new Meaning();
        item.usage = "语法 - Grammar";
        item.note = "Learn Chinese grammar.";
        item.pronunciation = "语法 - Grammar";
        items.add(item);


        item = new Meaning();
        item.usage = "Chinese Kinship";
        item.pronunciation = "Chinese Kinship";
        item.note = "Chinese kinship vocabulary.";
        items.add(item);

        item = new Meaning();
        item.usage = "Chinese Honorific";
        item.pronunciation = "Chinese Honorific";
        item.note = "Chinese honorific words.";
        items.add(item);

        item = new Meaning();
        item.usage = "学术词汇表 - Academic";
        item.pronunciation = "学术词汇表 - Academic";
        item.note = "Academic vocabulary.";
        items.add(item);

        item = new Meaning();
        item.usage = "同义集 - Synonym Sets";
        item.pronunciation = "同义集 - Synonym Sets";
        item.note = "Synonym sets.";
        items.add(item);

        item = new Meaning();
        item.usage = "Misused English Words";
        item.pronunciation = "Misused English Words";
        item.note = "Frequently misused English words.";
        items.add(item);

        item = new Meaning();
        item.usage = "Vocabulary";
        item.pronunciation = "Vocabulary";
        item.note = "Vocabulary by topic.";
        items.add(item);

        adapter = new TwoLineItemAdapter(R.layout.content_listitem, items, this);
        adapter.colorMode = themeMode;
        adapter.textSizeMode = fontSizeLevel;
        adapter.setListener(this);
        listView.setAdapter(adapter);

        // Preload an interstitial ad on a random share of visits, shown when leaving
        if (showCompactLayout) {
            // Needs both showCompactLayout and a random draw above 69, otherwise interstitialAd
            // stays null and back closes without an ad. The load is asynchronous, so a back tap
            // that comes before the callback fires also closes without one.
            if (App.randomInRange(0, 100) > 69) {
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

                        // Helper called by onAdLoaded; storing the ad here is what lets
                        // onBackClicked show it.
                        public void onLoaded(InterstitialAd loadedInterstitialAd) {
                            interstitialAd = loadedInterstitialAd;
                        }
                    });
                }
            }
        }

        TextView textView = findViewById(R.id.textview);
        textView.setText("\uD83D\uDCC2 Content");
    }
}

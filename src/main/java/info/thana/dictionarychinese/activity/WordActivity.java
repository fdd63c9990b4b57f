/*
 * Shows one word on swipeable tabs and lets the user move between words without leaving the
 * screen. setWord is the only path that changes the word: it sets the title, the heart and the
 * prev/next buttons, writes the history record, and rebuilds the pager and its tab mediator.
 * showWord, onNewIntent and the prev/next buttons all lead into setWord, while the app-wide
 * App.history and App.recentWords lists hold the words for prev and next. In the compact layout an
 * interstitial is requested at creation and may be shown on close.
 */
package info.thana.dictionarychinese.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import info.thana.dictionarychinese.App;
import info.thana.dictionarychinese.R;

import app.data.WordRepository;
import app.fragment.WordFragment;
import app.fragment.WordFragment2;
import app.tts.AdHelper;
import app.tts.Language;

import java.util.List;

/**
 * The word page: "w" (the word) on tabs built by WordFragment.newInstance. A Chinese word gets the
 * word, characters and web tabs, an English word the word and web tabs. Every word shown here is
 * recorded in the history database.
 */
public class WordActivity extends BaseActivity {

    public String word;
    public String currentQuery;
    /**
     * Taken from the word's first character; it decides the tab count, the tab titles, the
     * visibility of prev/next and which history table is written.
     */
    boolean isEnglish;
    TextView titleView;
    ImageView heartButton;
    TabLayout tabLayout;
    ViewPager2 viewPager;
    TabLayoutMediator mediator;
    /** Taps on the page add up here; closing the page after 300 shows a loaded interstitial. */
    int actionCount;
    InterstitialAd interstitialAd = null;

    /**
     * word and isEnglish are fixed per instance, so setWord makes a new adapter for every word.
     */
    private static class WordPagerAdapter extends FragmentStateAdapter {
        private final String word;
        private final boolean isEnglish;

        WordPagerAdapter(FragmentActivity activity, String word, boolean isEnglish) {
            super(activity);
            this.word = word;
            this.isEnglish = isEnglish;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // The position is handed on as the tab kind; WordFragment.newInstance decides which
            // fragment each position gets.
            return WordFragment.newInstance(position, word, isEnglish);
        }

        @Override
        public int getItemCount() {
            // Two tabs (word, web) for English, three (word, characters, web) for Chinese,
            // matching tabTitle.
            return isEnglish ? 2 : 3;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word);
        ImageView backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(v -> closeWithAd());
        titleView = findViewById(R.id.textview);
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.view_pager);
        findViewById(R.id.prev_button).setOnClickListener(this::onPrevNext);
        findViewById(R.id.next_button).setOnClickListener(this::onPrevNext);
        heartButton = findViewById(R.id.heart);
        heartButton.setOnClickListener(this::toggleReview);
        // "tag" "blank" (from the vocabulary lists) starts the prev/next lists afresh.
        if ("blank".equals(getIntent().getStringExtra("tag"))) {
            App.history.clear();
            App.recentWords.clear();
        }
        // The intent must carry "w": setWord reads its first character, so a missing or empty word
        // fails there.
        setWord(getIntent().getStringExtra("w"));
        // Builds the slide-up panel; it must follow setContentView so the content frame exists.
        setupBanner();
        // Until onAdLoaded runs, or in any other layout, interstitialAd stays null and closing
        // skips the ad.
        if (showCompactLayout) {
            InterstitialAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", new AdRequest.Builder().build(),
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd ad) {
                            interstitialAd = ad;
                        }
                    });
        }
    }

    /** App.openWordActivityOnTop brings a new word to the page already on top. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The page is reused, and the new word replaces the old one without the old one going onto
        // history, unlike showWord.
        setWord(intent.getStringExtra("w"));
    }

    private void setWord(String w) {
        word = w;
        currentQuery = w;
        // Language.isCjk tests only the first character, and its answer alone splits Chinese words
        // from English ones.
        isEnglish = !Language.isCjk(w.charAt(0));
        titleView.setText(w);
        // fheart when WordRepository.isCached reports the word, theart otherwise; toggleReview
        // keeps the icon in step.
        heartButton.setImageResource(WordRepository.isCached(w) ? R.drawable.fheart : R.drawable.theart);
        findViewById(R.id.prev_button).setVisibility(isEnglish ? View.GONE : View.VISIBLE);
        findViewById(R.id.next_button).setVisibility(isEnglish ? View.GONE : View.VISIBLE);
        if (isEnglish) {
            WordRepository.saveEnglishHistory(w);
        } else {
            WordRepository.saveChineseHistory(w);
        }
        // The old mediator is detached before the new adapter goes in, so only one mediator drives
        // the tabs; on the first call there is none.
        if (mediator != null) mediator.detach();
        // A fresh adapter drops the previous word's fragments and builds the pages for w.
        viewPager.setAdapter(new WordPagerAdapter(this, w, isEnglish));
        mediator = new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> tab.setText(tabTitle(position)));
        mediator.attach();
    }

    private CharSequence tabTitle(int position) {
        if (position == 0) return "WORD";
        // Position 1 is the characters tab only for Chinese words; otherwise it is the web tab,
        // like position 2.
        return position == 1 && !isEnglish ? "CHARACTERS" : "WEB";
    }

    /** Shows w on this page; the word shown so far goes onto history for the prev button. */
    @Override
    public void showWord(String w) {
        if (w == null || w.isEmpty()) return;
        // Pushes the word being left, not w: after going from 好 to 银行, history ends with 好 for
        // prev to return to.
        App.history.add(word);
        setWord(w);
    }

    /**
     * prev shows the word popped from history, next the word taken from recentWords (which goes
     * onto history as showWord does); the Chinese page's onClick keeps the two lists.
     */
    private void onPrevNext(View v) {
        // prev reads App.history and next reads App.recentWords, both lists shared app-wide.
        List<String> list = v.getId() == R.id.prev_button ? App.history : App.recentWords;
        // The first tab's fragment is found by the tag "f0"; the buttons act only while it is a
        // WordFragment2.
        Fragment page = getSupportFragmentManager().findFragmentByTag("f0");
        if (list.isEmpty() || !(page instanceof WordFragment2)) return;
        // The last word is read before the fragment's onClick updates the lists.
        String w = list.get(list.size() - 1);
        ((WordFragment2) page).onClick(v);
        // A prev word goes straight to setWord so it is not pushed back onto history; a next word
        // goes through showWord, which pushes the current one.
        if (list == App.history) setWord(w);
        else showWord(w);
    }

    /** The heart adds the word to the review list or takes it out, as the synonym-set heart does. */
    private void toggleReview(View v) {
        // Read once, so the icon and the message both describe the change just made.
        boolean isCached = WordRepository.isCached(word);
        if (isCached) {
            WordRepository.removeReference(word);
        } else {
            WordRepository.lookupWord(word);
        }
        heartButton.setImageResource(isCached ? R.drawable.theart : R.drawable.fheart);
        // The REVIEW action starts ReviewActivity with FLAG_ACTIVITY_CLEAR_TOP, so a review screen
        // already in the back stack is brought forward and the activities above it close.
        App.showSnackbar(this, viewPager, "'" + word + (isCached ? "' IS REMOVED FROM REVIEW" : "' IS ADDED INTO REVIEW"), -1, "REVIEW",
                view -> startActivity(new Intent(this, ReviewActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
    }

    /** Shows w in the slide-up panel, leaving the page as it is. */
    public void showResult(String w) {
        // Calls the BaseActivity version directly, skipping this class's override, which would
        // replace the page and push history.
        super.showWord(w);
    }

    /**
     * Adds to the same counter as trackAction, which closeWithAd reads.
     */
    public void accumulateDelay(int amount) {
        actionCount += amount;
    }

    public void trackAction(int amount) {
        actionCount += amount;
    }

    private void closeWithAd() {
        // The ad shows only when one has loaded and at least 300 was counted, e.g. after three
        // calls adding 100 each; finish runs in either case.
        if (interstitialAd != null && actionCount >= 300) {
            AdHelper.adShown = false;
            interstitialAd.show(this);
        }
        finish();
    }
}

/*
 * Drives the app's home screen: a search box whose every edit runs a dictionary lookup, three
 * tabbed sections (characters, vocabulary, quiz) each backed by a ViewPager2, a navigation drawer,
 * voice input, and banner and purchase handling. Typing reaches onTextChanged through the
 * TextWatcher. It picks a search from the first character, the layout mode in Prefs.jCount and the
 * flag toggle in Prefs.isN, fills the primary, secondary or tertiary result list through
 * appendResults, and binds that list to a lazily built SuggestionAdapter from getResultAdapter.
 * Each list keeps its database cursor in a field, and the endless-scroll listeners page further
 * rows out of that same cursor using the tag saved in listMode or tertiaryMode.
 * updateResultsLayout switches between the result lists and the option panel, while the lifecycle
 * methods restore tab pages, register page callbacks only between onStart and onStop, and refresh
 * ad margins and purchase state on resume.
 */
package info.thana.dictionarychinese.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import info.thana.dictionarychinese.App;
import info.thana.dictionarychinese.R;
import info.thana.dictionarychinese.SuggestionItem;
import info.thana.dictionarychinese.fragment.AffixesFragment;

import app.adapter.NavigationListAdapter;
import app.adapter.SuggestionAdapter;
import app.adapter.TabPagerAdapter;
import info.thana.dictionarychinese.activity.DictionaryBaseActivity;
import app.tts.AdHelper;
import app.tts.BillingManager;
import app.tts.DividerDecoration;
import app.tts.EndlessScrollListener;
import app.tts.Language;
import app.tts.Lemmatizer;
import app.tts.PinyinSyllable;
import app.tts.Segment;
import app.tts.Prefs;
import app.tts.TtsManager;
import app.data.DictionaryDatabase;
import app.data.WordRepository;
import app.dialog.PopupDialog;
import dialog.ShareDialog;
import app.dialog.VoiceToDialog;
import fragment.HanziFragment;
import app.fragment.PinyinFragment;
import app.fragment.QuizFragment;
import app.fragment.QuizFragment2;
import app.fragment.QuizFragment3;
import app.fragment.RadicalsFragment;
import app.fragment.SearchFragment;
import app.fragment.VocabFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers itself as the TextWatcher of the search box, the click listener of the drawer menu and
 * of all three suggestion adapters, and the BillingManager status listener, so those callbacks
 * arrive on the methods below.
 */
public class MainActivity extends BannerActivity implements NavigationListAdapter.NavigationClickListener, SuggestionAdapter.SuggestionClickListener, TextWatcher, BillingManager.StatusCallback {
    /**
     * Static, so it outlives this instance. handleBack clears it on the first back press and a
     * timer sets it again 3700 ms later; while it is false, the next back press finishes the
     * activity.
     */
    public static boolean exitArmed = true;

    Resources resources;
    float density;

    public ViewGroup contentView;
    DrawerLayout drawerLayout;
    ViewGroup rootLayout;
    ViewGroup duoContainer;
    ViewGroup listContainer;
    RecyclerView primaryList;
    RecyclerView secondaryList;
    RecyclerView tertiaryList;
    /**
     * Raw lists of SuggestionItem. Each is the data of one SuggestionAdapter from getResultAdapter
     * and is filled from the cursor field of the same rank (primaryCursor, secondaryCursor,
     * tertiaryCursor).
     */
    List primaryResults;
    List secondaryResults;
    List tertiaryResults;
    SuggestionAdapter primaryAdapter;
    SuggestionAdapter secondaryAdapter;
    SuggestionAdapter tertiaryAdapter;

    /**
     * Created with their adapters in getResultAdapter and reset at the start of each search in
     * onTextChanged, so paging restarts from the top of each new result list.
     */
    EndlessScrollListener primaryScrollListener;
    EndlessScrollListener secondaryScrollListener;
    EndlessScrollListener tertiaryScrollListener;

    ViewGroup adsContainer;

    WindowManager windowManager;

    ViewGroup tabContainer;
    ViewGroup tabContainer2;
    ViewGroup tabContainer3;
    public ViewGroup optionContainer;
    RecyclerView navigationList;

    FrameLayout overlay;
    LinearLayout toolbar;

    private EditText searchInput;
    ImageView menuButton;
    ImageView clearButton;
    ImageView flagButton;
    ImageView voiceButton;
    ImageView leftButton;
    ImageView optionButton;

    Drawable chinaFlagDrawable;
    Drawable ukFlagDrawable;

    List menuItems;
    NavigationListAdapter menuAdapter;

    /**
     * Compile-time constants because onNavigationClick uses them as case labels; each must stay
     * unique and match the id given to its Segment in buildMenu.
     */
    final int settingsItemId = 1;
    final int infoItemId = 2;
    final int rateItemId = 4;
    final int shareItemId = 5;
    final int upgradeItemId = 3;
    final int reviewItemId = 8;
    final int favoritesItemId = 6;
    final int historyItemId = 9;
    final int learnItemId = 11;
    final int wordGameItemId = 13;
    final int lyricsItemId = 14;
    final int newsItemId = 15;
    final int contentsItemId = 16;

    /**
     * Set in onResume as the inverse of Prefs.isHintPopup; when true, the option panel stays
     * hidden even when no results are showing.
     */
    boolean optionsHidden;
    /**
     * Set by appendToSearch so that an onTextChanged call triggered by its setText returns at once
     * without searching.
     */
    private boolean skipTextChange;

    /**
     * Owned by this activity. Searches close the previous cursor of a slot before replacing it,
     * and the endless-scroll listeners keep reading later rows from whichever cursor is stored.
     */
    Cursor primaryCursor;
    Cursor secondaryCursor;
    Cursor tertiaryCursor;
    /**
     * Tag of the rows in primaryResults and secondaryResults, such as "zh", "z2", "z3", "en" or
     * "zp". Paging passes it back to appendResults, which uses it to decide whether column 0 is
     * read as text or as an int; tertiaryMode does the same for tertiaryResults.
     */
    String listMode = "";
    String tertiaryMode = "";
    boolean resultsOutdated;

    public VocabFragment vocabularyFragment;
    public HanziFragment hanziFragment;
    public RadicalsFragment radicalFragment;
    public PinyinFragment pinyinFragment;
    public SearchFragment composeFragment;
    public AffixesFragment affixesFragment;

    /**
     * Base bottom margin in dp under the results and option panel. onResume sets it to 60 for
     * screen sizes 3 and 4 and to 50 otherwise; updateResultsLayout adds 4 or 33 for the
     * remove-ads button.
     */
    int bottomMarginDp = 50;

    /**
     * Focus listener of the search box. When the box holds text that differs from the last query
     * processed by onTextChanged, the search runs again instead and the keyboard is left alone;
     * otherwise results are shown on focus gain and hidden on focus loss.
     */
    private void onSearchFocusChanged(View view, boolean z) {
        CharSequence search_text = searchInput.getText();
        // Example: the box shows "ni " but queryText is "ni" after trimming, so the strings differ
        // and the search reruns.
        if (search_text != null && search_text.length() > 0 && !search_text.toString().equals(queryText)) {
            onTextChanged(search_text, 0, 0, 0);
            return;
        }
        updateResultsLayout(z);

        // Forces the keyboard up on focus gain and hides it from this view's window on focus loss.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (z) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Click handler of the remove-ads button, set in onResume: hides the keyboard and the button,
     * then opens UpgradeActivity with "kid" set to "no_ads".
     */
    public void removeAds(View view) {
        hideKeyboard();
        view.setVisibility(View.GONE);
        Intent upgradeIntent = new Intent(this, UpgradeActivity.class);
        upgradeIntent.putExtra("kid", "no_ads");
        startActivity(upgradeIntent);
    }

    /**
     * Dismiss handler of the purchases dialog from showPurchaseUpdated; it opens the upgrade
     * screen without reading the dialog argument.
     */
    private void openUpgrade(DialogInterface dialogInterface) {
        startActivity(new Intent(this, UpgradeActivity.class));
    }

    /**
     * Runs the English and Webster search for queryText. The cursor goes into the tertiary slot
     * when popupMenuItemId is 2 and into the primary slot for any other value, and the old cursor
     * of that slot is closed first. The query argument is only the tag saved in tertiaryMode or
     * listMode and given to the rows. Returns the full row count, while at most
     * resultsDisplayLimit rows are added now; the scroll listener pages in the rest.
     */
    private int loadCursorResults(int resultsDisplayLimit, String query, int popupMenuItemId) {
        Cursor cursor;
        DictionaryDatabase dictionaryDatabase = WordRepository.getWordDefinitionDb(this);
        int cursorCount;

        if (popupMenuItemId == 2) {
            tertiaryMode = query;
            cursor = tertiaryCursor;
            if (cursor != null) {
                cursor.close();
            }
            resultsOutdated = true;
            queryIsEnglish = false;
            // The search text comes from the field queryText set by onTextChanged, not from the
            // query argument.
            tertiaryCursor = dictionaryDatabase.searchEnglishAndWebster(queryText);
            cursorCount = tertiaryCursor.getCount();
            tertiaryResults.clear();
            // Clamps the display limit to the row count; for example, a limit of 50 with 12 rows
            // gives 12.
            if (resultsDisplayLimit >= cursorCount) {
                resultsDisplayLimit = cursorCount;
            }
            // Rows are appended and the list shown only when something matched; with no rows, the
            // list stays cleared and the layout is untouched.
            if (cursorCount > 0) {
                appendResults(tertiaryResults, tertiaryCursor, 0, resultsDisplayLimit, query);
                updateResultsLayout(true);
            }
        } else {
            listMode = query;
            cursor = primaryCursor;
            if (cursor != null) {
                cursor.close();
            }
            resultsOutdated = true;
            queryIsEnglish = false;
            primaryCursor = dictionaryDatabase.searchEnglishAndWebster(queryText);
            cursorCount = primaryCursor.getCount();
            primaryResults.clear();
            if (resultsDisplayLimit >= cursorCount) {
                resultsDisplayLimit = cursorCount;
            }
            if (cursorCount > 0) {
                appendResults(primaryResults, primaryCursor, 0, resultsDisplayLimit, query);
                updateResultsLayout(true);
            }
        }
        // Any hit in either slot puts the UK image on the flag button.
        if (cursorCount > 0) {
            flagButton.setImageDrawable(ukFlagDrawable);
        }
        return cursorCount;
    }

    /**
     * Loads key matches into the given list and stores the cursor for list 0, 1 or 2. Queries
     * shorter than 2 characters return 0, clear the list and leave the cursor as it was.
     */
    private int loadMatches(int resultsDisplayLimit, List results, int popupMenuItemId) {
        if (queryText.length() < 2) {
            results.clear();
            return 0;
        }
        DictionaryDatabase dictionaryDatabase = WordRepository.getWordDefinitionDb(this);
        // Only the old cursor of the named slot is closed; a slot number outside 0-2 closes
        // nothing, and the new cursor is then not stored.
        if (popupMenuItemId == 0) {
            Cursor cursor = primaryCursor;
            if (cursor != null) {
                cursor.close();
            }
        } else if (popupMenuItemId == 1) {
            Cursor cursor = secondaryCursor;
            if (cursor != null) {
                cursor.close();
            }
        } else if (popupMenuItemId == 2) {
            Cursor cursor = tertiaryCursor;
            if (cursor != null) {
                cursor.close();
            }
        }
        // Looks up queryText by key. The full count, not the display limit, is returned so callers
        // can add or test it.
        Cursor cursor = dictionaryDatabase.findEntriesByKey(queryText);
        int cursorCount = cursor.getCount();
        results.clear();
        if (resultsDisplayLimit >= cursorCount) {
            resultsDisplayLimit = cursorCount;
        }
        if (cursorCount > 0) {
            flagButton.setImageDrawable(ukFlagDrawable);
            if (popupMenuItemId == 2) {
                tertiaryMode = "z2";
            } else {
                listMode = "z2";
            }
            // The tag "z2" makes appendResults read column 0 as an int row id.
            appendResults(results, cursor, 0, resultsDisplayLimit, "z2");
        }
        // The cursor is stored even when it has no rows, so it is the one the next search of this
        // slot closes.
        if (popupMenuItemId == 0) {
            primaryCursor = cursor;
        } else if (popupMenuItemId == 1) {
            secondaryCursor = cursor;
        } else if (popupMenuItemId == 2) {
            tertiaryCursor = cursor;
        }
        return cursorCount;
    }

    /**
     * Passes the query to the adapter with every non-word character removed, along with the list
     * position and the current font size level, then redraws the whole list. For example, "ni
     * hao!" becomes "nihao".
     */
    private void fillAdapter(SuggestionAdapter suggestionAdapter, String query, int position) {
        if (query != null && !query.isEmpty()) {
            query = query.replaceAll("\\W", "");
        }
        suggestionAdapter.setQuery(query, position, fontSizeLevel);
        suggestionAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the purchases-updated dialog unless BillingManager.consumeQueryPending returns true;
     * dismissing the dialog opens UpgradeActivity.
     */
    private void showPurchaseUpdated() {
        if (!BillingManager.consumeQueryPending()) {
            Dialog dialog = new PopupDialog(this, "The purchases have been updated!", "You may need to restart this App to see the effect.", "View");
            dialog.setOnDismissListener((DialogInterface.OnDismissListener) dialogInterface -> openUpgrade(dialogInterface));
            dialog.show();
        }
    }

    /**
     * Given true, switches from the option panel to the result lists, but only when at least one
     * of the three lists has rows; if all are empty, nothing changes. Given false, hides the lists
     * and shows the option panel unless optionsHidden is set. In both cases the remove-ads
     * button's bottom margin follows, in pixels, as dp times density.
     */
    private void updateResultsLayout(boolean shouldUseNavigationListAdapter) {
        int margin = bottomMarginDp + 4;
        int margin2;
        FrameLayout.LayoutParams layoutParams;
        margin2 = bottomMarginDp + 33;
        if (shouldUseNavigationListAdapter) {
            if (!primaryResults.isEmpty() || !secondaryResults.isEmpty() || !tertiaryResults.isEmpty()) {
                optionContainer.setVisibility(View.GONE);
                listContainer.setVisibility(View.VISIBLE);
                if (removeAdsButton != null) {
                    layoutParams = (FrameLayout.LayoutParams) removeAdsButton.getLayoutParams();
                    // Example: bottomMarginDp 50 and density 2.0 give (50 + 4) * 2 = 108 px here,
                    // and (50 + 33) * 2 = 166 px in the other branch.
                    int margin3 = (int) (margin * density);
                    layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, margin3);
                    removeAdsButton.setLayoutParams(layoutParams);
                }

            }
        } else {
            if (optionsHidden) {
                optionContainer.setVisibility(View.GONE);
            } else {
                optionContainer.setVisibility(View.VISIBLE);
            }

            listContainer.setVisibility(View.GONE);

            if (removeAdsButton != null) {
                layoutParams = (FrameLayout.LayoutParams) removeAdsButton.getLayoutParams();
                int margin3 = (int) (margin2 * density);
                layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, margin3);
                removeAdsButton.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Appends menu entries to menuItems without clearing it, so callers must clear the list first
     * when rebuilding. Settings, contents, review, favorites and history come first, and info
     * comes last.
     */
    private void buildMenu() {
        Segment settingsItem = new Segment(settingsItemId, resources.getString(R.string.setting_title));
        settingsItem.icon = 2131230957;
        menuItems.add(settingsItem);
        Segment contentsItem = new Segment(contentsItemId, resources.getString(R.string.content));
        contentsItem.icon = 2131230931;
        menuItems.add(contentsItem);
        Segment reviewItem = new Segment(reviewItemId, resources.getString(R.string.review));
        reviewItem.icon = 2131230967;
        menuItems.add(reviewItem);
        Segment favoritesItem = new Segment(favoritesItemId, resources.getString(R.string.favorites));
        favoritesItem.icon = 2131230933;
        menuItems.add(favoritesItem);
        Segment historyItem = new Segment(historyItemId, resources.getString(R.string.history));
        historyItem.icon = 2131230936;
        menuItems.add(historyItem);
        // These extra entries are added only when darkMode is true (onMenuClick sets it from
        // App.isNetworkConnected). That gives 13 entries in total instead of 6, and onMenuClick
        // compares the size against 8 to decide on a rebuild.
        if (darkMode) {
            Segment learnItem = new Segment(learnItemId, resources.getString(R.string.learn));
            learnItem.icon = 2131230966;
            menuItems.add(learnItem);
            Segment lyricsItem = new Segment(lyricsItemId, resources.getString(R.string.lyrics));
            lyricsItem.icon = 2131230951;
            menuItems.add(lyricsItem);
            Segment newsItem = new Segment(newsItemId, resources.getString(R.string.news));
            newsItem.icon = 2131230930;
            menuItems.add(newsItem);
            Segment shareItem = new Segment(shareItemId, resources.getString(R.string.share));
            shareItem.icon = 2131230958;
            menuItems.add(shareItem);
            Segment rateItem = new Segment(rateItemId, resources.getString(R.string.rate));
            rateItem.icon = 2131230962;
            menuItems.add(rateItem);
            Segment wordGameItem = new Segment(wordGameItemId, resources.getString(R.string.wordgame));
            wordGameItem.icon = 2131230914;
            menuItems.add(wordGameItem);
            Segment upgradeItem = new Segment(upgradeItemId, resources.getString(R.string.upgrade));
            upgradeItem.icon = 2131230965;
            menuItems.add(upgradeItem);
        }
        Segment infoItem = new Segment(infoItemId, resources.getString(R.string.info));
        infoItem.icon = 2131230938;
        menuItems.add(infoItem);
        menuAdapter.notifyDataSetChanged();
    }

    /**
     * Dismiss handler of ShareDialog. Only a choice of 1 sends a plain-text share chooser, with
     * the app label as subject and the store listing address of this package in the body.
     */
    private void shareApp(DialogInterface dialogInterface) {
        ShareDialog shareDialog = (ShareDialog) dialogInterface;
        if (shareDialog != null && shareDialog.choice == 1) {
            int labelRes = getApplicationInfo().labelRes;
            String packageName = getPackageName();
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(labelRes));
            String url = "https://play.google.com/store/apps/details?id=" + packageName;
            intent.putExtra(Intent.EXTRA_TEXT, "English HSK Dictionary app\n\nDownload URL " + url);
            startActivity(Intent.createChooser(intent, "Share English HSK Dictionary"));
        }
    }

    /**
     * Opens the store listing for this package through the market: scheme, falling back to the web
     * address when no app handles that scheme.
     */
    private void openStore(View view) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    /**
     * Editor action listener. Only the IME search action is handled, and it is consumed even when
     * the box is empty; a non-empty query is wrapped in a SuggestionItem and sent to
     * TranslatorsActivity.
     */
    private boolean onSearchSubmit(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId != EditorInfo.IME_ACTION_SEARCH) {
            return false;
        }
        String qText = searchInput.getText().toString();
        if (!qText.isEmpty()) {
            SuggestionItem item = new SuggestionItem();
            item.word = qText;
            Intent intent = new Intent(this, TranslatorsActivity.class);

            // Here pinyin carries a language tag: "en" when parseSearchKey reports a primary key,
            // "th" otherwise. onItemLongClick tags items the same way.
            if (WordRepository.parseSearchKey(item.word).isPrimary) {
                item.pinyin = "en";
            } else {
                item.pinyin = "th";
            }
            // Falls back to contentView when nothing has focus, so a window token is still
            // available for hiding the keyboard.
            View currentFocus = getCurrentFocus();
            if (currentFocus == null) {
                currentFocus = contentView;
            }
            if (currentFocus != null) {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
            intent.putExtra("w", item);
            startActivity(intent);
        }
        return true;
    }

    /**
     * After the first-run instruction dialog, focuses the search box unless the saved home section
     * is 2 (the quiz tab), matching the check at the end of onCreate.
     */
    private void focusAfterInstruction(DialogInterface dialogInterface) {
        if (Prefs.homeSection() != 2) {
            searchInput.requestFocus();
        } else {
            hideKeyboard();
        }
    }

    ViewPager2 pager;
    ViewPager2 pager2;
    ViewPager2 pager3;

    /**
     * Pager of the characters section: page 1 is HanziFragment, 2 is PinyinFragment, 3 is
     * SearchFragment, and 0 or any other position is RadicalsFragment.
     */
    public static class MainPagerAdapter extends FragmentStateAdapter {
        public MainPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        /**
         * Tab labels by position for the TabLayoutMediator in onCreate; a position without a case
         * gets "-". The mediator asks only for positions 0-3, because getItemCount returns 4.
         */
        public static CharSequence getTabTitle(int position) {
            switch (position) {
                case 0:
                    return "RADICAL";
                case 1:
                    return "HANZI";
                case 2:
                    return "PINYIN";
                case 3:
                    return "COMPOSE";
                case 4:
                    return "VOCABULARY";
            }
            return "-";
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            switch (position) {
                case 1:
                    return HanziFragment.newInstance();
                case 2:
                    return PinyinFragment.newInstance();
                case 3:
                    return SearchFragment.newInstance();
            }

            return RadicalsFragment.newInstance();
        }

        @Override
        public int getItemCount() {
            // Page count; positions 0-3 must stay in step with createFragment and getTabTitle.
            return 4;
        }
    }

    /**
     * Pager of the quiz section; each quiz fragment receives its page position.
     */
    public static class QuizPagerAdapter extends FragmentStateAdapter {
        public QuizPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        public static CharSequence getTabTitle(int position) {
            switch (position) {
                case 0:
                    return "Word Quiz";
                case 1:
                    return "Meaning Quiz";
                case 2:
                    return "Sentence Quiz";
            }
            return "-";
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // The order differs from the class names: position 0 builds QuizFragment3, 1 builds
            // QuizFragment and 2 builds QuizFragment2, with any other position falling back to
            // QuizFragment3.
            switch (position) {
                case 0:
                    return QuizFragment3.newInstance(position);
                case 1:
                    return QuizFragment.newInstance(position);
                case 2:
                    return QuizFragment2.newInstance(position);
            }
            return QuizFragment3.newInstance(position);
        }

        @Override
        public int getItemCount() {
            // Three pages, one per title in getTabTitle.
            return 3;
        }
    }

    /**
     * Result of the speech recognizer launched by onVoiceClick. With RESULT_OK and a result list,
     * the first match in lower case replaces the search text.
     */
    private void onSpeechResult(ActivityResult o) {
        if (o.getResultCode() == RESULT_OK) {
            Intent data = o.getData();
            if (data != null) {
                ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                String fString = null;
                if (matches != null) {
                    // Only the first entry is kept; later matches are lower-cased but dropped.
                    for (String match : matches) {
                        String text = match.toLowerCase();
                        if (fString == null)
                            fString = text;
                    }
                }
                if (fString != null) {
                    // setText fires onTextChanged, which runs the search. The layout is then
                    // switched to the results, which takes effect only if a list got rows.
                    searchInput.setText(fString);
                    updateResultsLayout(true);
                }
            }
        }
    }

    /**
     * Registered in onCreate, because the activity result API requires registration before the
     * activity starts, and unregistered in onDestroy.
     */
    ActivityResultLauncher speechLauncher;

    /**
     * Created in onCreate, registered in onStart and unregistered in onStop, so page changes are
     * written to Prefs only while the activity is started.
     */
    ViewPager2.OnPageChangeCallback pageListener;
    ViewPager2.OnPageChangeCallback pageListener2;
    ViewPager2.OnPageChangeCallback pageListener3;

    /**
     * Builds the screen in a fixed order: views and lists, the drawer menu, the three pagers with
     * their tabs and saved pages, the section tabs, the toolbar buttons and the search box
     * listeners. The first-run instruction, initial focus, speech launcher and back callback come
     * last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        hideKeyboard();

        primaryResults = new ArrayList();
        secondaryResults = new ArrayList();
        tertiaryResults = new ArrayList();
        resources = getResources();
        density = resources.getDisplayMetrics().density;
        contentView = (ViewGroup) findViewById(R.id.contentView);
        adsContainer = (ViewGroup) findViewById(R.id.adsContainer);
        // adThreshold is the saved word count plus 2. findBannerView hides the remove-ads button
        // while it is below 64, and onResume picks the button label from adThreshold % 5.
        adThreshold = Prefs.wordCount() + 2;
        windowManager = getWindowManager();

        rootLayout = (ViewGroup) findViewById(R.id.layout);
        listContainer = (ViewGroup) findViewById(R.id.list_container);

        tabContainer = (ViewGroup) findViewById(R.id.tab_container);
        tabContainer2 = (ViewGroup) findViewById(R.id.tab_container2);
        tabContainer3 = (ViewGroup) findViewById(R.id.tab_container3);

        optionContainer = (ViewGroup) findViewById(R.id.option_container);

        overlay = (FrameLayout) findViewById(R.id.ov);
        toolbar = (LinearLayout) findViewById(R.id.toolbar);
        // Shortens the toolbar's layout transition to 180 ms for the view changes made inside the
        // toolbar.
        toolbar.getLayoutTransition().setDuration(180);
        duoContainer = (ViewGroup) findViewById(R.id.duo_container);
        navigationList = (RecyclerView) findViewById(R.id.navigation_view);
        menuItems = new ArrayList();
        // Flag images for the pinyin (China) and English (UK) states, swapped by onStart,
        // onFlagClick and the search paths.
        chinaFlagDrawable = ContextCompat.getDrawable(this, 2131230867);
        ukFlagDrawable = ContextCompat.getDrawable(this, 2131230902);
        // The adapter holds menuItems itself, so buildMenu only has to fill the list and call
        // notifyDataSetChanged.
        menuAdapter = new NavigationListAdapter(menuItems);
        menuAdapter.setListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(App.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        navigationList.setLayoutManager(layoutManager);
        navigationList.setItemAnimator(new DefaultItemAnimator());
        navigationList.setAdapter(menuAdapter);

        Drawable itemDivider = ContextCompat.getDrawable(this, R.drawable.div);
        // One decoration instance is shared by the drawer list and by the three result lists set
        // up in getResultAdapter.
        dividerDecoration = new DividerDecoration(itemDivider);
        navigationList.addItemDecoration(dividerDecoration);
        primaryList = (RecyclerView) findViewById(R.id.suggestions_list);
        secondaryList = (RecyclerView) findViewById(R.id.suggestions_list1);
        tertiaryList = (RecyclerView) findViewById(R.id.suggestions_list2);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Ads are hidden while the drawer is open and shown again on close only when
        // showCompactLayout is set.
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                adsContainer.setVisibility(View.GONE);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                if (showCompactLayout) {
                    adsContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onDrawerStateChanged(int state) {
                // As soon as the user starts dragging the drawer, the keyboard is hidden if the
                // search box has focus.
                if (state == DrawerLayout.STATE_DRAGGING) {
                    View focusView = getCurrentFocus();
                    if (focusView != null && focusView.getId() == R.id.edittext) {
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focusView.getWindowToken(), 0);
                    }
                }
            }

            @Override
            public void onDrawerSlide(View view, float drawerOpenPercent) {
            }
        });

        // Each section has its own pager: characters, vocabulary (TabPagerAdapter with true) and
        // quiz.
        pager = findViewById(R.id.view_pager);
        pager.setAdapter(new MainPagerAdapter(this));
        pager2 = findViewById(R.id.view_pager2);
        pager2.setAdapter(new TabPagerAdapter(this, true));
        pager3 = findViewById(R.id.view_pager3);
        pager3.setAdapter(new QuizPagerAdapter(this));

        TabLayout tabs = findViewById(R.id.tabs);
        // The mediators label the tabs from each adapter's static getTabTitle and keep tab and
        // page selection in step.
        new TabLayoutMediator(tabs, pager, (tab, position) -> tab.setText(MainPagerAdapter.getTabTitle(position))).attach();
        TabLayout tabs2 = findViewById(R.id.tabs2);
        new TabLayoutMediator(tabs2, pager2, (tab, position) -> tab.setText(TabPagerAdapter.getTabTitle(position))).attach();
        TabLayout tabs3 = findViewById(R.id.tabs3);
        new TabLayoutMediator(tabs3, pager3, (tab, position) -> tab.setText(QuizPagerAdapter.getTabTitle(position))).attach();

        // Saved pages are restored without animation before the page callbacks are registered in
        // onStart, so restoring them does not write them back to Prefs.
        int itemIndex = Prefs.getCharactersPage();
        pager.setCurrentItem(itemIndex, false);
        itemIndex = Prefs.getVocabularyPage();
        pager2.setCurrentItem(itemIndex, false);
        itemIndex = Prefs.getQuizPage();
        pager3.setCurrentItem(itemIndex, false);

        // Saves the characters page. For pages 0-3, it calls onResume on the matching fragment
        // when that fragment's App change flag is set and the fragment field has been assigned.
        pageListener = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                Prefs.setCharactersPage(position);
                switch (position) {
                    case 0:
                        if (App.radicalsUpdated && radicalFragment != null) {
                            radicalFragment.onResume();
                        }
                        break;
                    case 1:
                        if (App.hanziChanged && hanziFragment != null)
                            hanziFragment.onResume();
                        break;
                    case 2:
                        if (App.pinyinChanged && pinyinFragment != null)
                            pinyinFragment.onResume();
                        break;
                    case 3:
                        if (App.composeChanged && composeFragment != null)
                            composeFragment.onResume();
                        break;
                }
                hideKeyboard();
            }
        };

        pageListener2 = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                Prefs.setVocabularyPage(position);
                hideKeyboard();
            }
        };

        pageListener3 = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                Prefs.setQuizPage(position);
                hideKeyboard();
            }
        };

        // Top-level section tabs in fixed order: 0 characters, 1 vocabulary, 2 quiz. The index is
        // stored as Prefs.homeSection, which other methods test against 2 for the quiz section.
        TabLayout tab = findViewById(R.id.tabs_);
        tab.addTab(tab.newTab().setText(resources.getString(R.string.characters)));
        tab.addTab(tab.newTab().setText(resources.getString(R.string.vocabulary)));
        tab.addTab(tab.newTab().setText(resources.getString(R.string.quiz)));

        // Selecting a section saves it and shows exactly one of the three tab containers.
        tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int tabIndex = tab.getPosition();
                Prefs.setHomeSection(tabIndex);

                switch (tabIndex) {
                    case 0:
                        tabContainer.setVisibility(View.VISIBLE);
                        tabContainer2.setVisibility(View.GONE);
                        tabContainer3.setVisibility(View.GONE);
                        break;
                    case 1:
                        tabContainer.setVisibility(View.GONE);
                        tabContainer2.setVisibility(View.VISIBLE);
                        tabContainer3.setVisibility(View.GONE);
                        break;
                    case 2:
                        tabContainer.setVisibility(View.GONE);
                        tabContainer2.setVisibility(View.GONE);
                        tabContainer3.setVisibility(View.VISIBLE);
                        break;
                }

                hideKeyboard();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });

        // Applies the saved section directly. The listener was added after the tabs, and the first
        // added tab is already selected, so selecting index 0 below reports a reselection rather
        // than calling onTabSelected.
        int tabIndex = Prefs.homeSection();
        switch (tabIndex) {
            case 0:
                tabContainer.setVisibility(View.VISIBLE);
                tabContainer2.setVisibility(View.GONE);
                tabContainer3.setVisibility(View.GONE);
                break;
            case 1:
                tabContainer.setVisibility(View.GONE);
                tabContainer2.setVisibility(View.VISIBLE);
                tabContainer3.setVisibility(View.GONE);
                break;
            case 2:
                tabContainer.setVisibility(View.GONE);
                tabContainer2.setVisibility(View.GONE);
                tabContainer3.setVisibility(View.VISIBLE);
                break;
        }

        // getTabAt returns null for an index outside 0-2, so the saved section must stay in that
        // range.
        tab.getTabAt(tabIndex).select();

        menuButton = (ImageView) findViewById(R.id.menu_action);
        leftButton = (ImageView) findViewById(R.id.left_action);
        clearButton = (ImageView) findViewById(R.id.clear_btn);
        flagButton = (ImageView) findViewById(R.id.flag_btn);
        voiceButton = (ImageView) findViewById(R.id.voice_btn);
        optionButton = (ImageView) findViewById(R.id.option_btn);
        // The option button image shows layout mode 1, 2 or 3; any other value leaves the image
        // unchanged.
        switch (Prefs.jCount()) {
            case 1: {
                optionButton.setImageDrawable(ContextCompat.getDrawable(this, 2131230912));
            }
            break;
            case 2: {
                optionButton.setImageDrawable(ContextCompat.getDrawable(this, 2131230913));
            }
            break;
            case 3: {
                optionButton.setImageDrawable(ContextCompat.getDrawable(this, 2131230911));
            }
            break;
        }

        // The voice button has a separate long-press action in addition to its click.
        optionButton.setOnClickListener((View view) -> cycleOption(view));
        menuButton.setOnClickListener((View view) -> onMenuClick(view));
        clearButton.setOnClickListener((View view) -> onClearClick(view));
        flagButton.setOnClickListener((View view) -> onFlagClick(view));
        voiceButton.setOnClickListener((View view) -> onVoiceClick(view));
        voiceButton.setOnLongClickListener((View view) -> onVoiceLongClick(view));

        searchInput = (EditText) findViewById(R.id.edittext);
        searchInput.setOnFocusChangeListener((v, hasFocus) -> MainActivity.this.onSearchFocusChanged(v, hasFocus));
        // Every text change now runs onTextChanged, which performs the search.
        searchInput.addTextChangedListener(this);
        searchInput.setOnEditorActionListener((v, actionId, event) -> onSearchSubmit(v, actionId, event));

        // Static hook, so billing results reach onStatusChanged on this activity.
        BillingManager.statusListener = this;

        // Shown only while Prefs.isFirst0 is true; on dismiss, focusAfterInstruction applies the
        // same focus rule as the lines below.
        if (Prefs.isFirst0()) {
            Dialog dialog = new PopupDialog(this, "INSTRUCTION", "TYPE English,Chinese,Pinyin for word search.\n\nTAP China/UK flag button to toggle Pinyin/English mode.\n\n You can also TYPE word in any language and then TAP \uD83D\uDD0D to view the word translations.\n\nLONG PRESS on an item in list to open Translators.\n\n", "Start");
            dialog.setOnDismissListener(
                    v -> MainActivity.this.focusAfterInstruction(v));
            dialog.show();
        }
        // Outside the quiz section the search box takes focus, and through onSearchFocusChanged
        // this raises the keyboard.
        if (Prefs.homeSection() != 2) {
            searchInput.requestFocus();
        } else {
            hideKeyboard();
        }

        speechLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), o -> MainActivity.this.onSpeechResult((ActivityResult) o));

        // Back presses go through handleBack, which closes the results first and may require a
        // second press to quit.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handleBack();
            }
        });
    }

    /**
     * Tears down in this order: the speech launcher, the primary cursor and the adapters'
     * references to their RecyclerViews, then text-to-speech, the billing connection and cached
     * drawables, before super.onDestroy.
     */
    @Override
    public void onDestroy() {
        speechLauncher.unregister();
        if (primaryCursor != null) {
            primaryCursor.close();
        }
        if (primaryAdapter != null) {
            primaryAdapter.selectedView = null;
        }
        if (secondaryAdapter != null) {
            secondaryAdapter.selectedView = null;
        }
        if (tertiaryAdapter != null) {
            tertiaryAdapter.selectedView = null;
        }
        TtsManager.shutdownIfIdle();
        BillingManager.disconnect();
        App.clearDrawables();
        super.onDestroy();
    }

    /**
     * Hides the keyboard whenever the activity leaves the foreground.
     */
    @Override
    public void onPause() {
        hideKeyboard();
        super.onPause();
    }

    /**
     * Recomputes network-dependent state, margins, display settings and ad visibility each time
     * the activity returns to the foreground.
     */
    @Override
    public void onResume() {
        // darkMode holds the network state from App.isNetworkConnected; ads show only when online
        // and no-ads has not been bought.
        darkMode = App.isNetworkConnected(this);
        showCompactLayout = !BillingManager.hasNoAds() && darkMode;
        super.onResume();
        RelativeLayout.LayoutParams listParams = (RelativeLayout.LayoutParams) listContainer.getLayoutParams();
        RelativeLayout.LayoutParams optionParams = (RelativeLayout.LayoutParams) optionContainer.getLayoutParams();

        // Screen sizes 3 and 4 get the larger 60 dp base margin.
        switch (App.getScreenSize()) {
            case 3:
            case 4:
                bottomMarginDp = 60;
                break;
            default:
                bottomMarginDp = 50;
        }

        listContainer.setLayoutParams(listParams);
        optionContainer.setLayoutParams(optionParams);

        // Display settings are reread from Prefs: option panel visibility, font size level and
        // background theme.
        optionsHidden = !Prefs.isHintPopup();
        fontSizeLevel = Prefs.fontSize();
        themeMode = Prefs.getBgCount();

        rootLayout.setBackground(App.createBackgroundDrawable(themeMode));

        if (optionsHidden) {
            optionContainer.setVisibility(View.GONE);
        } else {
            // With hints enabled, the option panel shows only if the result list is not on screen,
            // and the vocabulary fragment is restyled when the vocabulary section is visible.
            if (listContainer.getVisibility() == View.VISIBLE) {
                optionContainer.setVisibility(View.GONE);
            } else {
                optionContainer.setVisibility(View.VISIBLE);
            }
            if (tabContainer2.getVisibility() == View.VISIBLE) {
                if (vocabularyFragment != null) {
                    vocabularyFragment.setDisplayStyle(fontSizeLevel, themeMode);
                }
            }
        }

        // Outside the quiz section, a focused search box gets the keyboard back and its whole text
        // selected, so typing replaces the last query.
        if (Prefs.homeSection() != 2) {
            if (searchInput.isFocused()) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

                EditText edit = searchInput;
                edit.setSelection(0, edit.getText().toString().length());
            }
        }

        // A purchase reported while the activity was not resumed (see onStatusChanged) is shown
        // now.
        if (BillingManager.consumePurchasePending()) {
            showPurchaseUpdated();
        }
        // Billing reconnects on each resume; onDestroy disconnects it.
        BillingManager.connect();

        if (showCompactLayout) {
            adsContainer.setVisibility(View.VISIBLE);
            if (removeAdsButton != null) {
                // Label choice: adThreshold 66 gives 66 % 5 = 1 and the short label, while 67
                // gives the longer one.
                if (adThreshold % 5 == 1) {
                    removeAdsButton.setText("Remove Ads".concat(" [X]"));
                } else {
                    removeAdsButton.setText("Remove Ads".concat(" Forever [X]"));
                }
                removeAdsButton.setOnClickListener(this::removeAds);
            }
            // Bottom margins are bottomMarginDp scaled by Prefs.zoom, for example 50 * 2.0 = 100
            // px; without ads they drop to 0.
            listParams.bottomMargin = (int) (bottomMarginDp * Prefs.zoom(windowManager));
            optionParams.bottomMargin = (int) (bottomMarginDp * Prefs.zoom(windowManager));
        } else {
            adsContainer.setVisibility(View.GONE);
            if (removeAdsButton != null) {
                removeAdsButton.setVisibility(View.GONE);
            }
            listParams.bottomMargin = 0;
            optionParams.bottomMargin = 0;
        }
    }

    /**
     * Syncs the flag image with Prefs.isN and registers the page callbacks that onStop removes.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (Prefs.isN()) {
            flagButton.setImageDrawable(chinaFlagDrawable);
        } else {
            flagButton.setImageDrawable(ukFlagDrawable);
        }
        pager.registerOnPageChangeCallback(pageListener);
        pager2.registerOnPageChangeCallback(pageListener2);
        pager3.registerOnPageChangeCallback(pageListener3);
    }

    @Override
    public void onStop() {
        super.onStop();
        pager.unregisterOnPageChangeCallback(pageListener);
        pager2.unregisterOnPageChangeCallback(pageListener2);
        pager3.unregisterOnPageChangeCallback(pageListener3);
    }

    /**
     * Hides the clear and flag buttons at once, but empties the text only when every result list
     * is idle (scroll state 0). Otherwise clearPending is set, and a scroll listener clears the
     * text when the last list stops.
     */
    private void onClearClick(View view) {
        clearButton.setVisibility(View.GONE);
        flagButton.setVisibility(View.GONE);
        if (primaryScrollState == 0 && secondaryScrollState == 0 && tertiaryScrollState == 0) {
            searchInput.setText(null);
        } else {
            // Clear once all result lists have stopped scrolling
            clearPending = true;
        }
    }

    /**
     * Cycles the layout mode 1 → 2 → 3 → 1 and reruns the search.
     */
    private void cycleOption(View v) {
        int option = Prefs.jCount();
        option++;
        // For example, a saved 3 becomes 4 here and wraps to 1.
        if (option == 4) {
            option = 1;
        }

        Prefs.setJCount(option);

        if (option == 1)
            optionButton.setImageDrawable(ContextCompat.getDrawable(this, 2131230912));
        else if (option == 2)
            optionButton.setImageDrawable(ContextCompat.getDrawable(this, 2131230913));
        else if (option == 3)
            optionButton.setImageDrawable(ContextCompat.getDrawable(this, 2131230911));

        // onTextChanged ignores its arguments and reads the search box, so passing null is enough
        // to rerun the search in the new mode.
        onTextChanged(null, 0, 0, 0);
    }

    /**
     * Rebuilds the menu when the network state no longer matches its size: online with fewer than
     * 8 entries, or offline with more than 8, since buildMenu yields 13 entries online and 6
     * offline. Then it hides the keyboard and ads and opens the drawer.
     */
    private void onMenuClick(View view) {
        darkMode = App.isNetworkConnected(this);
        if (menuItems.isEmpty()) {
            buildMenu();
        } else if (darkMode) {
            if (menuItems.size() < 8) {
                menuItems.clear();
                buildMenu();
            }
        } else if (menuItems.size() > 8) {
            menuItems.clear();
            buildMenu();
        }

        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        adsContainer.setVisibility(View.GONE);
        drawerLayout.openDrawer(Gravity.START, true);
    }

    /**
     * Toggles between pinyin (China flag) and English (UK flag) lookup and reruns the search.
     * isNotify holds the old value, so false means pinyin is now on.
     */
    private void onFlagClick(View view) {
        boolean isNotify = Prefs.isN();
        Prefs.setN(!isNotify);
        if (!isNotify) {
            flagButton.setImageDrawable(chinaFlagDrawable);
        } else {
            flagButton.setImageDrawable(ukFlagDrawable);
        }

        onTextChanged(null, 0, 0, 0);
    }

    /**
     * The long press opens VoiceToDialog and returns true, so no click follows.
     */
    private boolean onVoiceLongClick(View view) {
        new VoiceToDialog(this).show();
        return true;
    }

    /**
     * Starts free-form speech recognition; the result comes back through speechLauncher to
     * onSpeechResult.
     */
    private void onVoiceClick(View view) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Prefs.voiceName());
        try {
            // The spoken language comes from Prefs.voiceName.
            speechLauncher.launch(intent);
        } catch (ActivityNotFoundException ex) { // No speech recognizer installed
            Toast.makeText(this, "Your device doesn't support Speech to Text", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the screen for the tapped drawer entry by its Segment id rather than its position, so
     * the varying menu order does not matter. The drawer closes after every tap, including taps on
     * ids with no case.
     */
    @Override
    public void onNavigationClick(View view, int position) {
        Segment menuItem = (Segment) menuItems.get(position);
        switch (menuItem.id) {
            case wordGameItemId:
                Intent gameIntent = new Intent(this, WebActivity.class);
                gameIntent.putExtra("qx", "-");
                gameIntent.putExtra("tx", "dg");
                startActivity(gameIntent);
                break;
            case reviewItemId:
                Intent reviewIntent = new Intent(this, ReviewActivity.class);
                startActivity(reviewIntent);
                break;
            case historyItemId:
                Intent historyIntent = new Intent(this, HistoryActivity.class);
                startActivity(historyIntent);
                break;
            case contentsItemId:
                Intent contentIntent = new Intent(this, ContentsActivity.class);
                startActivity(contentIntent);
                break;
            case settingsItemId:
                Prefs.setRepeat(false);
                Intent settingIntent = new Intent(this, SettingActivity.class);
                startActivity(settingIntent);
                break;
            case infoItemId:
                Intent infoIntent = new Intent(this, InfoActivity.class);
                startActivity(infoIntent);
                break;
            case favoritesItemId:
                Intent favoritesIntent = new Intent(this, BookmarksActivity.class);
                startActivity(favoritesIntent);
                break;
            case lyricsItemId:
                Intent lyricsIntent = new Intent(this, WebsActivity.class);
                lyricsIntent.putExtra("qx", "-");
                lyricsIntent.putExtra("tx", "lyrics");
                startActivity(lyricsIntent);
                break;
            case learnItemId:
                Intent learnIntent = new Intent(this, WebsActivity.class);
                learnIntent.putExtra("qx", "-");
                learnIntent.putExtra("tx", "learn");
                startActivity(learnIntent);
                break;
            case newsItemId:
                Intent newsIntent = new Intent(this, WebsActivity.class);
                newsIntent.putExtra("qx", "-");
                newsIntent.putExtra("tx", "news");
                startActivity(newsIntent);
                break;
            case upgradeItemId:
                // The keyboard is hidden only when some view has focus, using the tapped view's
                // window token.
                if (getCurrentFocus() != null) {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                App.startUpgradeActivity(this, null);
                break;
            case rateItemId:
                String packageName = getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
                }
                break;
            case shareItemId:
                // Falls back to contentView when nothing has focus, so there is a window token for
                // hiding the keyboard.
                View sourceView = getCurrentFocus();
                if (sourceView == null) {
                    sourceView = findViewById(R.id.contentView);
                }
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(sourceView.getWindowToken(), 0);

                // The share itself happens in shareApp after the dialog closes, depending on the
                // choice made.
                Dialog shareDialog = new ShareDialog(this);
                shareDialog.setOnDismissListener(dialogInterface -> shareApp(dialogInterface));
                shareDialog.show();
                break;
        }
        drawerLayout.closeDrawers();
    }

    /**
     * Adds rows from the cursor to the list, starting at row startIndex, tags each item and
     * returns how many were added. The loop runs k = 0 to endIndex - startIndex inclusive and
     * stops early when moveToNext fails: start 0 and end 3 on a 10-row cursor add rows 0-3 (4
     * items), while a 3-row cursor with end 3 adds 3. The start row must exist, because it is read
     * without checking moveToPosition.
     */
    public int appendResults(List list, Cursor cursor, int startIndex, int endIndex, String tag) {
        int i0 = 1;
        cursor.moveToPosition(startIndex);
        int i3 = endIndex - startIndex;
        int i1 = 0;
        // Tags other than "en" and "z3" carry numeric row ids instead of text
        if (tag.equals("en") || tag.equals("z3")) {
            i0 = 0;
        }
        for (int k = 0; k <= i3; k++) {
            SuggestionItem item = new SuggestionItem();
            if (i0 != 0) {
                item.start = cursor.getInt(0);
            } else {
                item.word = cursor.getString(0);
            }

            // Items reuse the pinyin field to carry the tag.
            item.pinyin = tag;
            list.add(item);
            i1++;
            if (!cursor.moveToNext()) {
                break;
            }
        }
        return i1;
    }

    /**
     * Hides the keyboard from the search box and drops its focus. Any exception is swallowed,
     * including the one from the call at the top of onCreate, which runs before searchInput is
     * assigned.
     */
    @Override
    public void hideKeyboard() {
        try {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
            if (searchInput != null) {
                searchInput.clearFocus();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Billing callback: a null code is ignored. Code 0 shows the purchases dialog now if the
     * activity is resumed, or marks it pending for onResume (also when the lifecycle check
     * throws). Any other code is logged with its description.
     */
    @Override
    public void onStatusChanged(Integer responseCode) {
        if (responseCode != null) {
            if (responseCode.intValue() == 0) {
                try {
                    if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                        showPurchaseUpdated();
                        return;
                    }
                    BillingManager.setPurchasePending();
                    return;
                } catch (Exception e) {
                    BillingManager.setPurchasePending();
                    return;
                }
            }
            BillingManager.appendLog("PurchaseUpdatedCallback(Main) - ".concat(BillingManager.describeErrorCode(responseCode)));
        }
    }

    /**
     * Looks up the remove-ads button and the banner view. The button stays hidden while
     * adThreshold is below 64; for example, a saved word count of 61 gives 63 and hides it.
     */
    @Override
    public void findBannerView() {
        removeAdsButton = (Button) findViewById(R.id.removeAdsButton);
        if (adThreshold < 64) {
            removeAdsButton.setVisibility(View.GONE);
        }
        bannerView = findViewById(R.id.banner1Primary);
    }

    @Override
    public void loadBannerAd() {
        // Loads an ad into the banner view found by findBannerView.
        AdHelper.loadBanner(this, (AdView) bannerView);
    }

    /**
     * Handles back in priority order: close the visible result lists; otherwise hide the keyboard
     * and, when Prefs.isQuickQuery is on, require a second press within 3700 ms before finishing.
     */
    public void handleBack() {
        // Closing the results consumes the press, and the activity stays.
        if (listContainer.getVisibility() == View.VISIBLE) {
            searchInput.clearFocus();
            updateResultsLayout(false);
            return;
        }

        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Errors while hiding the keyboard are ignored, so the back handling still proceeds.
            if (inputMethodManager.isAcceptingText()) {
                inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                searchInput.clearFocus();
            }
        } catch (Exception e0) {
        }

        if (Prefs.isQuickQuery()) {
            if (exitArmed) {
                exitArmed = false;
                View.OnClickListener showRateClick = v -> openStore(v);

                // Snackbar action label: more than 111 saved words picks a star label, alternating
                // by wordCount % 3, so 112 gives remainder 1 and the first label; 111 or fewer get
                // the plain one. Every variant opens the store listing.
                int wordCount = Prefs.wordCount();
                if (wordCount > 111) {
                    if (wordCount % 3 == 1)
                        App.showSnackbar(this, contentView, "Press Back button again to quit.", 0, "\uD83C\uDF1F RATE APP \uD83C\uDF1F", showRateClick);
                    else
                        App.showSnackbar(this, contentView, "Press Back button again to quit.", 0, "RATE \u2B50\u2B50\u2B50\u2B50\u2B50", showRateClick);
                } else {
                    App.showSnackbar(this, contentView, "Press Back button again to quit.", 0, "[RATE APP]", showRateClick);
                }

                // A second back press within 3.7 seconds quits
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        exitArmed = true;
                    }
                };
                // The timer re-arms exitArmed on its own thread after 3700 ms; until then, a
                // second press reaches finish below.
                Timer timer = new Timer();
                timer.schedule(timerTask, 3700);
                return;
            }
        }

        // Reached when quick query is off, or on a second press while exitArmed is false.
        this.finish();
    }

    /**
     * Appends s to the current search text without running a search. clearFocus runs before
     * setText, and the focus listener calls onTextChanged when the old text differs from
     * queryText; the skip flag is cleared by whichever onTextChanged call comes first.
     */
    public void appendToSearch(String s) {
        skipTextChange = true;
        CharSequence inpText = null;
        Editable editText = searchInput.getText();
        if (editText != null) {
            inpText = editText.toString();
        }
        String searchText = inpText != null ? inpText + s : s;
        searchInput.clearFocus();
        searchInput.setText(searchText);
    }

    /**
     * Returns the adapter for list 0, 1 or 2, creating it on first use together with its layout
     * manager, animator, shared divider and endless-scroll listener. Any other position returns
     * null.
     */
    public SuggestionAdapter getResultAdapter(int position) {
        LinearLayoutManager linearLayoutManager;
        if (position == 0) {
            if (primaryAdapter == null) {
                primaryAdapter = new SuggestionAdapter(primaryResults, this);
                primaryAdapter.setOnItemClickListener(this);
                linearLayoutManager = new LinearLayoutManager(App.getContext(), LinearLayoutManager.VERTICAL, false);
                primaryList.setLayoutManager(linearLayoutManager);
                primaryList.setItemAnimator(new DefaultItemAnimator());
                primaryList.setAdapter(primaryAdapter);
                primaryList.addItemDecoration(dividerDecoration);
                // selectedView links the adapter to its RecyclerView; onDestroy sets it back to
                // null.
                primaryAdapter.selectedView = primaryList;
                primaryScrollListener = new EndlessScrollListener(linearLayoutManager) {
                    private void refreshItems(int count) {
                        // New rows sit at the end of the list, so the inserted range starts at
                        // size - count.
                        primaryAdapter.notifyItemRangeInserted(primaryResults.size() - count, count);
                    }

                    @Override
                    public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                        int appended;
                        int appendLimit = Prefs.maxResults;
                        int resultCount = primaryCursor.getCount();
                        if (totalItemsCount < resultCount) {
                            int index = appendLimit + totalItemsCount;
                            if (index >= resultCount) {
                                index = resultCount;
                            }
                            appended = appendResults(primaryResults, primaryCursor, totalItemsCount, index, listMode);
                            if (appended > 0) {
                                // The insert notice is posted as a later message because
                                // RecyclerView rejects adapter changes made during a scroll
                                // callback.
                                new Handler().post(() -> refreshItems(appended));
                            }
                        }
                    }

                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        primaryScrollState = newState;
                        if (primaryScrollState == 0 && secondaryScrollState == 0 && tertiaryScrollState == 0 && clearPending) {
                            clearPending = false;
                            searchInput.setText(null);
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dX, int dY) {
                        super.onScrolled(recyclerView, dX, dY);
                        // Scrolling down by more than 20 px in one step hides the keyboard.
                        if (dY > 20) {
                            View focusView = getCurrentFocus();
                            if (focusView != null) {
                                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focusView.getWindowToken(), 0);
                            }
                        }
                    }
                };
                primaryList.addOnScrollListener(primaryScrollListener);
            }
            return primaryAdapter;
        }

        if (position == 1) {
            if (secondaryAdapter == null) {
                secondaryAdapter = new SuggestionAdapter(secondaryResults, this);
                secondaryAdapter.setOnItemClickListener(this);
                linearLayoutManager = new LinearLayoutManager(App.getContext(), LinearLayoutManager.VERTICAL, false);
                secondaryList.setLayoutManager(linearLayoutManager);
                secondaryList.setItemAnimator(new DefaultItemAnimator());
                secondaryList.setAdapter(secondaryAdapter);
                secondaryList.addItemDecoration(dividerDecoration);
                secondaryAdapter.selectedView = secondaryList;
                secondaryScrollListener = new EndlessScrollListener(linearLayoutManager) {
                    private void refreshItems(int count2) {
                        secondaryAdapter.notifyItemRangeInserted(secondaryResults.size() - count2, count2);
                    }

                    @Override
                    public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                        int appended2;
                        int appendLimit = Prefs.maxResults;
                        int resultCount = secondaryCursor.getCount();
                        if (totalItemsCount < resultCount) {
                            int index = appendLimit + totalItemsCount;
                            if (index >= resultCount) {
                                index = resultCount;
                            }
                            // The secondary list pages with listMode, the tag its rows got in
                            // onTextChanged or loadMatches.
                            appended2 = appendResults(secondaryResults, secondaryCursor, totalItemsCount, index, listMode);
                            if (appended2 > 0) {
                                new Handler().post(() -> refreshItems(appended2));
                            }
                        }
                    }

                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        secondaryScrollState = newState;
                        if (primaryScrollState == 0 && secondaryScrollState == 0 && tertiaryScrollState == 0 && clearPending) {
                            clearPending = false;
                            searchInput.setText(null);
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dX, int dY) {
                        super.onScrolled(recyclerView, dX, dY);
                        if (dY > 20) {
                            View focusView = getCurrentFocus();
                            if (focusView != null) {
                                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focusView.getWindowToken(), 0);
                            }
                        }
                    }
                };
                secondaryList.addOnScrollListener(secondaryScrollListener);
            }
            return secondaryAdapter;
        }
        if (position != 2) {
            return null;
        }

        if (tertiaryAdapter == null) {
            tertiaryAdapter = new SuggestionAdapter(tertiaryResults, this);
            tertiaryAdapter.setOnItemClickListener(this);
            linearLayoutManager = new LinearLayoutManager(App.getContext(), LinearLayoutManager.VERTICAL, false);
            tertiaryList.setLayoutManager(linearLayoutManager);
            tertiaryList.setItemAnimator(new DefaultItemAnimator());
            tertiaryList.setAdapter(tertiaryAdapter);
            tertiaryList.addItemDecoration(dividerDecoration);
            tertiaryAdapter.selectedView = tertiaryList;
            tertiaryScrollListener = new EndlessScrollListener(linearLayoutManager) {
                private void refreshItems(int count2) {
                    tertiaryAdapter.notifyItemRangeInserted(tertiaryResults.size() - count2, count2);
                }

                @Override
                public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                    int appended2;
                    int appendLimit = Prefs.maxResults;
                    int resultCount = tertiaryCursor.getCount();
                    if (totalItemsCount < resultCount) {
                        int index = appendLimit + totalItemsCount;
                        if (index >= resultCount) {
                            index = resultCount;
                        }
                        // The tertiary list pages with tertiaryMode, because its rows can carry a
                        // different tag from the other lists.
                        appended2 = appendResults(tertiaryResults, tertiaryCursor, totalItemsCount, index, tertiaryMode);
                        if (appended2 > 0) {
                            new Handler().post(() -> refreshItems(appended2));
                        }
                    }
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    tertiaryScrollState = newState;
                    if (primaryScrollState == 0 && secondaryScrollState == 0 && tertiaryScrollState == 0 && clearPending) {
                        clearPending = false;
                        searchInput.setText(null);
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dX, int dY) {
                    super.onScrolled(recyclerView, dX, dY);
                    if (dY > 20) {
                        View focusView = getCurrentFocus();
                        if (focusView != null) {
                            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focusView.getWindowToken(), 0);
                        }
                    }
                }
            };
            tertiaryList.addOnScrollListener(tertiaryScrollListener);
        }

        return tertiaryAdapter;
    }

    /**
     * Created in onCreate before any result list exists, and shared by all RecyclerViews.
     */
    RecyclerView.ItemDecoration dividerDecoration;
    /**
     * Last scroll state reported by each result list; 0 is the idle state.
     */
    int primaryScrollState;
    int secondaryScrollState;
    int tertiaryScrollState;

    /**
     * Set by onClearClick when a list was still scrolling. The first scroll listener to see all
     * lists idle clears it and empties the search box.
     */
    boolean clearPending;

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i0, int i1, int i2) {
    }

    /**
     * Last trimmed and length-limited query run by onTextChanged. onSearchFocusChanged compares
     * against it, and the load helpers search with it.
     */
    String queryText = "";
    /**
     * True when parseSearchKey marks the query as a primary key; it decides whether the flag
     * button shows and whether pinyin mode can apply.
     */
    boolean queryIsEnglish;

    int adThreshold;

    /**
     * Runs a full search for the current box text, ignoring its arguments, so other methods call
     * it with null to rerun. Queries starting with a CJK character search words and English
     * meanings with regex fallbacks, while other queries try pinyin or key and English lookups
     * depending on the flag. The final switch shows either one list or the secondary and tertiary
     * pair, and an empty query clears everything.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        if (skipTextChange) {
            skipTextChange = false;
            return;
        }

        if (primaryScrollListener != null) {
            primaryScrollListener.reset();
        }
        if (secondaryScrollListener != null) {
            secondaryScrollListener.reset();
        }
        if (tertiaryScrollListener != null) {
            tertiaryScrollListener.reset();
        }

        // Trimmed, so "ni " and "ni" search the same.
        queryText = searchInput.getText().toString();
        queryText = queryText.trim();
        int queryLength = queryText.length();
        if (queryLength > 0) {
            // Queries over 35 characters are cut to 35; setText calls this method again with the
            // shorter text before this call continues.
            if (queryLength > 35) {
                queryText = queryText.substring(0, 35);
                searchInput.setText(queryText);
                queryLength = 35;
            }
            // A non-empty query swaps the voice button for the clear and option buttons and shows
            // the overlay.
            clearButton.setVisibility(View.VISIBLE);
            voiceButton.setVisibility(View.GONE);
            optionButton.setVisibility(View.VISIBLE);
            overlay.setVisibility(View.VISIBLE);

            // jumpCount is the layout mode: 1 and 2 fill the primary list, and 3 fills the
            // secondary and tertiary pair. Both mode tags are reset, so only a search that finds
            // rows sets them.
            int jumpCount = Prefs.jCount();
            int maxResults = Prefs.maxResults;
            listMode = "";
            tertiaryMode = "";

            // The first character alone decides the path: "你好" takes this branch, "nihao" the one
            // below.
            if (Language.isCjk(queryText.charAt(0))) {
                resultsOutdated = true;
                queryIsEnglish = false;
                flagButton.setVisibility(View.GONE);
                DictionaryDatabase dictionaryDatabase = WordRepository.getWordDefinitionDb(this);

                int cursorCount;
                int matchCount;
                switch (jumpCount) {
                    // Mode 1 puts Chinese word results into the primary list.
                    case 1: {
                        primaryResults.clear();
                        // The prefix search runs only for queries of at most 8 characters; longer
                        // queries, or prefix searches with no rows, go to the regex fallback.
                        if (queryLength <= 8) {
                            if (primaryCursor != null) {
                                primaryCursor.close();
                            }
                            primaryCursor = dictionaryDatabase.searchWordsByPrefix(queryText);
                            cursorCount = primaryCursor.getCount();
                            if (maxResults >= cursorCount) {
                                maxResults = cursorCount;
                            }
                            if (cursorCount > 0) {
                                listMode = "zh";
                                appendResults(primaryResults, primaryCursor, 0, maxResults, "zh");
                                updateResultsLayout(true);
                                // Leaving the switch here skips the fallback.
                                break;
                            }
                        }
                        // The fallback input is the SQL-escaped text reduced to letters, marks,
                        // letter numbers and connector punctuation, then lemmatized for the regex
                        // search; for example, "你好！" becomes "你好".
                        String fString = App.escapeSql(queryText).replaceAll("[^\\p{L}\\p{M}\\p{Nl}\\p{Pc}]", "");
                        if (primaryCursor != null) {
                            primaryCursor.close();
                        }
                        primaryCursor = dictionaryDatabase.searchIdsByRegex(Lemmatizer.lemmatize(fString));
                        cursorCount = primaryCursor.getCount();
                        // maxResults is reset because the prefix branch may have clamped it.
                        maxResults = Prefs.maxResults;
                        if (maxResults >= cursorCount) {
                            maxResults = cursorCount;
                        }
                        if (cursorCount > 0) {
                            listMode = "zh";
                            appendResults(primaryResults, primaryCursor, 0, maxResults, "zh");
                            updateResultsLayout(true);
                        }
                        break;
                    }
                    // Mode 2 runs an English-side search tagged "z3", so column 0 is read as text;
                    // the regex search is the fallback.
                    case 2: {
                        primaryResults.clear();
                        boolean needFallback = true;
                        if (queryLength <= 8) {
                            if (primaryCursor != null) {
                                primaryCursor.close();
                            }
                            primaryCursor = dictionaryDatabase.searchEnglishLike(queryText);
                            cursorCount = primaryCursor.getCount();
                            if (maxResults >= cursorCount) {
                                maxResults = cursorCount;
                            }
                            if (cursorCount > 0) {
                                listMode = "z3";
                                appendResults(primaryResults, primaryCursor, 0, maxResults, "z3");
                                updateResultsLayout(true);
                                needFallback = false;
                            }
                        }
                        if (needFallback) {
                            String e0 = App.escapeSql(queryText).replaceAll("[^\\p{L}\\p{M}\\p{Nl}\\p{Pc}]", "");
                            if (primaryCursor != null) {
                                primaryCursor.close();
                            }
                            primaryCursor = dictionaryDatabase.findEnglishByRegex(Lemmatizer.lemmatize(e0));
                            matchCount = primaryCursor.getCount();
                            maxResults = Prefs.maxResults;
                            if (maxResults >= matchCount) {
                                maxResults = matchCount;
                            }
                            if (matchCount > 0) {
                                listMode = "z3";
                                appendResults(primaryResults, primaryCursor, 0, maxResults, "z3");
                                updateResultsLayout(true);
                            }
                        }
                        break;
                    }
                    // Mode 3 sends word results to the secondary list and English-side results to
                    // the tertiary list. Each has its own regex fallback when the short-query
                    // search finds nothing or is skipped.
                    case 3: {
                        secondaryResults.clear();
                        tertiaryResults.clear();
                        boolean secondaryFallback = true;
                        boolean tertiaryFallback = true;
                        if (queryLength <= 8) {
                            if (secondaryCursor != null) {
                                secondaryCursor.close();
                            }
                            secondaryCursor = dictionaryDatabase.searchWordsByPrefix(queryText);
                            cursorCount = secondaryCursor.getCount();
                            // maxResults is shared by the secondary and tertiary searches, so it
                            // is reset before each later search clamps it to its own count.
                            if (maxResults >= cursorCount) {
                                maxResults = cursorCount;
                            }
                            if (cursorCount > 0) {
                                listMode = "zh";
                                appendResults(secondaryResults, secondaryCursor, 0, maxResults, "zh");
                                updateResultsLayout(true);
                                secondaryFallback = false;
                            }
                            if (tertiaryCursor != null) {
                                tertiaryCursor.close();
                            }
                            tertiaryCursor = dictionaryDatabase.searchEnglishLike(queryText);
                            matchCount = tertiaryCursor.getCount();
                            maxResults = Prefs.maxResults;
                            if (maxResults >= matchCount) {
                                maxResults = matchCount;
                            }
                            if (matchCount > 0) {
                                tertiaryMode = "z3";
                                appendResults(tertiaryResults, tertiaryCursor, 0, maxResults, "z3");
                                updateResultsLayout(true);
                                tertiaryFallback = false;
                            }
                        }
                        if (secondaryFallback) {
                            String fString2 = App.escapeSql(queryText).replaceAll("[^\\p{L}\\p{M}\\p{Nl}\\p{Pc}]", "");
                            if (secondaryCursor != null) {
                                secondaryCursor.close();
                            }
                            secondaryCursor = dictionaryDatabase.searchIdsByRegex(Lemmatizer.lemmatize(fString2));
                            cursorCount = secondaryCursor.getCount();
                            maxResults = Prefs.maxResults;
                            if (maxResults >= cursorCount) {
                                maxResults = cursorCount;
                            }
                            if (cursorCount > 0) {
                                listMode = "zh";
                                appendResults(secondaryResults, secondaryCursor, 0, maxResults, "zh");
                                updateResultsLayout(true);
                            }
                        }
                        if (tertiaryFallback) {
                            String e1 = App.escapeSql(queryText).replaceAll("[^\\p{L}\\p{M}\\p{Nl}\\p{Pc}]", "");
                            if (tertiaryCursor != null) {
                                tertiaryCursor.close();
                            }
                            tertiaryCursor = dictionaryDatabase.findEnglishByRegex(Lemmatizer.lemmatize(e1));
                            matchCount = tertiaryCursor.getCount();
                            maxResults = Prefs.maxResults;
                            if (maxResults >= matchCount) {
                                maxResults = matchCount;
                            }
                            if (matchCount > 0) {
                                tertiaryMode = "z3";
                                appendResults(tertiaryResults, tertiaryCursor, 0, maxResults, "z3");
                                updateResultsLayout(true);
                            }
                        }
                        break;
                    }
                }
            } else {
                queryIsEnglish = WordRepository.parseSearchKey(queryText).isPrimary;
                int foundCount = 0;
                resultsOutdated = false;
                if (primaryCursor != null) {
                    primaryCursor.close();
                }
                boolean pinyinMode;
                // Pinyin is tried first only when the query looks Latin and the flag toggle
                // (Prefs.isN) is set to the China flag.
                if (queryIsEnglish) {
                    flagButton.setVisibility(View.VISIBLE);
                    pinyinMode = Prefs.isN();
                } else {
                    pinyinMode = false;
                }

                // In pinyin mode the query is converted to a pinyin regex; null means it does not
                // parse as pinyin, so the key or English lookup for the current mode runs instead.
                if (pinyinMode) {
                    String regexQuery = PinyinSyllable.toRegexQuery(queryText);
                    if (regexQuery == null) {
                        switch (jumpCount) {
                            case 1:
                                foundCount = loadMatches(maxResults, primaryResults, 0);
                                break;
                            case 2:
                                foundCount = loadCursorResults(maxResults, "en", 0);
                                break;
                            case 3:
                                // Mode 3 adds up the English results in the tertiary list and the
                                // key matches in the secondary list.
                                foundCount = loadCursorResults(maxResults, "en", 2) + loadMatches(maxResults, secondaryResults, 1);
                                break;
                        }
                    } else {
                        DictionaryDatabase dictionaryDatabase = WordRepository.getWordDefinitionDb(this);
                        if (primaryCursor != null) {
                            primaryCursor.close();
                        }
                        // Pinyin matches go to the primary list tagged "zp" in every mode, and the
                        // final switch then shows the primary list in mode 3 too.
                        primaryCursor = dictionaryDatabase.searchByPinyinPattern(regexQuery);
                        foundCount = primaryCursor.getCount();
                        primaryResults.clear();
                        if (maxResults >= foundCount) {
                            maxResults = foundCount;
                        }
                        if (foundCount > 0) {
                            listMode = "zp";
                            appendResults(primaryResults, primaryCursor, 0, maxResults, "zp");
                            updateResultsLayout(true);
                            // A pinyin match shows the China flag and hides the overlay.
                            flagButton.setImageDrawable(chinaFlagDrawable);
                            overlay.setVisibility(View.GONE);
                        } else {
                            // With no pinyin match, maxResults is restored before the fallback
                            // lookups, since it was clamped to 0 above.
                            maxResults = Prefs.maxResults;
                            switch (jumpCount) {
                                case 1:
                                    foundCount = loadMatches(maxResults, primaryResults, 0);
                                    break;
                                case 2:
                                    foundCount = loadCursorResults(maxResults, "en", 0);
                                    break;
                                case 3:
                                    foundCount = loadCursorResults(maxResults, "en", 2) + loadMatches(maxResults, secondaryResults, 1);
                                    break;
                            }
                        }
                    }
                    // Shows the results when any lookup found rows, and the option panel
                    // otherwise.
                    updateResultsLayout(foundCount != 0);
                } else {
                    // English mode runs key or English lookups first, with pinyin as the fallback
                    // when they find nothing.
                    switch (jumpCount) {
                        case 1:
                            foundCount = loadMatches(maxResults, primaryResults, 0);
                            break;
                        case 2:
                            foundCount = loadCursorResults(maxResults, "en", 0);
                            break;
                        case 3:
                            foundCount = loadCursorResults(maxResults, "en", 2) + loadMatches(maxResults, secondaryResults, 1);
                            break;
                    }

                    // A query with no key or English hit is retried as pinyin when PinyinSyllable
                    // can convert it.
                    if (foundCount == 0) {
                        String regexQuery = PinyinSyllable.toRegexQuery(queryText);
                        if (regexQuery != null) {
                            DictionaryDatabase dictionaryDatabase = WordRepository.getWordDefinitionDb(this);
                            if (primaryCursor != null) {
                                primaryCursor.close();
                            }
                            primaryCursor = dictionaryDatabase.searchByPinyinPattern(regexQuery);
                            foundCount = primaryCursor.getCount();
                            primaryResults.clear();
                            if (maxResults >= foundCount) {
                                maxResults = foundCount;
                            }
                            if (foundCount > 0) {
                                listMode = "zp";
                                appendResults(primaryResults, primaryCursor, 0, maxResults, "zp");
                                overlay.setVisibility(View.GONE);
                                flagButton.setImageDrawable(chinaFlagDrawable);
                            }
                        }
                    }
                    // When nothing is found, the list is cleared; the clear button is hidden only
                    // if the box is empty.
                    if (foundCount == 0) {
                        primaryResults.clear();
                        CharSequence charSequence2 = searchInput.getText();
                        if (charSequence2 == null || charSequence2.length() == 0) {
                            clearButton.setVisibility(View.GONE);
                        }
                        updateResultsLayout(false);
                    } else {
                        updateResultsLayout(true);
                    }
                }
            }
            // Chooses which lists are visible and binds their adapters; these returns skip the
            // empty-query reset below.
            switch (jumpCount) {
                case 1:
                case 2:
                    fillAdapter(getResultAdapter(0), queryText, 0);
                    duoContainer.setVisibility(View.GONE);
                    primaryList.setVisibility(View.VISIBLE);
                    return;
                case 3:
                    // In mode 3, pinyin results sit in the primary list, so that list is shown
                    // instead of the pair.
                    if (listMode.equals("zp")) {
                        fillAdapter(getResultAdapter(0), queryText, 0);
                        duoContainer.setVisibility(View.GONE);
                        primaryList.setVisibility(View.VISIBLE);
                    } else {
                        fillAdapter(getResultAdapter(1), queryText, 1);
                        fillAdapter(getResultAdapter(2), queryText, 2);
                        duoContainer.setVisibility(View.VISIBLE);
                        primaryList.setVisibility(View.GONE);
                    }
                    return;
                default:
                    return;
            }
        }

        // Empty query: all three lists are cleared and their adapters notified, creating any
        // adapter not yet built. The buttons go back to voice only, and the option panel returns.
        primaryResults.clear();
        secondaryResults.clear();
        tertiaryResults.clear();
        getResultAdapter(0).notifyDataSetChanged();
        getResultAdapter(1).notifyDataSetChanged();
        getResultAdapter(2).notifyDataSetChanged();
        flagButton.setVisibility(View.GONE);
        clearButton.setVisibility(View.GONE);
        voiceButton.setVisibility(View.VISIBLE);
        optionButton.setVisibility(View.GONE);
        updateResultsLayout(false);
    }

    /**
     * Handles a tap on a suggestion. The RecyclerView passed in selects which of the three lists
     * the position refers to, and out-of-range positions are ignored; the keyboard is hidden and
     * the word opens in the word screen.
     */
    @Override
    public void onItemClick(View view, int position) {
        List suggestions = null;
        if (view == primaryList) {
            suggestions = primaryResults;
        } else if (view == secondaryList) {
            suggestions = secondaryResults;
        } else if (view == tertiaryList) {
            suggestions = tertiaryResults;
        }
        if (suggestions != null && position >= 0 && position < suggestions.size()) {
            View currentFocusedView = getCurrentFocus();
            if (currentFocusedView == null) {
                currentFocusedView = contentView;
            }
            ((InputMethodManager) getSystemService(MainActivity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
            SuggestionItem item = (SuggestionItem) suggestions.get(position);
            String wordText = item.word;

            // A leading '*' is dropped, so "*hello" opens "hello".
            if (!wordText.isEmpty() && item.word.charAt(0) == '*') {
                wordText = item.word.substring(1);
            }
            App.openWordActivityOnTop(this, wordText);
        }
    }

    /**
     * A long press opens TranslatorsActivity for the item, unless PopupDialog.showOnce returns
     * true, in which case nothing more happens for this press.
     */
    @Override
    public void onItemLongClick(View view, int position) {
        List suggestions = null;
        if (view == primaryList) {
            suggestions = primaryResults;
        } else if (view == secondaryList) {
            suggestions = secondaryResults;
        } else if (view == tertiaryList) {
            suggestions = tertiaryResults;
        }

        if (suggestions != null && position >= 0 && position < suggestions.size()) {
            if (!PopupDialog.showOnce(this)) {
                SuggestionItem item = (SuggestionItem) suggestions.get(position);
                Intent intent = new Intent(this, TranslatorsActivity.class);
                // The item's pinyin field is overwritten with "en" or "th" before it is sent, as
                // in onSearchSubmit.
                if (WordRepository.parseSearchKey(item.word).isPrimary) {
                    item.pinyin = "en";
                } else {
                    item.pinyin = "th";
                }
                intent.putExtra("w", item);
                startActivity(intent);
                View currentFocusedView = getCurrentFocus();
                if (currentFocusedView == null) {
                    currentFocusedView = findViewById(R.id.contentView);
                }
                ((InputMethodManager) getSystemService(MainActivity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
            }
        }
    }
}

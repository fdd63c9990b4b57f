/*
 * Shows translations of one looked-up word in three tabs, each pairing the word's detected source
 * language with a target language stored in Prefs for that tab position. loadTabs fills tabData
 * with one ItemGroup per position, holding the word entries and the target code. The pager adapter
 * receives that same list as its items and builds TranslationFragments, which load the chosen
 * entry's URL into a WebView. Fragments record themselves in the adapter's fragments map by
 * position, so the dialog handlers and onResume can find the visible one, rewrite its data and
 * retitle its tab. onResume may also load an interstitial, which finishWithAd shows when the
 * screen closes.
 */
package info.thana.dictionarychinese.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.BaseBundle;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import info.thana.dictionarychinese.App;
import info.thana.dictionarychinese.R;
import info.thana.dictionarychinese.SuggestionItem;

import app.tts.AdHelper;
import app.tts.BillingManager;
import app.tts.Language;
import app.tts.ItemGroup;
import app.tts.ListOption;
import app.tts.Prefs;
import app.tts.ProgressWebViewClient;
import util.WordEntry;

import app.dialog.ChangeLangDialog;
import app.dialog.ChangeSourceDialog;
import app.dialog.MultiLangDialog;
import app.dialog.PictureDialog;
import app.dialog.PopupDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import info.thana.dictionarychinese.activity.BaseActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class TranslatorsActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {

  /**
   * Word entry lists for tab positions 0, 1 and 2; each is replaced whenever that tab's target
   * language is reloaded.
   */
  private List lang1Words = null;
  private List lang2Words = null;
  private List lang3Words = null;
  /**
   * Comes from the "w" intent extra; its word is the looked-up text and the basis for detecting
   * the source language.
   */
  SuggestionItem suggestionItem;
  Intent launchIntent;
  Resources resources;
  ImageView backButton;
  ImageButton sourceButton;
  ImageButton langButton;
  TextView titleView;
  ImageView changeLangButton;
  ImageView pictureButton;
  ImageView speakButton;

  private ViewPager2 viewPager;
  private TranslatorsActivity.TranslationPagerAdapter pagerAdapter;
  private TabLayout tabLayout;
  private String searchText;
  private ProgressBar progressBar;
  private View.OnClickListener tabClickListener;
  private Language language;
  /**
   * One ItemGroup per tab position, where title holds the target language code. The adapter is
   * handed this same list, so tabData and pagerAdapter.items refer to one list after onCreate.
   */
  private ArrayList tabData;
  /**
   * Decided in onResume from premium state, word length and word count; it only controls whether
   * an interstitial load starts.
   */
  Boolean showAd = false;
  /**
   * Set by the load callback in onResume and cleared on load failure; finishWithAd shows it only
   * when non-null.
   */
  InterstitialAd interstitialAd = null;

  /**
   * Lets fragments hand the activity's single progress bar to their ProgressWebViewClient.
   */
  static ProgressBar getProgressBar(TranslatorsActivity activity) {
    return activity.progressBar;
  }

  private void onBackClick(View v) {

    finishWithAd();
  }

  /**
   * NEW_TASK together with CLEAR_TASK empties the task, so MainActivity starts as its only
   * activity instead of stacking on top of this one.
   */
  private void onHomeClick(View v) {
    Intent intent = new Intent(this, MainActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    startActivity(intent);
    finish();
  }

  /**
   * TabLayoutMediator callback; the title is built from the adapter item at the same position.
   */
  private void configureTab(TabLayout.Tab tab, int position) {

    tab.setText(pagerAdapter.tabTitle(position));
  }

  /**
   * Runs when the word picker closes and does nothing unless a selection changed. items is the
   * same list the dialog options were built from, so selectedIndex maps directly to an entry. If
   * no tracked fragment matches the pager's current item, no page is loaded.
   */
  private void onWordPicked(List items, DialogInterface d) {
    ChangeSourceDialog dlg = (ChangeSourceDialog) d;
    if (!dlg.changed) return;

    WordEntry opt = (WordEntry) items.get(dlg.selectedIndex);

    int currentPosition = viewPager.getCurrentItem();

    TranslatorsActivity.TranslationFragment fragmentAtPosition = null;

    // Map keys are positions, but the match compares each fragment's own position field, so an
    // entry stored under a different key would still be found.
    for (int mp : pagerAdapter.fragments.keySet()) {
      int p = mp;
      TranslatorsActivity.TranslationFragment ff = pagerAdapter.fragments.get(p);
      if (ff == null) continue;
      if (ff.position == currentPosition) {
        fragmentAtPosition = ff;
        break;
      }
    }
    if (fragmentAtPosition != null) {
      fragmentAtPosition.loadPageFor(opt.word);
    }
  }

  /**
   * Builds one ListOption per entry in the current tab, using its index, and marks the entry whose
   * word equals the stashed choice. The stashed value is read with the saved translator page,
   * while the list uses the pager's current item. onPageSelected stores each selected position as
   * that page, so the two normally match.
   */
  @SuppressWarnings("ConstantConditions")
  private void showWordPicker(View v) {

    int current = Prefs.getTranslatorPage();

    String stashed = Prefs.get(language.getCode(),
            ((ItemGroup) tabData.get(current)).title, current);

    int currentPosition = viewPager.getCurrentItem();
    List dd = ((ItemGroup) tabData.get(currentPosition)).items;

    List rr = new ArrayList<>();
    int i = 0;
    for (WordEntry ee : (List<WordEntry>) dd) {
      ListOption option = new ListOption(ee.word, i, ee.word.equals(stashed));
      // Changes the shared WordEntry objects, so the selected flag stays on the entries after the
      // dialog closes.
      ee.selected = ee.word.equals(stashed);
      rr.add(option);
      i++;
    }

    String source = Prefs.get(currentPosition, language.code);
    String langCode = language.code;
    ChangeSourceDialog picker = new ChangeSourceDialog(this, rr, langCode, source);
    // dd is captured so the dismiss handler indexes the same list the options came from.
    picker.setOnDismissListener(d -> onWordPicked(dd, d));
    picker.show();
  }

  /**
   * Applies a new target language to the visible tab only. It stores the new language in Prefs,
   * reloads that position's entries into the lang field, tabData, adapter items and fragment, then
   * shows the snackbar, renames the tab and calls saveLanguage, which loads the page.
   */
  private void onLanguageDialogDismissed(DialogInterface dialog) {

    ChangeLangDialog d = (ChangeLangDialog) dialog;

    if (!d.changed) return;
    String newSource = d.currentLang;

    int currentPosition = viewPager.getCurrentItem();
    // Written first so later Prefs.get(position, code) calls, such as in loadTabData or onResume,
    // return the new target.
    Prefs.set(currentPosition, language.code, newSource);

    TranslatorsActivity.TranslationFragment fragmentAtPosition = null;

    for (int mp : pagerAdapter.fragments.keySet()) {
      int p = mp;
      TranslatorsActivity.TranslationFragment ff = pagerAdapter.fragments.get(p);
      if (ff == null) continue;
      if (ff.position == currentPosition) {
        fragmentAtPosition = ff;
        break;
      }
    }

    if (fragmentAtPosition != null) {

      int posn = fragmentAtPosition.position;
      List newWords;
      if (posn == 0) {
        newWords = WordEntry.loadEntries(language.getCode(), newSource);
        lang1Words = newWords;
        tabData.set(0, new ItemGroup(newWords, newSource));
        pagerAdapter.items.set(0, new ItemGroup(lang1Words, newSource));
        TranslationFragment.setWordData(fragmentAtPosition, new ItemGroup(lang1Words, newSource));
      } else if (posn == 1) {
        newWords = WordEntry.loadEntries(language.getCode(), newSource);
        lang2Words = newWords;
        tabData.set(1, new ItemGroup(newWords, newSource));
        pagerAdapter.items.set(1, new ItemGroup(lang2Words, newSource));
        TranslationFragment.setWordData(fragmentAtPosition, new ItemGroup(lang2Words, newSource));
      } else if (posn == 2) {
        newWords = WordEntry.loadEntries(language.getCode(), newSource);
        lang3Words = newWords;
        tabData.set(2, new ItemGroup(newWords, newSource));
        pagerAdapter.items.set(2, new ItemGroup(lang3Words, newSource));
        TranslationFragment.setWordData(fragmentAtPosition, new ItemGroup(lang3Words, newSource));
      }
      // Shows the entry count for the new pair, but only when it is not exactly one (see
      // showTabSnackbar).
      showTabSnackbar(posn);
      TabLayout.Tab tab = tabLayout.getTabAt(posn);
      if (tab != null) {
        setTabTitle(tab, newSource);
      }
      fragmentAtPosition.saveLanguage(newSource);
    }
  }

  private void showLanguageDialog(View view) {

    int currentPosition = viewPager.getCurrentItem();
    String source = Prefs.get(currentPosition, language.code);
    Dialog dlg = new ChangeLangDialog(this, language.getCode(), source);
    dlg.setOnDismissListener(d -> onLanguageDialogDismissed(d));
    dlg.show();
  }

  /**
   * Opens the multi-language dialog for the source language; its dismissal can reload all three
   * tabs.
   */
  private void onChangeLangClick(View v) {

    showDownloadDialog(language.getCode());
  }

  private void showPictureDialog(View view) {
    PictureDialog picd = new PictureDialog(this, suggestionItem);
    picd.show();
  }

  /**
   * Ignores the dialog unless it was confirmed. saveLanguages runs first, and the loop then
   * re-reads each position's target language from Prefs and reloads all three tabs.
   */
  private void onDownloadDialogDismissed(String sourceLanguageCode, DialogInterface dialog) {
    MultiLangDialog mld = (MultiLangDialog) dialog;
    if (!mld.confirmed) return;
    mld.saveLanguages();

    int currentPosition = viewPager.getCurrentItem();
    TranslatorsActivity.TranslationFragment fragmentAtPosition = null;

    for (int mp : pagerAdapter.fragments.keySet()) {
      int p = mp;
      TranslatorsActivity.TranslationFragment ff = pagerAdapter.fragments.get(p);
      if (ff == null) continue;
      if (ff.position == currentPosition) {
        fragmentAtPosition = ff;
        break;
      }
    }

    // Every position is rebuilt, but the snackbar appears only for the one currently shown.
    for (int i = 0; i < 3; i++) {
      String newLanguageCode = Prefs.get(i, sourceLanguageCode);

      List<WordEntry> newWordList = null;

      if (i == 0) {
        newWordList = WordEntry.loadEntries(sourceLanguageCode, newLanguageCode);
        lang1Words = newWordList;
      } else if (i == 1) {
        newWordList = WordEntry.loadEntries(sourceLanguageCode, newLanguageCode);
        lang2Words = newWordList;
      } else if (i == 2) {
        newWordList = WordEntry.loadEntries(sourceLanguageCode, newLanguageCode);
        lang3Words = newWordList;
      }

      // reset items
      tabData.set(i, new ItemGroup(newWordList, newLanguageCode));
      pagerAdapter.items.set(i, new ItemGroup(newWordList, newLanguageCode));

      // reset fragments if loaded
      if (pagerAdapter.fragments != null) {
        // Looked up by map key; a position without a live fragment is skipped and gets the new
        // group from items when createFragment next builds it.
        TranslatorsActivity.TranslationFragment ff = pagerAdapter.fragments.get(i);
        if (ff != null) {
          TranslatorsActivity.TranslationFragment.setWordData(ff, new ItemGroup(newWordList, newLanguageCode));
          ff.saveLanguage(newLanguageCode);
        }
      }
      if (fragmentAtPosition != null) {
        if (fragmentAtPosition.position == i) {
          showTabSnackbar(i);
        }
      }
      TabLayout.Tab tab = tabLayout.getTabAt(i);
      if (tab != null) {
        setTabTitle(tab, newLanguageCode);
      }
    }
  }

  private void showDownloadDialog(String code) {
    Dialog mainDlg = new MultiLangDialog(this, code);
    mainDlg.setOnDismissListener(dlg -> onDownloadDialogDismissed(code, dlg));
    mainDlg.show();
  }

  /**
   * finish runs whether or not an ad is shown; with a loaded interstitial, AdHelper.adsEnabled is
   * turned off first and the ad is shown over the closing activity.
   */
  public void finishWithAd() {

    if (interstitialAd != null) {
      AdHelper.adsEnabled = false;
      interstitialAd.show(this);
    }
    finish();
  }

  /**
   * Always starts a new tabData list, so it must run before the adapter is built; the adapter
   * keeps a reference to the list that exists at construction. Each position's target code is read
   * from Prefs under the source language code.
   */
  public void loadTabs() {

    String sourceLanguageCode = language.getCode();
    tabData = new ArrayList<>();
    String sourceLanguageCode1 = Prefs.get(0, language.code);
    String sourceLanguageCode2 = Prefs.get(1, language.code);
    String sourceLanguageCode3 = Prefs.get(2, language.code);

    lang1Words = WordEntry.loadEntries(sourceLanguageCode, sourceLanguageCode1);
    lang2Words = WordEntry.loadEntries(sourceLanguageCode, sourceLanguageCode2);
    lang3Words = WordEntry.loadEntries(sourceLanguageCode, sourceLanguageCode3);

    ItemGroup i0 = new ItemGroup(lang1Words, sourceLanguageCode1);
    tabData.add(i0);
    ItemGroup i1 = new ItemGroup(lang2Words, sourceLanguageCode2);
    tabData.add(i1);
    ItemGroup i2 = new ItemGroup(lang3Words, sourceLanguageCode3);
    tabData.add(i2);
  }

  /**
   * Shown only when the tab has zero entries or two or more, never for exactly one. With 3 entries
   * the text is source flag, arrow, target flag, "3", then the dict_available string.
   */
  public void showTabSnackbar(int position) {
    ItemGroup items = (ItemGroup) tabData.get(position);
    int count = items.items.size();
    if (count == 0 || count > 1) {
      String msg = resources.getString(R.string.dict_available);
      msg = Language.toFlagEmoji(language.getCode()) + " ➞ " +
          Language.toFlagEmoji(items.title) + " " + count + msg;
      // coordinatorLayout, like theme, comes from the base activity.
      Snackbar sb = Snackbar.make(coordinatorLayout, msg, Snackbar.LENGTH_LONG);
      TypedValue typedValue = new TypedValue();
      theme.resolveAttribute(R.attr.accentColor, typedValue, true);
      int accentColor = typedValue.data;
      View parent = sb.getView();
      // The snackbar's parent may be a CoordinatorLayout or a FrameLayout; either way it is
      // stretched to full width at the bottom.
      ViewGroup.LayoutParams p = parent.getLayoutParams();
      if (p instanceof CoordinatorLayout.LayoutParams) {
        CoordinatorLayout.LayoutParams snackParams = (CoordinatorLayout.LayoutParams) p;
        snackParams.gravity = Gravity.BOTTOM | Gravity.LEFT | Gravity.RIGHT;
        snackParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        parent.setLayoutParams(snackParams);
      } else if (p instanceof FrameLayout.LayoutParams) {
        FrameLayout.LayoutParams snackParams = (FrameLayout.LayoutParams) p;
        snackParams.gravity = Gravity.BOTTOM;
        snackParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        parent.setLayoutParams(snackParams);
      }
      parent.setBackgroundColor(accentColor);
      // The change action reuses the word picker listener, so it is added only once onCreate has
      // set that listener; with it, the duration becomes 3500 ms in place of LENGTH_LONG.
      if (tabClickListener != null) {
        sb.setAction(R.string.change, tabClickListener);
        sb.setActionTextColor(Color.WHITE);
        sb.setDuration(3500);
      }
      TextView tv = parent.findViewById(R.id.snackbar_text);
      if (tv != null) tv.setTextColor(Color.WHITE);
      sb.show();
    }
  }

  /**
   * Supplies data to a fragment that has none, as after system recreation. A missing language
   * falls back to English with a popup. Position 1 fills lang2Words, 2 fills lang3Words and any
   * other value fills lang1Words. If tabData is still null, loadTabs builds all three slots before
   * this position's slot is overwritten.
   */
  protected ItemGroup loadTabData(int position) {

    if (language == null || language.code == null) {
      language = new Language("en");
      new PopupDialog(this, "Invalid language!", "The source language is not supported.", "OK").show();
    }
    String sourceLanguageCode = Prefs.get(position, language.code);
    List<WordEntry> words = null;
    if (position == 1) {
      words = WordEntry.loadEntries(language.getCode(), sourceLanguageCode);
      lang2Words = words;
    } else if (position == 2) {
      words = WordEntry.loadEntries(language.getCode(), sourceLanguageCode);
      lang3Words = words;
    } else {
      words = WordEntry.loadEntries(language.getCode(), sourceLanguageCode);
      lang1Words = words;
    }
    ItemGroup ig = new ItemGroup(words, sourceLanguageCode);
    // do this only if we don't have array data
    if (tabData == null) {
      loadTabs();
    }
    tabData.set(position, ig);
    return ig;
  }

  /**
   * Uses the given code in place of the adapter item, so the title can be set before or without
   * reading items.
   */
  public void setTabTitle(TabLayout.Tab tab, String sourceLanguageCode) {
    tab.setText(pagerAdapter.tabTitleFor(sourceLanguageCode));
  }

  /**
   * Handles only ImageView clicks. speak_button2 speaks the text of searchInput in the language
   * detected from that text. speak_button speaks searchText as English when the source code is
   * "en", otherwise in the language detected from the word. back_button goes through the back
   * dispatcher and so reaches finishWithAd.
   */
  @SuppressWarnings({"unused", "ConstantConditions"})
  @Override
  public void onClick(View v) {

    if (v != null && v instanceof ImageView) {
      boolean is_en = language.code.equalsIgnoreCase("en");
      if (v.getId() == R.id.speak_button2) {
        String txt = searchInput.getText().toString();
        Language tu = Language.fromText(txt, null);
        if (tu.code.equalsIgnoreCase("en"))
          speakEnglish(txt, "en");
        if (tu.code.equalsIgnoreCase("zh-cn"))
          speak(txt, "zh-cn");
        else
          speak(txt, tu.code);
      } else if (v.getId() == R.id.speak_button) {
        if (is_en)
          speak(searchText, "en");
        else {
          // try to detect the language from data
          Language tu = Language.fromText(searchText, null);
          speak(searchText, tu.code);
        }
      } else if (v.getId() == R.id.back_button) {
        onBackPressed();
      }
    }
  }

  /**
   * The activity closes when no language can be found for the "w" extra. Because language is only
   * set from suggestionItem, reaching the layout code means suggestionItem is non-null. The "m0"
   * extra, true by default, chooses the back button over the home button.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    launchIntent = getIntent();
    suggestionItem = launchIntent.getParcelableExtra("w");
    if (suggestionItem != null) {
      searchText = suggestionItem.word;
      language = Language.fromText(searchText, null);
    }
    if (language == null) {
      finish();
      return;
    }
    boolean showBackButton = launchIntent.getBooleanExtra("m0", true);
    setContentView(R.layout.activity_translators);
    resources = getResources();
    backButton = findViewById(R.id.back_button);
    if (showBackButton) {
      backButton.setOnClickListener(v -> onBackClick(v));
    } else {
      backButton.setVisibility(View.GONE);
      ImageButton homeButton = findViewById(R.id.home_button);
      homeButton.setVisibility(View.VISIBLE);
      homeButton.setOnClickListener(v -> onHomeClick(v));
    }
    // route back presses through finishWithAd
    getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
      @Override
      public void handleOnBackPressed() {
        finishWithAd();
      }
    });

    // Runs before the adapter is built because the adapter takes tabData as its items.
    loadTabs();
    titleView = findViewById(R.id.textview);

    coordinatorLayout = findViewById(R.id.coordinator);
    langButton = findViewById(R.id.lang_button);
    sourceButton = findViewById(R.id.source_button);
    changeLangButton = findViewById(R.id.change_lang_button);
    pictureButton = findViewById(R.id.picture_button);
    speakButton = findViewById(R.id.speak_button);

    titleView.setText(suggestionItem.word);
    // Titles longer than 15 characters keep the first 13 plus "...": a 20-character word shows as
    // 16 characters.
    if (searchText.length() > 15) {
      String trimmedTitle = searchText.substring(0, 13) + "...";
      titleView.setText(trimmedTitle);
    } else {
      setTitle(searchText);
    }

    progressBar = findViewById(R.id.progressBar);
    pagerAdapter = new TranslatorsActivity.TranslationPagerAdapter(this, searchText,
        language.getCode(), tabData);
    viewPager = findViewById(R.id.view_pager);
    // Swiping is off, so pages change only through tab selection or setCurrentItem.
    viewPager.setUserInputEnabled(false);
    viewPager.setAdapter(pagerAdapter);

    tabLayout = findViewById(R.id.tabs);

    new com.google.android.material.tabs.TabLayoutMediator(tabLayout, viewPager,
        (tab, position) -> configureTab(tab, position)).attach();

    // Restores the last tab shown; an out-of-range saved value leaves the pager on position 0.
    int currentPage = Prefs.getTranslatorPage();
    if (currentPage < tabData.size()) {
      viewPager.setCurrentItem(currentPage, false);
    }
    // Created here but registered in onStart, which runs after onCreate; each selection is saved
    // as the translator page and announced with the snackbar.
    pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
      @Override
      public void onPageSelected(int position) {
        super.onPageSelected(position);
        Prefs.setTranslatorPage(position);
        showTabSnackbar(position);
      }
    };
    // One listener serves both the source button and the snackbar's change action.
    tabClickListener = v -> showWordPicker(v);
    sourceButton.setOnClickListener(tabClickListener);
    langButton.setOnClickListener(v -> showLanguageDialog(v));
    changeLangButton.setOnClickListener(v -> onChangeLangClick(v));
    pictureButton.setOnClickListener(v -> showPictureDialog(v));
    speakButton.setOnClickListener(this);
    loadBanner();
  }  // end oncreate

  @Override
  public void onDestroy() {
    // Always call the superclass method first
    super.onDestroy();
  }

  @Override
  public boolean onLongClick(View v) {
    return true;
  }

  /**
   * Stops early when PopupDialog.showOnce reports true. Otherwise it reloads every tracked
   * fragment's entries from the targets stored in Prefs, so changes made while the screen was
   * hidden are picked up. It then calls saveLanguage on the visible fragment, which loads its
   * page, and retitles all three tabs.
   */
  @Override
  public void onResume() {
    super.onResume();

    if (PopupDialog.showOnce(this)) return;

    if (language == null || language.code == null) {
      language = new Language("en");
      new PopupDialog(this, "Invalid language!", "The source language is not supported.", "OK").show();
    }

    int currentPosition = viewPager.getCurrentItem();
    TranslatorsActivity.TranslationFragment fragmentAtPosition = null;

    String sourceLanguageCode = language.code;
    String sourceLanguageCode1 = Prefs.get(0, sourceLanguageCode);
    String sourceLanguageCode2 = Prefs.get(1, sourceLanguageCode);
    String sourceLanguageCode3 = Prefs.get(2, sourceLanguageCode);

    for (int mp : pagerAdapter.fragments.keySet()) {
      int p = mp;
      TranslatorsActivity.TranslationFragment ff = pagerAdapter.fragments.get(p);
      if (ff == null) continue;
      if (ff.position == currentPosition)
        fragmentAtPosition = ff;

      List newWordList;
      // Any position other than 0 or 1 is treated as position 2.
      if (ff.position == 0) {
        newWordList = WordEntry.loadEntries(language.getCode(), sourceLanguageCode1);
        lang1Words = newWordList;
        tabData.set(0, new ItemGroup(newWordList, sourceLanguageCode1));
        pagerAdapter.items.set(0, new ItemGroup(lang1Words, sourceLanguageCode1));
        TranslationFragment.setWordData(ff, new ItemGroup(lang1Words, sourceLanguageCode1));
      } else if (ff.position == 1) {
        newWordList = WordEntry.loadEntries(language.getCode(), sourceLanguageCode2);
        lang2Words = newWordList;
        tabData.set(1, new ItemGroup(newWordList, sourceLanguageCode2));
        pagerAdapter.items.set(1, new ItemGroup(lang2Words, sourceLanguageCode2));
        TranslationFragment.setWordData(ff, new ItemGroup(lang2Words, sourceLanguageCode2));
      } else {
        newWordList = WordEntry.loadEntries(language.getCode(), sourceLanguageCode3);
        lang3Words = newWordList;
        tabData.set(2, new ItemGroup(newWordList, sourceLanguageCode3));
        pagerAdapter.items.set(2, new ItemGroup(lang3Words, sourceLanguageCode3));
        TranslationFragment.setWordData(ff, new ItemGroup(lang3Words, sourceLanguageCode3));
      }
    }
    if (fragmentAtPosition != null) {
      if (fragmentAtPosition.position == 0)
        fragmentAtPosition.saveLanguage(sourceLanguageCode1);
      else if (fragmentAtPosition.position == 1)
        fragmentAtPosition.saveLanguage(sourceLanguageCode2);
      else if (fragmentAtPosition.position == 2)
        fragmentAtPosition.saveLanguage(sourceLanguageCode3);
    }
    pagerAdapter.notifyDataSetChanged();
    TabLayout.Tab tab = tabLayout.getTabAt(0);
    if (tab != null) {
      setTabTitle(tab, sourceLanguageCode1);
    }
    tab = tabLayout.getTabAt(1);
    if (tab != null) {
      setTabTitle(tab, sourceLanguageCode2);
    }
    tab = tabLayout.getTabAt(2);
    if (tab != null) {
      setTabTitle(tab, sourceLanguageCode3);
    }
    // Offers the multi-language dialog when Prefs reports the source language's data is not the
    // newest.
    if (!Prefs.isNewest(language.code)) {
      showDownloadDialog(language.code);
    }

    AdHelper.refreshState();
    // Outside premium, showAd is only ever set to true, so once true it stays true on later
    // resumes. A word of length 7 or longer than 12 always sets it. Otherwise the chance rises
    // with word count: above 128 it is 10, above 1024 it is 16, then 21, 25, 28, 30, and 32 above
    // 15000. For example, a count of 3000 passes 2048 but not 3072, so a draw below 21 sets
    // showAd.
    if (premium) {
      showAd = false;
    } else {
      int wordCount = Prefs.wordCount();
      if (suggestionItem.word != null && (suggestionItem.word.length() == 7 ||
              suggestionItem.word.length() > 12)) {
        showAd = true;
      } else if (wordCount > 128) {
        if (wordCount > 1024) {
          if (wordCount > 2048) {
            if (wordCount > 3072) {
              if (wordCount > 4096) {
                if (wordCount > 7500) {
                  if (wordCount > 15000) {
                    if (App.randomInRange(0, 100) < 32) showAd = true;
                  } else {
                    if (App.randomInRange(0, 100) < 30) showAd = true;
                  }
                } else {
                  if (App.randomInRange(0, 100) < 28) showAd = true;
                }
              } else {
                if (App.randomInRange(0, 100) < 25) showAd = true;
              }
            } else {
              if (App.randomInRange(0, 100) < 21) showAd = true;
            }
          } else {
            if (App.randomInRange(0, 100) < 16) showAd = true;
          }
        } else {
          if (App.randomInRange(0, 100) < 10) showAd = true;
        }
      }
    }
    // Starts a load only when no ad is already held, so repeated resumes do not replace a loaded
    // ad.
    if (showAd && interstitialAd == null) {
      InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000",
          new AdRequest.Builder().build(),
          new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
              interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd ad0) {
              interstitialAd = ad0;
            }
          });
    }
  }  // onresume

  /**
   * Registered in onStart and unregistered in onStop, so selections are handled only while the
   * activity is started.
   */
  ViewPager2.OnPageChangeCallback pageChangeCallback;

  @Override
  protected void onStart() {
    super.onStart();
    viewPager.registerOnPageChangeCallback(pageChangeCallback);
  }

  @Override public void onStop() {
    super.onStop();
    viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
  }

  /**
   * word and language are fixed for the pager's life. The fragments map holds the latest fragment
   * seen for each position, written both when it is created and when its view is built.
   */
  private static class TranslationPagerAdapter extends FragmentStateAdapter {
    private final String word;
    private final String language;
    public List items;
    public Map<Integer, TranslationFragment> fragments = new HashMap<>();

    public TranslationPagerAdapter(androidx.fragment.app.FragmentActivity fragmentActivity,
                                   String searchText, String sourceLanguageCode, List items) {
      super(fragmentActivity);
      word = searchText;  // LOOKED UP WORD
      language = sourceLanguageCode;  // STARTING LANG
      this.items = items;
    }

    /**
     * Fragments are tracked by position. Each call returns a new instance, which replaces the
     * tracked one.
     */
    @Override
    public Fragment createFragment(int position) {
      ItemGroup itemGroup = (ItemGroup) items.get(position);
      TranslationFragment f = TranslationFragment.newInstance(position, word, language, itemGroup);
      fragments.put(position, f);
      return f;
    }

    @Override
    public int getItemCount() {
      return items.size();
    }

    /**
     * Source flag, arrow, then the flag for the target code stored as the item's title.
     */
    public CharSequence tabTitle(int position) {
      ItemGroup itemGroup = (ItemGroup) items.get(position);
      return Language.toFlagEmoji(language)
          + " ➞ " + Language.toFlagEmoji(itemGroup.title);
    }

    public CharSequence tabTitleFor(String newLangCode) {
      return Language.toFlagEmoji(language)
          + " ➞ " + Language.toFlagEmoji(newLangCode);
    }
  }

  /**
   * One tab's page: it keeps its position, source code, looked-up word and ItemGroup, and shows
   * the selected entry's URL in a WebView. Position, source and word go into the arguments Bundle
   * under "sm", "sl" and "w", so they survive recreation; the ItemGroup does not.
   */
  public static class TranslationFragment extends Fragment {
    private String searchText = null;
    private String languageCode = null;
    private ItemGroup wordData = null;
    View rootView = null;
    public int position = 0;
    private WebView webView;

    public TranslationFragment() {
      // Required empty public constructor
    }

    /**
     * Only replaces the data; the page changes on the next reloadPage or loadPageFor call.
     */
    static void setWordData(TranslationFragment fragment, ItemGroup wordData) {
      fragment.wordData = wordData;
    }

    public static TranslationFragment newInstance(int position,
                                                  String searchText, String sourceLanguageCode, ItemGroup wordData) {
      TranslationFragment fragment = new TranslationFragment();
      Bundle args = new Bundle();
      args.putInt("sm", position);
      args.putString("sl", sourceLanguageCode);
      args.putString("w", searchText);
      fragment.setArguments(args);
      // The word data is not put in the Bundle. A fragment recreated by the system starts with
      // null data and takes it from the activity once its view is created.
      fragment.wordData = wordData;
      return fragment;
    }

    /**
     * Restores the Bundle values, then asks the activity for data when none was set, as happens
     * after recreation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      BaseBundle args = getArguments();
      if (args != null) {
        position = args.getInt("sm");
        languageCode = args.getString("sl");
        searchText = args.getString("w");
      }
      TranslatorsActivity ta = (TranslatorsActivity) getActivity();
      if (ta != null) {
        if (wordData == null && ta.language != null) {
          wordData = ta.loadTabData(position);
        }
      }
    }

    /**
     * Registers itself in the adapter map so the activity's position lookups reach the instance
     * that owns a live WebView. No page is loaded here; onResume calls reloadPage once the view
     * exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
      rootView = inflater.inflate(R.layout.fragment_translator, container, false);
      ProgressBar progressBar = getProgressBar((TranslatorsActivity) requireActivity());
      TranslatorsActivity ta = (TranslatorsActivity) requireActivity();
      if (ta.pagerAdapter != null) ta.pagerAdapter.fragments.put(position, this);
      if (wordData == null) wordData = ta.loadTabData(position);
      webView = rootView.findViewById(R.id.webView);
      WebSettings ws = webView.getSettings();
      ws.setDomStorageEnabled(true);
      webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);

      webView.setWebViewClient(new ProgressWebViewClient(progressBar));
      webView.setVisibility(View.VISIBLE);
      return rootView;
    }

    @Override
    public void onStart() {
      super.onStart();
    }

    @Override
    public void onPause() {
      super.onPause();
    }

    @Override
    public void onStop() {
      super.onStop();
    }

    @Override
    public void onDestroyView() {
      super.onDestroyView();
    }

    /**
     * Resumes the WebView and reloads the stored entry, so each return to the tab refreshes the
     * page.
     */
    @Override
    public void onResume() {
      super.onResume();
      if (webView != null) {
        webView.onResume();
      }
      reloadPage();
    }

    /**
     * Removes the map entry only while it still points to this instance. A newer fragment for the
     * same position may already have replaced it, and removing that one would hide the live tab
     * from the activity.
     */
    @Override
    public void onDestroy() {
      Prefs.setWordCount();
      TranslatorsActivity ta = (TranslatorsActivity) getActivity();
      if (ta != null && ta.pagerAdapter != null && ta.pagerAdapter.fragments.get(position) == this) {
        ta.pagerAdapter.fragments.remove(position);
      }
      super.onDestroy();
    }

    @Override
    public void onDetach() {
      super.onDetach();
    }

    /**
     * Stores the target code under lang1, lang2 or lang3 by position; any other position writes
     * nothing. It then looks up the entry remembered for this source, target and position and
     * loads it.
     */
    public void saveLanguage(String newSource) {
      SharedPreferences.Editor langPrefs = BillingManager.getPrefs().edit();
      if (position == 0) {
        langPrefs.putString("lang1", newSource);
      } else if (position == 1) {
        langPrefs.putString("lang2", newSource);
      } else if (position == 2) {
        langPrefs.putString("lang3", newSource);
      }
      langPrefs.apply();

      String entry = Prefs.get(languageCode, newSource, position);
      loadPageFor(entry);
    }

    /**
     * The group's title is the target code, so this reloads the entry remembered for the current
     * language pair.
     */
    public void reloadPage() {
      if (wordData != null) {
        String entry = Prefs.get(languageCode, wordData.title, position);
        loadPageFor(entry);
      }
    }

    /**
     * Finds the first entry whose word matches exactly, remembers it in Prefs and loads its URL
     * after turning every zh-cn into zh-CN and every zh-tw into zh-TW. When nothing matches, an
     * empty URL is loaded.
     */
    public void loadPageFor(String entry) {
      WordEntry wordEntry = null;
      for (WordEntry w : (List<WordEntry>) wordData.items) {
        if (!w.word.equals(entry)) continue;
        wordEntry = w;
        break;
      }
      String url = "";
      if (wordEntry != null) {
        wordEntry.setup(languageCode, wordData.title, searchText);
        Prefs.set(wordEntry.word, languageCode, wordData.title, position);
        url = wordEntry.url.replace("zh-cn", "zh-CN").replace("zh-tw", "zh-TW");
      }
      if (webView != null) {
        webView.loadUrl(url);
      }
    }
  }
}

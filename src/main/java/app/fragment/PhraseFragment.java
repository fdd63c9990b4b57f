/*
 * Builds the character-lookup screen. onCreateView turns each char of word into a WordRecord tab
 * item, using a stub with frequency 1 when the repository has none. Each tab selection or
 * applyThemeAndSize call rebuilds the content through showCurrentTab and buildZiView. buildZiView
 * lays out the headword, reading, stroke count, labels, definitions and similar words at once. For
 * the Words and Compounds sections it registers empty containers in wordLayouts and
 * compoundLayouts, fills them from executor tasks, and posts the results back to the main thread.
 * Static sizes and colours are shared with this package's span classes, which route taps back
 * through openWordFromSpan; paid actions check BillingManager and otherwise offer an upgrade
 * dialog.
 */
package app.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import info.thana.dictionarychinese.App;
import info.thana.dictionarychinese.R;
import info.thana.dictionarychinese.activity.ClassifierActivity;
import info.thana.dictionarychinese.activity.SimilarActivity;
import info.thana.dictionarychinese.activity.UpgradeActivity;
import info.thana.dictionarychinese.activity.WebsActivity;
import info.thana.dictionarychinese.activity.ZiListActivity;

import app.tts.AdHelper;
import app.tts.BillingManager;
import app.tts.ExecutorUtils;
import app.tts.Prefs;
import app.tts.SpanRange;
import app.tts.TextActionCallback;

import app.data.WordRepository;

import app.dialog.ConfirmDialog;
import app.dialog.PopupDialog;

import app.model.Annotation;
import app.model.CharacterTree;
import app.model.WordDetail;
import app.model.WordRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Shows one tab per character of the word being looked up. Each tab renders a character panel, or
 * a plain headword row for characters with no entry. Size and colour fields are set in
 * applyThemeAndSize before showCurrentTab first runs.
 */
public class PhraseFragment extends WordFragment implements View.OnClickListener {

	/**
	 * These sizes are static so the span classes in this package can read them. Every instance
	 * shares them, and the last fragment to run applyThemeAndSize sets them for all.
	 */
	static int baseTextSize = 23;
	static int smallTextSize = 16;
	/**
	 * This holds dp until applyThemeAndSize runs; after that it holds pixels, since that method
	 * multiplies it by density.
	 */
	static int smallPadding = 3;

    int wordColor;
    /**
     * Static so that WordSpan, CompoundSpan and ExpandedWordSpan can colour themselves; every
     * fragment instance overwrites it in applyThemeAndSize.
     */
    static int textColor;
    int accentColor;
    int soundColor;
	/**
	 * Static, like textColor, and set per wordIndex colour set in applyThemeAndSize; it colours
	 * every section header such as "Radical" or "Similar".
	 */
	static int headerColor;
	int posColor;
	int whiteColor;
	int positiveColor;
    /**
     * Holds one WordRecord per char of word, in tab order, so a tab position indexes straight into
     * it. It is filled in onCreateView.
     */
    List tabItems;
	/**
	 * Index of the tab whose panel is shown. It starts at 0 and the tab listener updates it before
	 * calling showCurrentTab.
	 */
	int selectedTab;

    /**
     * Runs the Words and Compounds repository queries off the main thread. It is created in
     * onCreate and shut down in onDestroy, so loads only work between those two calls.
     */
    ExecutorService executor;
	int screenWidth;

	/**
	 * Maps the displayed character to the empty container that buildZiView reserves for its Words
	 * section. addWordsView looks the container up here when the query result arrives.
	 */
	HashMap wordLayouts;
	/**
	 * Maps the character to the container reserved for the Compounds section, which
	 * addCompoundsView fills after fetchCompounds returns.
	 */
	HashMap compoundLayouts;
	/**
	 * Maps the character to the Components container. That container is filled synchronously in
	 * buildZiView, and applyThemeAndSize does not clear this map.
	 */
	HashMap componentLayouts;
	int buttonPadding;

	TabLayout tabLayout;
	private LinearLayout contentLayout;
	int blockMargin;
    /**
     * Recomputed at the start of every buildZiView from baseTextSize and density, so it holds the
     * value for the panel built most recently.
     */
    static int marginPx;
    float textScale = 1.0f;
    int columnCount = 1;
	/**
	 * Side length, in dp, of the square character WebView. applyThemeAndSize replaces it with the
	 * R.integer.zi resource scaled for the size level.
	 */
	int ziTextSize = 128;
	int monoTextSize = 23;
	int listTextSize = 23;
	int definitionTextSize = 20;
	int headwordTextSize = 30;
	/**
	 * MoreWordsSpan and MoreCompoundsSpan read these strings for their upgrade dialog, which is
	 * why they are package-visible instance fields.
	 */
	final String upgradeTitle = "Upgrade required!";
	final String moreUpgradeMessage =
			"Please purchase at least 1 'Upgrade' to enable [MORE] button.";



	/**
	 * The maps are created here, before onCreateView, because both applyThemeAndSize and
	 * buildZiView put entries into them. Each fragment instance gets its own thread pool.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		wordLayouts = new HashMap<>();
		compoundLayouts = new HashMap<>();
		componentLayouts = new HashMap<>();
		executor = ExecutorUtils.newCpuThreadPool();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.fragment_zi, container, false);
		this.container = rootView.findViewById(R.id.layout);
		tabLayout = rootView.findViewById(R.id.tabs_);

		View divider = rootView.findViewById(R.id.divider);
		contentLayout = rootView.findViewById(R.id.cLayout);

        scroll = rootView.findViewById(R.id.scrollView);

		// word is walked one UTF-16 char at a time, and each char gets a tab and a tabItems entry
		// at the same index.
		int len = word.length();

        tabItems = new ArrayList(len);
        int i;
        for (i = 0; i < len; i++) {
            String h = String.valueOf(word.charAt(i));
            // A char with no repository record gets a stub whose frequency of 1 sends buildZiView
            // down its plain headword branch instead of building the full panel.
            WordRecord zi = WordRepository.getCharacterRecord(h);
            if (zi != null)
                tabItems.add(zi);
            else {
                zi = new WordRecord();
                zi.character = h;
                zi.frequency = 1;
                tabItems.add(zi);
            }
            tabLayout.addTab(tabLayout.newTab().setText(h));
        }

        // After the loop i equals len, so for a one-char word the tab strip and divider are hidden
        // because there is nothing to switch between.
        if (i < 2) {
            tabLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }

		// Selecting a tab stores its position and rebuilds the content. The unselected and
		// reselected callbacks are empty, so tapping the current tab again rebuilds nothing.
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				selectedTab = tab.getPosition();
				showCurrentTab();
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});

		// accentColor is resolved from the theme attribute here rather than in applyThemeAndSize.
		// The [MORE], [VIEW] and [COMPARE] labels read it.
		TypedValue typedValue = new TypedValue();
		activity.theme.resolveAttribute(R.attr.accentColor, typedValue, true);
		accentColor = typedValue.data;

        loadAd();

		return rootView;
	}

	@Override
	public void onDestroy() {
        super.onDestroy();
		ExecutorUtils.shutdownQuietly(executor);
    }

	public void loadAd()
	{
		// An ad is requested only when the activity uses the compact layout, into the AdView
		// inside the inflated fragment_zi view.
		if (activity.showCompactLayout) {
			AdHelper.load(null, (AdView) rootView.findViewById(R.id.mrect1Primary));
		}
    }

	/**
	 * Removes the previous panel before adding the new one, so each call rebuilds from scratch. It
	 * needs onCreateView to have filled tabItems and set contentLayout.
	 */
	public void showCurrentTab() {
		contentLayout.removeAllViews();
		WordRecord ziEntry = (WordRecord) tabItems.get(selectedTab);
		contentLayout.addView(buildZiView(ziEntry));
	}

	private ViewGroup buildZiView(WordRecord ziEntry)
	{
		// For example, baseTextSize 21 at density 2 gives (int)(10.5 * 2) = 21 px. Most paddings
		// and margins in the panel derive from this value.
		marginPx = (int) (baseTextSize/2f * density);
		final String m = ziEntry.character;

		// A frequency of 1 produces only a headword row, optionally followed by the web icon. This
		// covers the stub from onCreateView and any real record with that frequency.
		if (ziEntry.frequency == 1) {
			LinearLayout layout = new LinearLayout(activity);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.setPadding(16, 16, 16, 16);
			final WordDetail slangRecord = WordRepository.getEntryByKey(m);
			// When a detail entry exists and its word differs from its traditional form, both
			// forms are shown side by side and each opens a new lookup. Otherwise only the
			// character itself is shown.
			if (slangRecord != null && !slangRecord.word.equals(slangRecord.traditional)) {
				TextView txt = new TextView(activity);
				txt.setTextColor(textColor);
				txt.setText(slangRecord.word);
				txt.setTextSize(headwordTextSize);
				final String x = slangRecord.word;
				txt.setOnClickListener(view -> closeAfterLookupK(x, view));
				layout.addView(txt);
				txt = new TextView(activity);
				txt.setTextColor(textColor);
				txt.setText(slangRecord.traditional);
				txt.setTextSize(headwordTextSize);
				txt.setPadding(marginPx, 0, 0, 0);
				final String n = slangRecord.traditional;
				txt.setOnClickListener(view -> closeAfterLookupL(n, view));
				layout.addView(txt);
			} else {
				TextView txt = new TextView(activity);
				txt.setTextColor(textColor);
				txt.setText(m);
				txt.setTextSize(headwordTextSize);
				txt.setOnClickListener(view -> closeAfterLookupM(m, view));
				layout.addView(txt);
			}
			// The web icon is added only while App.hasNetwork is set. Here its size follows the
			// drawable, unlike the fixed 36 dp icon in the full panel.
			if (App.hasNetwork) {
				ImageView imageView = new ImageView(activity);
                imageView.setClickable(true);
                imageView.setOnClickListener(view -> openWebsOrUpgradeWide(m, view));
                imageView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_more));
				// wordIndex 0 uses the dark colour set picked in applyThemeAndSize, so the icon is
				// tinted white to stay visible.
				if (wordIndex == 0)
					//whiteColor
					imageView.setColorFilter(Color.argb(255, 255, 255, 255));
				LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				textParams.setMargins(36, 0, 4, 0);
				imageView.setLayoutParams(textParams);
				layout.addView(imageView);
			}


			return layout;
		}
		
		// For example, baseTextSize 21 at density 2 gives (int)(14.0) - 2 = 12 px of side padding
		// on the stroke-count button.
		int textViewPadding = (int) (baseTextSize / 3f * density) - 2;
   		// The HTML is built here but is only loaded into the WebView near the end of this method,
   		// after the layout tree is assembled.
   		String svgHtml = App.buildCharacterSvgHtml(ziEntry);

		final WebView webView = new WebView(activity);
		webView.setId(View.generateViewId());

		// On every finger lift the WebView clears its form data, cache and animation and then
		// reloads. Returning false lets the WebView still handle the touch itself.
		webView.setOnTouchListener((view, event) -> {
			// Web view touch event
			if (event.getAction() == MotionEvent.ACTION_UP) {
				webView.clearFormData();
				webView.clearCache(true);
				webView.clearAnimation();
				webView.reload();
			}
			return false;
		});

		// The panel is a vertical group. sectionLayout, holding the WebView and definitionLayout
		// side by side, comes first, followed by runLayout with the list-style sections.
		final LinearLayout group = new LinearLayout(activity);
		group.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The wordIndex 0 colour set gets a full marginPx top gap; other sets get a 1 px gap. Both
		// get twice marginPx below.
		if (wordIndex == 0)
			params.setMargins(0, marginPx, 0, marginPx * 2);
		else
			params.setMargins(0, 1, 0, marginPx * 2);

		group.setLayoutParams(params);

		final LinearLayout sectionLayout = new LinearLayout(activity);
		sectionLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		sectionLayout.setLayoutParams(textViewParams);
		group.addView(sectionLayout);

		// The WebView is square, ziTextSize dp on each side; for example, 128 at density 2 is 256
		// px.
		LinearLayout.LayoutParams webParams = new LinearLayout.LayoutParams(
				(int) (ziTextSize * density), (int) (ziTextSize * density));
		if (wordIndex == 0)
			webParams.setMargins(marginPx, 0, 0, 0);
		ViewGroup.MarginLayoutParams row2Params = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		row2Params.setMargins(marginPx, 0, marginPx, 0);

		RelativeLayout.LayoutParams row3Params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT );
		row3Params.addRule(RelativeLayout.BELOW, sectionLayout.getId());
		row3Params.setMargins(marginPx, marginPx, marginPx, marginPx);

		LinearLayout.LayoutParams row4Params = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		int strokeCount = ziEntry.strokeCount;

		final LinearLayout definitionLayout = new LinearLayout(activity);
		definitionLayout.setOrientation(LinearLayout.VERTICAL);
		definitionLayout.setLayoutParams(row2Params);

		final LinearLayout runLayout = new LinearLayout(activity);
		runLayout.setOrientation(LinearLayout.VERTICAL);
		runLayout.setLayoutParams(row3Params);

		// This row holds the headword forms, the reading and the web icon, and becomes the first
		// child of definitionLayout.
		LinearLayout zhengmaLayout = new LinearLayout(activity);
		zhengmaLayout.setOrientation(LinearLayout.HORIZONTAL);
		zhengmaLayout.setGravity(Gravity.CENTER_VERTICAL);
		zhengmaLayout.setLayoutParams(row4Params);
		zhengmaLayout.setPadding(0, -8, 0, 0);

		final WordDetail slangRecord = WordRepository.getEntryByKey(m);
		TextView txt;

		if (slangRecord != null && !slangRecord.word.equals(slangRecord.traditional)) {
			txt = new TextView(activity);
			txt.setTextColor(textColor);
			txt.setText(slangRecord.word);
			txt.setTextSize(headwordTextSize);
			final String x = slangRecord.word;
			txt.setOnClickListener(view -> closeAfterLookupZ(x, view));
			zhengmaLayout.addView(txt);
			txt = new TextView(activity);
			txt.setTextColor(textColor);
			txt.setText(slangRecord.traditional);
			txt.setTextSize(headwordTextSize);
			final String n = slangRecord.traditional;
			txt.setOnClickListener(view -> closeAfterLookupK(n, view));
            txt.setPadding(marginPx, 0, 0, 0);
			zhengmaLayout.addView(txt);
		} else {
			txt = new TextView(activity);
			txt.setTextColor(textColor);
			txt.setText(m);
			txt.setTextSize(headwordTextSize);
			txt.setOnClickListener(view -> closeAfterLookupZ(m, view));
			zhengmaLayout.addView(txt);
		}

		// The reading is shown at 1.25 times baseTextSize in soundColor. Tapping it calls
		// activity.lookup with the character and "zh-cn".
		String pinyin = ziEntry.pinyin;
		if (pinyin != null) {
			txt = new TextView(activity);
			txt.setPadding(marginPx, marginPx, marginPx, marginPx);
			txt.setTextSize(baseTextSize * 1.25f);
			txt.setTextColor(soundColor);
			txt.setOnClickListener(view -> openTranslation(m, view));
			txt.setText(pinyin);
			zhengmaLayout.addView(txt);
		}

		// This icon is fixed at 36 dp with an 18 dp start margin. It routes through
		// openWebsOrUpgrade, which also checks connectivity before opening WebsActivity.
		if (App.hasNetwork) {
			ImageView imageView = new ImageView(activity);
            imageView.setClickable(true);
            imageView.setOnClickListener(view -> openWebsOrUpgrade(m, view));
			imageView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_more));
			if (wordIndex == 0)
				//whiteColor
				imageView.setColorFilter(Color.argb(255, 255, 255, 255));
			LinearLayout.LayoutParams textParams1 = new LinearLayout.LayoutParams(
                (int) (36 * density), (int) (36 * density));
			textParams1.setMargins((int) (18 * density), 0, 4, 0);
			imageView.setLayoutParams(textParams1);
			zhengmaLayout.addView(imageView);
		}

		// row0 first holds the stroke-count button and the type label. Later it is reassigned to a
		// fresh row that holds the Semantic and Phonetic pairs.
		LinearLayout row0 = new LinearLayout(activity);
		row0.setOrientation(LinearLayout.HORIZONTAL);

		definitionLayout.addView(zhengmaLayout);
		definitionLayout.addView(row0);

		// Stroke counts above 9999 get no button. The label comes from App.ordinalSuffix, and a
		// tap opens the character list for that stroke count.
		if (strokeCount <= 9999) {
            String name = App.ordinalSuffix(strokeCount);
            View.OnClickListener listener =
                view -> lookupNumber(strokeCount, view);
            ViewGroup.MarginLayoutParams layoutParams =
                new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Density is truncated before multiplying, so at density 2.75 the vertical margins are
			// 2 * 2 = 4 px each.
			layoutParams.setMargins(0, (int) density * 2, 0, (int) density * 2);
			txt = new TextView(activity);
			txt.setLayoutParams(layoutParams);
			txt.setTypeface(Typeface.DEFAULT_BOLD);
			txt.setTextColor(textColor);
			txt.setText(name);
			txt.setTextSize(listTextSize);
			txt.setPadding(textViewPadding, 0, textViewPadding, 0);
			txt.setOnClickListener(listener);
			// Button backgrounds follow the same wordIndex split as the colour sets chosen in
			// applyThemeAndSize.
			if (wordIndex == 0)
				txt.setBackground(ContextCompat.getDrawable(activity, R.drawable.button_w));
			else
				txt.setBackground(ContextCompat.getDrawable(activity, R.drawable.button_b));

			row0.addView(txt);
		}

		// givenNames is mapped through pictureTypeLabel, so any value other than g, i or p shows
		// an empty label. The text is cut to one line with an ellipsis.
		if (ziEntry.givenNames != null) {
			txt = new TextView(activity);
			txt.setTextColor(textColor);
			txt.setTypeface(Typeface.DEFAULT_BOLD);
			txt.setText(pictureTypeLabel(ziEntry.givenNames));
			txt.setTextSize(smallTextSize - 2);
			txt.setMaxLines(1);
			txt.setEllipsize(TextUtils.TruncateAt.END);
			LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			labelParams.setMarginStart(marginPx * 2);
			txt.setLayoutParams(labelParams);
			row0.addView(txt);
		}

		String description;
		// Empty strings count as absent, so the shared row is added only when origin or meaning
		// has text.
		boolean descriptionExists = ziEntry.meaning != null && !ziEntry.meaning.isEmpty();
		boolean definitionExists = ziEntry.origin != null && !ziEntry.origin.isEmpty();

		if (descriptionExists || definitionExists) {
			row0 = new LinearLayout(activity);
			row0.setOrientation(LinearLayout.HORIZONTAL);
			definitionLayout.addView(row0);
		}

		// When both are present, both pairs share the one row, with Semantic before Phonetic. A
		// tap on either value opens that text through App.openWordWithHistory.
		if (definitionExists) {
			txt = new TextView(activity);
			txt.setPadding(0, 0, marginPx, 0);
			txt.setTextColor(headerColor);
			txt.setTextSize(smallTextSize);
			txt.setTypeface(Typeface.DEFAULT_BOLD);
			txt.setText("Semantic");
			row0.addView(txt);

			String definition = ziEntry.origin;
			txt = new TextView(activity);
			txt.setTextColor(textColor);
			txt.setText(definition);
			txt.setTextSize(definitionTextSize);
			txt.setOnClickListener(view -> lookupSound(definition, view));
			txt.setPadding(0, 0, marginPx * 2, 0);
			row0.addView(txt);
		}
		if (descriptionExists) {
			txt = new TextView(activity);
			txt.setPadding(0, 0, marginPx, 0);
			txt.setTextColor(headerColor);
			txt.setTextSize(smallTextSize);
			txt.setTypeface(Typeface.DEFAULT_BOLD);
			txt.setText("Phonetic");
			row0.addView(txt);
			description = ziEntry.meaning;

			txt = new TextView(activity);
			txt.setTextColor(textColor);
			txt.setText(description);
			txt.setTextSize(definitionTextSize);
			txt.setOnClickListener(view -> lookupPhonetic(description, view));
			row0.addView(txt);
		}

		// The radical gets its own row, and tapping it lists characters through App.openZiList.
		if (ziEntry.radical != null) {

			LinearLayout row1 = new LinearLayout(activity);
			row1.setOrientation(LinearLayout.HORIZONTAL);
			definitionLayout.addView(row1);
			txt = new TextView(activity);
			txt.setPadding(0, 0, marginPx, 0);
			txt.setTextColor(headerColor);
			txt.setTextSize(smallTextSize);
			txt.setTypeface(Typeface.DEFAULT_BOLD);
			txt.setText("Radical");
			row1.addView(txt);

			String radical = ziEntry.radical;
			txt = new TextView(activity);
			txt.setTextColor(textColor);
			txt.setText(radical);
			txt.setTextSize(definitionTextSize);
			txt.setOnClickListener(view -> lookupRadical(radical, view));
			row1.addView(txt);
		}

		// The CLASSIFIER button appears only when WordRepository.existsWord accepts the character.
		// It is the first child of runLayout, so it sits above Definition.
		if (WordRepository.existsWord(m)) {
			int imgPadding = (int) (4 * density);
			LinearLayout.LayoutParams textParams1 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			textParams1.setMargins(0, 0, 0, imgPadding + 1);
			TextView textView = new TextView(activity);
			textView.setLayoutParams(textParams1);
			textView.setPadding(imgPadding, 2, imgPadding, 2);
			textView.setTextColor(positiveColor);
			textView.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
			textView.setTextSize(smallTextSize);
			textView.setTypeface(Typeface.DEFAULT_BOLD);
			textView.setBackground(ContextCompat.getDrawable(activity, R.drawable.button3));
			textView.setOnClickListener(view -> openClassifier(m, view));
			textView.setText("CLASSIFIER");
			runLayout.addView(textView);
		}
		// Definition and Hint text is selectable, and a TextActionCallback supplies the selection
		// action menu.
		String names = ziEntry.getFormattedNames();
		if (names != null) {
			txt = new TextView(activity);
			txt.setPadding(0, 0, marginPx, 0);
			txt.setTextColor(headerColor);
			txt.setTextSize(smallTextSize);
			txt.setTypeface(Typeface.DEFAULT_BOLD);
			txt.setText("Definition");
			runLayout.addView(txt);

			TextView definitionText = new TextView(activity);
			definitionText.setTextColor(textColor);
			definitionText.setText(names);
			definitionText.setPadding(0, 0, 0, smallPadding);
			definitionText.setPadding(0, 0, 0, smallPadding);
			definitionText.setTextIsSelectable(true);
			definitionText.setCustomSelectionActionModeCallback(new TextActionCallback(activity, definitionText));

			runLayout.addView(definitionText);
		}
		if (!(ziEntry.reference == null || ziEntry.reference.isEmpty())) {
			txt = new TextView(activity);
			txt.setPadding(0, 0, marginPx, 0);
			txt.setTextColor(headerColor);
			txt.setTextSize(smallTextSize);
			txt.setTypeface(Typeface.DEFAULT_BOLD);
			txt.setText("Hint");
			runLayout.addView(txt);

			TextView textView = new TextView(activity);
			textView.setTextColor(textColor);
			textView.setText(ziEntry.reference);
			textView.setPadding(0, 0, 0, smallPadding);
			textView.setTextIsSelectable(true);
			textView.setCustomSelectionActionModeCallback(new TextActionCallback(activity, textView));
			runLayout.addView(textView);
		}

		// The two top-level children are attached only now, once every row has been filled; the
		// layout params are set again at the same time.
		webView.setLayoutParams(webParams);
		definitionLayout.setLayoutParams(row2Params);
		runLayout.setLayoutParams(row3Params);
		sectionLayout.addView(webView);
		sectionLayout.addView(definitionLayout);
		group.addView(runLayout);

		{
			LinearLayout.LayoutParams textParams1 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			LinearLayout layout = new LinearLayout(activity);
			layout.setLayoutParams(textParams1);
			layout.setOrientation(LinearLayout.VERTICAL);
            // The container must be in wordLayouts before loadWordsAsync starts, because
            // addWordsView returns without adding anything when it finds none. The Compounds block
            // below follows the same order.
            wordLayouts.put(m, layout);
			runLayout.addView(layout);
			loadWordsAsync(m);
		}
		{
			LinearLayout.LayoutParams textParams1 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			LinearLayout layout = new LinearLayout(activity);
			layout.setLayoutParams(textParams1);
			layout.setOrientation(LinearLayout.VERTICAL);
			compoundLayouts.put(m, layout);
			runLayout.addView(layout);
			loadCompoundsAsync(m);
		}
		// Components come from splitting ziEntry.note. Unlike Words and Compounds, this section is
		// built right here on the main thread.
		List runes = CharacterTree.splitComponents(ziEntry.note);

		if (!runes.isEmpty()) {
			LinearLayout.LayoutParams textParams1 = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			LinearLayout layout = new LinearLayout(activity);
			layout.setLayoutParams(textParams1);
			layout.setOrientation(LinearLayout.VERTICAL);
			componentLayouts.put(m, layout);
			runLayout.addView(layout);
			final TextView runesText = new TextView(activity);

			int count = runes.size();
			if (m != null && count > 0) {
				LinearLayout componentsLayout = (LinearLayout) componentLayouts.get(m);
				TextView textView1 = runesText;
				txt = new TextView(activity);
				txt.setPadding(0, 0, marginPx, 0);
				txt.setTextColor(headerColor);
				txt.setTextSize(smallTextSize);
				txt.setTypeface(Typeface.DEFAULT_BOLD);
				// The header is plural only when there are two or more components.
				if (runes.size() > 1) {
					txt.setText("Component".concat("s"));
				} else {
					txt.setText("Component");
				}

				componentsLayout.addView(txt);
				final List<SpanRange> ranges = new ArrayList<>();
				final StringBuilder sb = new StringBuilder();
				int p = 0;

				// Each component gets a span over its own chars and is followed by one U+3000, so
				// p advances by its length plus one. For example, components "a" and "bc" span 0–1
				// and 2–4, and [VIEW] then starts at 5.
				for (String a : (List<String>) runes) {
					String x = a;
					sb.append(a);
					int q = p + x.length();

					//noinspection UnnecessaryLocalVariable
					final String a0 = x;

					// Each component span passes 60 to accumulateDelay and opens the component as
					// a new result.
					final ClickableSpan clickableSpan = new ClickableSpan() {
						final String word = a0;

						@Override
						public void onClick(View view) {
							activity.accumulateDelay(60);
							openWordFromSpan(PhraseFragment.this, word);
						}

						@Override
						public void updateDrawState(TextPaint ds) {
							ds.setColor(textColor);
							ds.setUnderlineText(false);
						}
					};
					SpanRange span = new SpanRange(clickableSpan, p, q);
					ranges.add(span);
					sb.append("\u3000");
					p = q + 1;
				}

				// [VIEW] is six chars long, which matches the p to p + 6 range added below.
				sb.append("[VIEW]");
				ClickableSpan clickableSpan = new ClickableSpan() {
					@Override
					public void onClick(View view) {
						activity.accumulateDelay(175);
						boolean flag = true;

						CharacterTree rootTree;
						List<Annotation> annotations;
						String text0;

						// A tap on [VIEW] parses the note into a tree and renders it to text plus
						// a list of annotations. It then hides the flat component line and appends
						// the tree, in a monospace view inside a horizontal scroller, to the
						// Components container.
						rootTree = CharacterTree.parseTree(ziEntry.note, flag, 0);
						annotations = new ArrayList<>();
						text0 = rootTree.render(m, annotations);
						runesText.setVisibility(View.GONE);

						HorizontalScrollView treeScroll = new HorizontalScrollView(activity);
						TypedValue value = new TypedValue();
						Resources.Theme theme = activity.getTheme();
						// These scrollbar and edge-effect setters exist only from API 29, so older
						// devices keep the default colours.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
							theme.resolveAttribute(R.attr.accentColor3, value, true);
							treeScroll.setEdgeEffectColor(value.data);
							treeScroll.setHorizontalScrollbarTrackDrawable(new ColorDrawable(value.data));

							theme.resolveAttribute(R.attr.accentColor2, value, true);
							treeScroll.setHorizontalScrollbarThumbDrawable(new ColorDrawable(value.data));
						}

						LinearLayout.LayoutParams sp = new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
						treeScroll.setLayoutParams(sp);
						FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);

						TextView treeView = new TextView(activity);
						treeView.setTypeface(Typeface.MONOSPACE);
						treeView.setLayoutParams(lp);
						treeView.setTextColor(textColor);
						treeView.setLineSpacing(0, 0.84f);
						treeView.setTextSize(monoTextSize);
						treeView.setMovementMethod(LinkMovementMethod.getInstance());
						treeScroll.addView(treeView);

						SpannableString rendered = new SpannableString(text0);
						// Each annotation gets up to three spans. The 2-char marker span shows the
						// marker as a result, the link span calls lookup with "zh-cn" in
						// soundColor, and the leaf span shows ann.text.
						for (final Annotation ann : annotations) {
							final String marker = String.valueOf(ann.marker);
							ClickableSpan markerSpan = new ClickableSpan() {
								@Override
								public void onClick(View v) {
									activity.showResult(marker);
								}
								@Override
								public void updateDrawState(TextPaint ds) {
									super.updateDrawState(ds);
									ds.setColor(textColor);
									ds.setUnderlineText(false);
								}
							};
							ClickableSpan linkSpan = new ClickableSpan() {
								@Override
								public void onClick(View v) {
									activity.lookup(marker, "zh-cn");
								}
								@Override
								public void updateDrawState(TextPaint ds) {
									super.updateDrawState(ds);
									ds.setColor(soundColor);
									ds.setUnderlineText(false);
								}
							};
							ClickableSpan leafSpan = new ClickableSpan() {
								@Override
								public void onClick(View v) {
									activity.showResult(ann.text);
								}
								@Override
								public void updateDrawState(TextPaint ds) {
									super.updateDrawState(ds);
									ds.setColor(textColor);
									ds.setUnderlineText(false);
								}
							};
							// For example, ann.start 4, length 1 and totalLength 3 give the marker
							// 4–6, the link 6–7 and, since totalLength exceeds 1, the leaf 8–10.
							// The char at 7 gets no span.
							int gEnd = ann.start + 2 + ann.length;
							rendered.setSpan(linkSpan, ann.start + 2, gEnd,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							rendered.setSpan(markerSpan, ann.start, ann.start + 2,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							int textStart = gEnd + 1;
							int textEnd = textStart + ann.totalLength - 1;
							if (ann.totalLength > 1)
							rendered.setSpan(
							leafSpan, textStart, textEnd,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				        }
						treeView.setText(rendered);
						componentsLayout.addView(treeScroll);
					}

					@Override
					public void updateDrawState(TextPaint ds) {
						ds.setColor(accentColor);
						ds.setTypeface(Typeface.DEFAULT_BOLD);
						ds.setUnderlineText(false);
						ds.setTextSize((baseTextSize - 5) * density);
					}
				};

				// The [VIEW] range starts at the p left over after the last component, right after
				// its U+3000.
				ranges.add(new SpanRange(clickableSpan, p, p + 6));
				sb.append("\u3000");
				String text0;

				// sb always holds [VIEW] by this point, and substring removes only the space just
				// appended, so the text still ends with a U+3000.
				if (sb.length() > 0) {
					sb.append(" ");
					text0 = sb.substring(0, sb.length() - 1);
				} else {
					text0 = "";
				}

				SpannableString spannableString = new SpannableString(text0);

				for (SpanRange range : ranges) {
					spannableString.setSpan(range.span, range.start, range.end,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}

				// LinkMovementMethod is what routes taps on the text to the ClickableSpans;
				// without it the spans draw but never fire.
				textView1.setMovementMethod(LinkMovementMethod.getInstance());
				textView1.setText(spannableString, TextView.BufferType.SPANNABLE);
				textView1.setTextSize(baseTextSize - 2);
				textView1.setTextColor(textColor);
				textView1.setPadding(0, 0, 0, smallPadding);
				componentsLayout.addView(textView1);
			}
		}
		String html = svgHtml;

		webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
		// The Similar section is built only when findBySense returns more than one entry; a single
		// result shows nothing.
		List similarWords = WordRepository.findBySense(m);
		if (similarWords.size() > 1) {
			LinearLayout.LayoutParams textParams1 = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			LinearLayout layout = new LinearLayout(activity);
			layout.setLayoutParams(textParams1);
			layout.setOrientation(LinearLayout.VERTICAL);
			runLayout.addView(layout);

			TextView similarTextView = new TextView(activity);
			txt = new TextView(activity);
			txt.setPadding(0, 0, marginPx, 0);
			txt.setTextColor(headerColor);
			txt.setTextSize(smallTextSize);
			txt.setTypeface(Typeface.DEFAULT_BOLD);
			txt.setText("Similar");
			layout.addView(txt);

			final List<SpanRange> ranges = new ArrayList<>();
			final StringBuilder sb = new StringBuilder();
			int p = 0;

			// This uses the same offset scheme as the components: each similar word spans its own
			// chars and is followed by one U+3000.
			for (String a : (List<String>) similarWords) {
				String x = a;
				sb.append(a);
				int q = p + x.length();
				final String a0 = x;

				ClickableSpan clickableSpan = new ClickableSpan() {
					final String word = a0;

					@Override
					public void onClick(View view) {
						activity.accumulateDelay(60);
						openWordFromSpan(PhraseFragment.this, word);
					}

					@Override
					public void updateDrawState(TextPaint ds) {
						ds.setColor(textColor);
						ds.setUnderlineText(false);
					}
				};

				ranges.add(new SpanRange(clickableSpan, p, q));
				sb.append("\u3000");
				p = q + 1;
			}
			// [COMPARE] is nine chars long, which matches the p to p + 9 range below.
			sb.append("[COMPARE]");

			ClickableSpan clickableSpan = new ClickableSpan() {
				private void onUpgradeDismissed(DialogInterface dialog) {
					boolean isOk = ((ConfirmDialog ) dialog).confirmed;
					if (!isOk)
						return;
					Intent intent = new Intent(activity, UpgradeActivity.class);
					activity.startActivity(intent);
				}

				// With any entitlement, a tap starts SimilarActivity with the character in "qx".
				// Otherwise an upgrade dialog appears, and onUpgradeDismissed opens
				// UpgradeActivity only if it was confirmed.
				@Override
				public void onClick(View view) {
					activity.accumulateDelay(150);
					if(BillingManager.hasAnyEntitlement()) {
						Intent intent = new Intent(activity, SimilarActivity.class);
						intent.putExtra("qx", m);
						activity.startActivity(intent);
					}
					else
					{
						Dialog confirmDialog =
							new ConfirmDialog(activity, upgradeTitle, "Please purchase at least 1 'Upgrade' to enable [Compare] button.", "Upgrade");
						confirmDialog.setOnDismissListener( di -> onUpgradeDismissed(di));
						confirmDialog.show();
					}
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					ds.setColor(accentColor);
					ds.setTypeface(Typeface.DEFAULT_BOLD);
					ds.setUnderlineText(false);
					ds.setTextSize((baseTextSize - 5) * density);
				}
			};

			ranges.add(new SpanRange(clickableSpan, p, p + 9));
			sb.append("\u3000");

			String text0 = "";

			if (sb.length() > 0) {
				sb.append(" ");
				text0 = sb.substring(0, sb.length() - 1);
			}

            SpannableString spannableString = new SpannableString(text0);
			for (SpanRange range : ranges) {
				spannableString.setSpan(range.span, range.start, range.end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			similarTextView.setMovementMethod(LinkMovementMethod.getInstance());
			similarTextView.setText(spannableString, TextView.BufferType.SPANNABLE);
			similarTextView.setTextSize(baseTextSize - 2);
			similarTextView.setTextColor(textColor);
			similarTextView.setPadding(0, 0, 0, smallPadding);

			layout.addView(similarTextView);

		}
		return group;
	}

	/**
	 * Every span tap in this package ends here, showing the selected word as a new result in the
	 * activity.
	 */
	private void openWord(String selectedWord) {
		activity.showResult(selectedWord);
	}

	/**
	 * This is static so that the top-level span classes, which hold only the fragment reference,
	 * can reach the private openWord.
	 */
	static void openWordFromSpan(PhraseFragment fragment, String selectedWord) {
		fragment.openWord(selectedWord);
	}

	private void loadCompoundsAsync(String m) {
		// The Handler is bound to the main looper so that the worker thread can post the UI update
		// back to it.
		Handler handler = new Handler(Looper.getMainLooper());
		executor.execute(() -> fetchCompounds(m, handler));
	}

	/**
	 * Runs on the main thread after fetchCompounds. If compoundLayouts holds no layout for m,
	 * nothing is added.
	 */
	private void addCompoundsView(List compounds, String m) {
		// Requires a non-null list. An empty list adds nothing, not even the header.
		int count = compounds.size();
		if (m != null && count > 0) {
			LinearLayout componentsLayout = (LinearLayout) compoundLayouts.get(m);
			if (componentsLayout == null)
				return;
			TextView textView = new TextView(activity);
			TextView txt = new TextView(activity);
			txt.setPadding(0, 0, marginPx, 0);
			txt.setTextColor(headerColor);
			txt.setTextSize(smallTextSize);
			txt.setTypeface(Typeface.DEFAULT_BOLD);
			if (compounds.size() > 1) {
				txt.setText("Compounds");
			} else {
				txt.setText("Compound");
			}

			componentsLayout.addView(txt);
			final List<SpanRange> ranges = new ArrayList<>();
			final StringBuilder sb = new StringBuilder();
			int p = 0;
			int rank = 0;
			// Every compound gets a span, and rank counts them to decide whether [MORE] is needed.
			for (String a : (List<String>) compounds) {
				String x = a;
				sb.append(a);
				int q = p + x.length();
				CompoundSpan clickableSpan = new CompoundSpan(this, a);
				SpanRange span = new SpanRange(clickableSpan, p, q);
				ranges.add(span);
				sb.append("\u3000");
				p = q + 1;
				rank += 1;
			}
			// [MORE] is appended only when there are four or more compounds. For example, four
			// 2-char compounds leave p at 12, so [MORE] spans 12–18.
			if (rank > 3) {
				sb.append("[MORE]");
				MoreCompoundsSpan clickableSpan = new MoreCompoundsSpan(this, m);
				ranges.add(new SpanRange(clickableSpan, p, p + 6));
				sb.append("\u3000");
			}
			String text;

			// the length is taken before the space is added, so the trailing separator is dropped
			int length = sb.length();
			if (length > 0) {
				sb.append(" ");
				text = sb.substring(0, length - 1);
			} else {
				text = "";
			}

			SpannableString ss = new SpannableString(text);
			for (SpanRange range : ranges) {
				ss.setSpan(range.span, range.start, range.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			textView.setMovementMethod(LinkMovementMethod.getInstance());
			textView.setText(ss, TextView.BufferType.SPANNABLE);
			textView.setTextSize(baseTextSize - 2);
			textView.setTextColor(textColor);
			textView.setPadding(0, 0, 0, smallPadding);
			componentsLayout.addView(textView);
		}

	}
	/**
	 * Runs on the executor: it queries compounds with mode 1 and hands the list to
	 * addCompoundsView on the main thread.
	 */
	private void fetchCompounds(String m, Handler handler) {
		final List compounds = WordRepository.findByKeyAndMode(m, 1);
		handler.post(() -> addCompoundsView(compounds, m));
	}

	private void loadWordsAsync(String m) {
		Handler handler = new Handler(Looper.getMainLooper());
		executor.execute(() -> fetchWords(m, handler));
	}

	/**
	 * Returns for a null or empty list, and when no container is registered for m at the time the
	 * posted task runs.
	 */
	private void addWordsView(String m, List words) {
		if (m == null || words == null || words.isEmpty())
			return;

		LinearLayout wordsLayout = (LinearLayout) wordLayouts.get(m);
		if (wordsLayout == null)
			return;
		// wordsText is created up front so that MoreWordsSpan can hold it and later replace its
		// content with the full list.
		TextView wordsText = new TextView(activity);
		TextView textView;
		textView = new TextView(activity);
		textView.setPadding(0, 0, marginPx, 0);
		textView.setTextColor(headerColor);
		textView.setTextSize(smallTextSize);
		textView.setTypeface(Typeface.DEFAULT_BOLD);
		if (words.size() > 1) {
			textView.setText("Word".concat("s"));
		} else {
			textView.setText("Word");
		}
		wordsLayout.addView(textView);

		final List<SpanRange> ranges = new ArrayList<>();
		final StringBuilder sb = new StringBuilder();
		int p = 0;
		int rank = 0;
		// At most seven words get spans. When an eighth element exists, the loop emits [MORE] at p
		// and stops, so a list of exactly seven shows no [MORE].
		for (String a : (List<String>) words) {
			if (rank >= 7) {
				sb.append("[MORE]");
				MoreWordsSpan clickableSpan = new MoreWordsSpan(this, m, wordsText);
				ranges.add(new SpanRange(clickableSpan, p, p + 6));
				sb.append("\u3000");
				break;
			}
            String x = a;
			sb.append(a);
			int q = p + x.length();
			WordSpan clickableSpan = new WordSpan(this, a);
			SpanRange span = new SpanRange(clickableSpan, p, q);
			ranges.add(span);
			sb.append("\u3000");
			p = q + 1;
			rank += 1;
		}


		// the length is taken before the space is added, so the trailing separator is dropped
		int length = sb.length();
		String text0;
		if (length > 0) {
			sb.append(" ");
			text0 = sb.substring(0, length - 1);
		} else {
			text0 = "";
		}

		SpannableString spannableString = new SpannableString(text0);

		for (SpanRange range : ranges) {
			spannableString.setSpan(range.span, range.start, range.end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		wordsText.setMovementMethod(LinkMovementMethod.getInstance());
		wordsText.setText(spannableString, TextView.BufferType.SPANNABLE);
		wordsText.setTextSize(baseTextSize - 2);
		wordsText.setTextColor(textColor);
		wordsText.setPadding(0, 0, 0, smallPadding);
		wordsLayout.addView(wordsText);

	}
	/**
	 * Runs on the executor and posts the query result to addWordsView on the main thread.
	 */
	private void fetchWords(String m, Handler handler) {
		List words = WordRepository.findNamesWith(m);
		handler.post(() -> {
			addWordsView(m, words);
		});
	}

	/**
	 * Each of the four closeAfterLookup methods opens the word through App.openWordAndCloseMain
	 * and then finishes the hosting activity.
	 */
	private void closeAfterLookupZ(String y, View v) {

		App.openWordAndCloseMain(activity, y);
		activity.finish();
	}

	private void closeAfterLookupK(String y, View v) {

		App.openWordAndCloseMain(activity, y);
		activity.finish();
	}

	private void closeAfterLookupL(String y, View v) {

        App.openWordAndCloseMain(activity, y);
        activity.finish();
	}

	private void closeAfterLookupM(String y, View v) {

         App.openWordAndCloseMain(activity, y);
         activity.finish();
	}

    /**
     * App.recentWords is cleared, when present, before ClassifierActivity starts with the
     * character in the "cl" extra.
     */
    private void openClassifier(String y, View v) {
	    Intent intent = new Intent(activity, ClassifierActivity.class);
        intent.putExtra("cl", y);
        if (App.recentWords != null)
            App.recentWords.clear();
        startActivity(intent);
    }

	/**
	 * Opens the reading lookup for the character with "zh-cn".
	 */
	private void openTranslation(String y, View v) {
        activity.lookup(y, "zh-cn");
    }

    private void lookupSound(String y, View v) {

        App.openWordWithHistory(activity, y);
    }

    private void lookupPhonetic(String description, View v) {

        App.openWordWithHistory(activity, description);
    }

    /**
     * Opens the character list for the radical text.
     */
    private void lookupRadical(String radical, View v) {

        App.openZiList(activity, radical);
    }

    /**
     * Opens the character list by number, passing the stroke count through unchanged.
     */
    private void lookupNumber(int strokeCount, View v) {

        App.openZiListById(activity, strokeCount);
	}

    /**
     * Entitled and connected opens WebsActivity with "qx" set to the character and "tx" set to
     * "hanzi". Entitled but offline shows a popup. Not entitled shows the upgrade dialog handled
     * by onUpgradeDismissed.
     */
    private void openWebsOrUpgrade(String y, View v) {

        if(BillingManager.hasAnyEntitlement()) {
			if (App.isNetworkConnected(activity)) {
				Intent webIntent = new Intent(activity, WebsActivity.class);
				webIntent.putExtra("qx", y);
				webIntent.putExtra("tx", "hanzi");
				startActivity(webIntent);
			} else {
				PopupDialog dialog = new PopupDialog(activity, "NO INTERNET", "Internet connection is required.", "OK");
				dialog.show();
			}
        }
        else{
            Dialog confirmDialog =
            new ConfirmDialog(activity, "Upgrade required!", "Please purchase at least 1 'Upgrade' to enable this button.", "Upgrade");
            confirmDialog.setOnDismissListener( di -> onUpgradeDismissed(di));
            confirmDialog.show();
        }
    }

	/**
	 * The cast assumes the dismissed dialog is a ConfirmDialog; UpgradeActivity starts only when
	 * it reports confirmed.
	 */
	private void onUpgradeDismissed(DialogInterface dialog) {
		boolean isOk = ((ConfirmDialog) dialog).confirmed;
		if (isOk) {
			Intent intent = new Intent(activity, UpgradeActivity.class);
			activity.startActivity(intent);
		}
	}

    /**
     * Used by the plain headword row. It passes 320 to accumulateDelay and, when entitled, opens
     * WebsActivity with the same extras but no connectivity check.
     */
    private void openWebsOrUpgradeWide(String y, View v) {
        activity.accumulateDelay(320);
        if(BillingManager.hasAnyEntitlement()) {
            Intent webIntent = new Intent(activity, WebsActivity.class);
            webIntent.putExtra("qx", y);
            webIntent.putExtra("tx", "hanzi");
            startActivity(webIntent);
        }
        else{
            Dialog confirmDialog =
            new ConfirmDialog(activity, "Upgrade required!", "Please purchase at least 1 'Upgrade' to enable this button.", "Upgrade");
            confirmDialog.setOnDismissListener( di -> onUpgradeDismissedTwo(di));
            confirmDialog.show();
        }
    }

	private void onUpgradeDismissedTwo(DialogInterface dialog) {
		boolean isOk = ((ConfirmDialog ) dialog).confirmed;
		if (!isOk)
			return;
		Intent intent = new Intent(activity, UpgradeActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * Maps g, i and p to their labels and returns an empty string for anything else. A null
	 * argument would throw NullPointerException from the switch, so buildZiView checks for null
	 * first.
	 */
	public String pictureTypeLabel(String restrict) {
		switch (restrict) {
			case "g":
				return "PICTOGRAPHIC";
			case "i":
				return "IDEOGRAPHIC";
			case "p":
				return "PICTOPHONETIC";
		}
		return  "";
	}

	/**
	 * Recomputes the sizes and colours from the activity's font level and wordIndex, then rebuilds
	 * the current tab. The static fields it sets apply to every instance in this package.
	 */
	@Override
	public void applyThemeAndSize() {
		super.applyThemeAndSize();

        // The Words and Compounds maps are cleared because showCurrentTab below registers fresh
        // containers. componentLayouts is left as it is.
        if (wordLayouts != null)
            wordLayouts.clear();
        else
            wordLayouts = new HashMap<>();
		if (compoundLayouts != null)
			compoundLayouts.clear();
		else
			compoundLayouts = new HashMap<>();

		// Before the view exists, only the maps are reset; sizes, colours and the rebuild wait for
		// a later call.
		if (rootView == null || container == null)
			return;

		int textSizeLevel = activity.fontSizeLevel;
        // Level 2 falls back to 1 when Prefs.isWide returns false for 420. A level outside 0 to 2
        // keeps whatever sizes were set before.
        if (textSizeLevel == 2 && !Prefs.isWide(activity.getWindowManager(), 420))
			textSizeLevel = 1;

		// ziTextSize is reloaded from the resource on every call, so the per-level factor below
		// never compounds across calls.
		ziTextSize = getResources().getInteger(R.integer.zi);

		if (textSizeLevel == 0) {
			baseTextSize = 18;
			listTextSize = 16;
            monoTextSize = 18;
            smallTextSize = 13;
            textScale = 0.9f;
			blockMargin = 11;
			smallPadding = 3;
			columnCount = 1;
            ziTextSize = (int) (ziTextSize * 1.0);
        } else if (textSizeLevel == 1) {
			baseTextSize = 21;
			listTextSize = 18;
			monoTextSize = 20;
            smallTextSize = 14;
            smallPadding = 4;
			columnCount = 2;
            textScale = 1f;
			blockMargin = 16;
            ziTextSize = (int) (ziTextSize * 1.1);
        } else if (textSizeLevel == 2) {
			baseTextSize = 26;
			listTextSize = 22;
            monoTextSize = 24;
            smallTextSize = 15;
            smallPadding = 5;
            columnCount = 3;
            textScale = 1.1f;
			blockMargin = 21;
            ziTextSize = (int) (ziTextSize * 1.2);
        }
		// Both derived sizes are truncated to int. For example, baseTextSize 21 gives a headword
		// of 25 and a definition of 21; 26 gives 31 and 26.
		headwordTextSize = (int) (baseTextSize * 1.2);
		definitionTextSize = (int) (baseTextSize * 1);

		// Integer division applies here: listTextSize 18 gives (9 - 2) = 7 dp and 22 gives 9 dp,
		// then each is multiplied by density into px.
		buttonPadding = (int) ((listTextSize / 2 - 2) * density);
		// blockMargin and smallPadding become pixels here. Each level branch above first resets
		// them to dp, so repeated calls do not multiply them twice.
		blockMargin = (int) (blockMargin * density);
		smallPadding = (int) (smallPadding * density);

		int textColorId;
		int soundColorId;
		int headerColorId;
		int wordColorId;
		int posColorId;
		int whiteColorId;
		// wordIndex 0 takes the second colour set, matching the white icon tint and button_w
		// background in buildZiView; whiteColor is black otherwise.
		if (wordIndex == 0) {
			textColorId = R.color.text2;
			soundColorId = R.color.sound2;
			headerColorId = R.color.header2;
			wordColorId = R.color.word_c2;
			posColorId = R.color.pos2;
			whiteColorId = R.color.white;
		} else {
			textColorId = R.color.text;
			soundColorId = R.color.sound;
			headerColorId = R.color.header;
			wordColorId = R.color.word_c;
			posColorId = R.color.pos1;
			whiteColorId = R.color.black;
		}

        container.setBackground(App.createBackgroundDrawable(wordIndex));

        DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// With a zero density in the metrics, the width falls back to 360 px.
		if (metrics.density != 0)
			screenWidth = metrics.widthPixels;
		else
			screenWidth = 360;

		wordColor = ContextCompat.getColor(activity, wordColorId);
		// textColor and headerColor are static, so the spans of every fragment read whichever
		// values were set here last.
		textColor = ContextCompat.getColor(activity, textColorId);
		headerColor = ContextCompat.getColor(activity, headerColorId);
		soundColor = ContextCompat.getColor(activity, soundColorId);
		posColor =  ContextCompat.getColor(activity, posColorId );
		whiteColor =  ContextCompat.getColor(activity, whiteColorId );
		positiveColor =  ContextCompat.getColor(activity, R.color.positive);
		// The panel is rebuilt so that the new sizes and colours, and the fresh layout containers,
		// take effect.
		showCurrentTab();
		return;
	}

	/**
	 * Opens ZiListActivity with "m" set to "-" and "w" set to the tapped TextView's trimmed text.
	 * Views that are not TextViews, and null text, are ignored.
	 */
	@Override
	public void onClick(View v) {
		if (v == null || !(v instanceof TextView))
			return;
		CharSequence text = ((TextView) v).getText();
		if (text == null)
			return;
		String y = text.toString().trim();
        Intent intent = new Intent(activity, ZiListActivity.class);
        intent.putExtra("m", "-");
        intent.putExtra("w", y);
        startActivity(intent);
	}
}

/*
 * Lists character records read from a history cursor, either all of them (mode "m2") or those for
 * one radical (mode "m1"), in a RecyclerView backed by EntryAdapter. onCreate builds the UI, picks
 * colours and sizes from the base class's theme and font fields, and calls reloadCursor.
 * reloadCursor fills items with a first window of rows, and the scroll listener then pages further
 * rows from the same open cursor. loadCursorRows marks rows found in the favourites set from
 * HanziDatabase, and that set also controls the clear button. Click and long-click handlers add
 * the character to HanziDatabase and set the App change flags, so other screens can tell the data
 * moved.
 */
package info.thana.dictionarychinese.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import info.thana.dictionarychinese.App;
import info.thana.dictionarychinese.R;
import info.thana.dictionarychinese.SuggestionItem;

import app.tts.DividerDecoration;
import app.tts.EndlessScrollListener;
import app.tts.Prefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.adapter.EntryAdapter;

import app.data.HanziDatabase;
import app.data.WordRepository;

import app.dialog.ConfirmDialog;

import app.model.WordRecord;

public class ZiListActivity extends DictionaryBaseActivity implements EntryAdapter.EntryListener {
    /**
     * Holds WordRecord objects and is shared with the adapter, so every change must be followed by
     * an adapter notify.
     */
    ArrayList items;
    RecyclerView recyclerView;
    EntryAdapter adapter;
    /**
     * Loaded once in onCreate from HanziDatabase.getAllHanzi. It is only emptied on a confirmed
     * clear and is not updated by later clicks.
     */
    Set favourites;
    Cursor cursor;
    String mode;
    Button clearButton;
    Drawable buttonBackground;
    /**
     * Rows loaded on a reload. reloadCursor lowers it to the cursor size, and a restored position
     * raises it in onCreate.
     */
    int windowSize = 30;
    String radical = null;
    FrameLayout header;
    EndlessScrollListener scrollListener;
    float density;

    private void onRemoveDialogDismissed(DialogInterface dialog) {
        // The dismiss listener runs for any way the dialog closes, so data is cleared only when
        // the dialog records a confirmation.
        if (((ConfirmDialog) dialog).confirmed) {
            App.hanziChanged = true;
            App.composeChanged = true;
            App.radicalsChanged = true;
            App.pinyinChanged = true;
            favourites.clear();
            HanziDatabase.clearHanzi();
            // Reloading re-reads the rows, so the favourite marks set on frequency disappear
            // together with the stored characters.
            reloadCursor(mode, radical);
            clearButton.setVisibility(View.GONE);
        }
    }

    private void showRemoveDialog(View v) {
        Dialog dialog = new ConfirmDialog(this, null, "Do you want to remove all \u2022 ?", "Remove");
        dialog.setOnDismissListener(d -> onRemoveDialogDismissed(d));
        dialog.show();
    }

    private void onBackClicked(View v) {
        finish();
    }

    private void onZiClicked(WordRecord word, View v) {
        App.openWordWithHistory(this, word.character);
    }

    /**
     * Moves to startIndex and reads rows through endIndex inclusive, stopping early when
     * moveToNext fails, then returns how many rows were appended. Columns map by position: 0
     * headword, 1 source, 2 pinyin, 3 to 7 text fields, 8 stroke count.
     */
    public int loadCursorRows(List list, Cursor cursor, int startIndex, int endIndex) {
        // On a reload (start 0) hidden first and shown again only if a loaded row is a favourite, so
        // after a reload the button reflects just the rows read so far.
        if (startIndex == 0)
            clearButton.setVisibility(View.GONE);
        cursor.moveToPosition(startIndex);
        int rows = endIndex - startIndex;
        WordRecord word;
        int j = 0;
        for (int i = 0; i <= rows; i++) {
            word = new WordRecord();
            String k = word.headword = cursor.getString(0);
            word.pinyin = cursor.getString(2);
            word.source = cursor.getString(1);
            word.names = cursor.getString(3);
            word.surnames = cursor.getString(4);
            word.reference = cursor.getString(5);
            word.strokes = cursor.getString(6);
            word.medians = cursor.getString(7);
            word.strokeCount = cursor.getInt(8);
            list.add(word);
            j++;
            // frequency 1 marks a favourite row, and onHanziClick and onItemLongClick set the same
            // value.
            if (favourites.contains(k)) {
                word.frequency = 1;
                clearButton.setVisibility(View.VISIBLE);
            }
            if (!cursor.moveToNext())
                break;
        }
        return j;
    }

    @Override
    public void onHanziClick(int pos) {
        WordRecord word = (WordRecord) items.get(pos);
        HanziDatabase.addHanzi(word.headword);
        App.openWordWithHistory(this, word.headword);
        App.composeChanged = true;
        App.hanziChanged = true;
        App.pinyinChanged = true;
        App.radicalsChanged = true;
        word.frequency = 1;
        clearButton.setVisibility(View.VISIBLE);
        adapter.notifyItemChanged(pos);
    }

    /**
     * Closes the previous cursor first, because only the newest one is kept for paging. Mode "m2"
     * reads all history, and any other mode reads rows for radical.
     */
    public void reloadCursor(String mode, String radical) {
        if (cursor != null)
            cursor.close();
        if (mode.equals("m2")) {
            cursor = WordRepository.getHistoryCursorAll();
        } else {
            cursor = WordRepository.getHistoryCursor(radical);
        }
        int cursorSize = cursor.getCount();
        // Clamps the window so that loading does not go past the cursor. With 10 rows and
        // windowSize 30, it becomes 10.
        if (windowSize >= cursorSize) windowSize = cursorSize;
        items.clear();
        // An empty cursor skips loading, so the list ends up empty and the clear button keeps its
        // current visibility.
        if (cursorSize > 0)
            loadCursorRows(items, cursor, 0, windowSize);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPinyinClick(int pos) {
        WordRecord word = (WordRecord) items.get(pos);
        lookup(word.headword, "zh-cn");
    }

    @Override
    public void onItemLongClick(int pos) {
        WordRecord word = (WordRecord) items.get(pos);
        Intent translate_intent = new Intent(this, TranslatorsActivity.class);
        SuggestionItem item = new SuggestionItem();
        item.word = word.headword;
        app.model.WordInfo key = WordRepository.parseSearchKey(item.word);
        if (key.isPrimary) item.pinyin = "en";
        else item.pinyin = "th";
        translate_intent.putExtra("w", item);
        startActivity(translate_intent);
        word.frequency = 1;
        HanziDatabase.addHanzi(word.headword);
        adapter.notifyItemChanged(pos);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zi_list);
        clearButton = findViewById(R.id.clear);
        clearButton.setOnClickListener(v -> showRemoveDialog(v));
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        density = metrics.density;
        recyclerView = findViewById(R.id.list);
        Intent intent = getIntent();
        // The "m" extra must be present, because later mode.equals calls throw on null.
        mode = intent.getStringExtra("m");
        items = new ArrayList();
        adapter = new EntryAdapter(items, this);
        adapter.setListener(this);
        int adapterPos = 0;
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        DividerDecoration divex = new DividerDecoration(ContextCompat.getDrawable(this, R.drawable.div));
        recyclerView.addItemDecoration(divex);
        ImageView buttonImage = (ImageView) findViewById(R.id.back_button);
        buttonImage.setOnClickListener(n -> onBackClicked(n));
        TextView text = (TextView) findViewById(R.id.textview);
        // Pages further rows from the same cursor as the list nears its end, up to
        // Prefs.maxResults at a time.
        scrollListener = new EndlessScrollListener(linearLayoutManager) {
            private void notifyLoaded(int count) {
                // The new rows sit at the end of items, so the inserted range starts at size minus
                // count.
                adapter.notifyItemRangeInserted(items.size() - count, count);
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
            }

            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                int maxResults = Prefs.maxResults;
                int cursorCount = cursor.getCount();
                // Loads only while rows remain. The next block starts at the current item count
                // and ends at count plus Prefs.maxResults, clamped to the cursor size.
                if (totalItemsCount < cursorCount) {
                    int endRow = totalItemsCount + maxResults;
                    if (endRow >= cursorCount)
                        endRow = cursorCount;
                    int n = loadCursorRows(items, cursor, totalItemsCount, endRow);
                    if (n > 0) {
                        // Posting defers the adapter notify until after the current scroll
                        // callback returns.
                        new Handler().post(() -> notifyLoaded(n));
                    }
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
        String lookupText = null;
        int textColor;
        int lookupColor;
        int fontSize = fontSizeLevel;
        if (themeMode == 0) {
            textColor = ContextCompat.getColor(this, R.color.white);
            buttonBackground = ContextCompat.getDrawable(this, R.drawable.button_w);
            lookupColor = ContextCompat.getColor(this, R.color.gray0);
        } else {
            buttonBackground = ContextCompat.getDrawable(this, R.drawable.button_b);
            textColor = ContextCompat.getColor(this, R.color.black);
            lookupColor = ContextCompat.getColor(this, R.color.gray5);
        }
        Drawable backgroundRectangle = App.createBackgroundDrawable(themeMode);
        int soundColor = ContextCompat.getColor(this, R.color.sound);
        // Font level 0 gives 18, level 1 gives 21, and any other level gives 26.
        int baseSize = fontSize == 0 ? 18 : fontSize == 1 ? 21 : 26;
        float f = (float) baseSize / 3f;
        // A third of the base size in dp, converted to pixels, minus 2. Level 1 at density 2 gives
        // 21/3 = 7, 7 × 2 = 14, and 14 - 2 = 12 px.
        int buttonPadding = (int) ((f) * density) - 2;
        adapter.configure(fontSize, themeMode, textColor, lookupColor, soundColor, buttonPadding);
        recyclerView.setBackground(backgroundRectangle);
        favourites = HanziDatabase.getAllHanzi();
        radical = null;
        if (mode.equals("m2")) {
            text.setText("All Characters");
            // A saved list position from the "m2" extra. It is used after the switch to load
            // enough rows and scroll back.
            adapterPos = intent.getIntExtra("m2", 0);
            View viewDivider = (View) findViewById(R.id.divider);
            viewDivider.setVisibility(View.GONE);
        } else if (mode.equals("m1")) {
            radical = intent.getStringExtra("m1");
            // The header is built only when a record for the radical exists. Otherwise the title
            // shows just "Radical" with the radical text.
            final WordRecord word = WordRepository.getCharacterRecord(radical);
            if (word != null) {
                lookupText = word.pinyin;
                ViewGroup.MarginLayoutParams viewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                viewParams.setMargins(0, 0, 0, 0);
                final View view = View.inflate(this, R.layout.zi_listitem, null);
                view.setLayoutParams(viewParams);
                view.setOnClickListener(z -> onZiClicked(word, z));
                final TextView textview = (TextView) view.findViewById(R.id.textview);
                textview.setPadding(buttonPadding, 0, buttonPadding, 0);
                textview.setBackground(buttonBackground);
                final TextView pinyinTextView = (TextView) view.findViewById(R.id.pinyinTextView);
                final TextView lookupTextView = (TextView) view.findViewById(R.id.lookupTextView);
                final WebView webViewPanel = (WebView) view.findViewById(R.id.webview);
                // The header's light background means the white-theme colours are swapped for
                // black and gray5 here.
                if (themeMode == 0) {
                    textColor = ContextCompat.getColor(this, R.color.black);
                    lookupColor = ContextCompat.getColor(this, R.color.gray5);
                }
                textview.setTextColor(textColor);
                lookupTextView.setTextColor(lookupColor);
                pinyinTextView.setTextColor(soundColor);
                String sub = word.getFormattedNames();
                int strokeCount = word.strokeCount;
                // A stroke count of 9999 or more hides the count view.
                if (strokeCount < 9999) {
                    textview.setText(App.ordinalSuffix(strokeCount));
                } else {
                    textview.setVisibility(View.GONE);
                }
                if (lookupText != null) pinyinTextView.setText(word.pinyin);
                if (sub == null || sub.isEmpty()) {
                    lookupTextView.setVisibility(View.GONE);
                } else {
                    lookupTextView.setText(sub);
                    lookupTextView.setVisibility(View.VISIBLE);
                }
                if (fontSize != 0) {
                    if (fontSize == 2) {
                        pinyinTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19f);
                        textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19f);
                        lookupTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                    } else {
                        pinyinTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
                        textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
                        lookupTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                    }
                } else {
                    pinyinTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                    textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                    lookupTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
                }
                final String imageAnimationHtml = App.buildCharacterSvgHtml(word);
                webViewPanel.loadDataWithBaseURL(null, imageAnimationHtml, "text/html", "utf-8", null);
                // Each touch release reloads the same HTML, which restarts the character drawing.
                // Returning false lets the touch go on to the WebView.
                webViewPanel.setOnTouchListener((vs, event) -> {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        webViewPanel.loadDataWithBaseURL(null, imageAnimationHtml, "text/html", "utf-8", null);
                    }
                    return false;
                });
                header = (FrameLayout) findViewById(R.id.header);
                header.addView(view);
            }
            if (lookupText == null) lookupText = "";
            if (radical == null) radical = "";
            text.setText("Radical " + radical + " " + lookupText);
        }
        if (adapterPos != 0) {
            // Loads 16 rows past the saved position so that the target row exists before
            // scrolling. Position 40 gives a window of 56, and the list scrolls to row 39.
            windowSize = adapterPos + 16;
            reloadCursor(mode,radical);
            recyclerView.scrollToPosition(adapterPos - 1);
        } else {
            reloadCursor(mode,radical);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

}

/*
 * Drives a three-step pinyin browser in MainActivity: an initial-letter list, a list of matching
 * readings and a grid of characters for a chosen reading. Tapping a letter runs
 * WordRepository.findStems, and tapping a reading calls showDetail. showDetail builds a row of
 * sibling readings and runs findByTone for the grid. Both queries run on a single-thread executor,
 * so they run in the order they were submitted, and they post their results to the main looper,
 * where only the show methods touch the adapters. The executor lives from onCreate to onDestroy,
 * and the fragment registers itself in the activity's pinyinFragment field from onCreate until
 * onDetach. currentItem records the reading shown, so onResume can reload the grid when
 * App.pinyinChanged is set.
 */
package app.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import info.thana.dictionarychinese.App;
import info.thana.dictionarychinese.GridRecyclerView;
import info.thana.dictionarychinese.R;
import info.thana.dictionarychinese.activity.MainActivity;

import app.adapter.Pinyin2Adapter;
import app.adapter.PinyinAdapter;
import app.adapter.ResultGridAdapter;
import app.data.HanziDatabase;
import app.data.WordRepository;
import app.model.Reading;
import app.model.WordRecord;
import app.tts.BillingManager;
import app.tts.DividerDecoration;
import app.tts.ExecutorUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;

public class PinyinFragment extends Fragment
{
    ExecutorService executor;

    public ResultGridAdapter gridAdapter;
    public Pinyin2Adapter listAdapter;
    public PinyinAdapter letterAdapter;
    public List gridItems;
    public List listItems;
    public List letters;
    RecyclerView firstList;
    RecyclerView secondList;
    MainActivity activity;

    /**
     * Read from BillingManager.hasHsk once in onCreate.
     */
    boolean enabled = false;
    View rootView;
    View.OnClickListener clickListener;
    GridRecyclerView gridView;
    ViewGroup container;
    TableRow row;
    TextView pinyinView;
    Drawable selectedBackground;
    Drawable defaultBackground;

    float density;
    /**
     * Four density-independent pixels converted to pixels and truncated; for example, density 2.75
     * gives (int) 11.0 = 11.
     */
    int padding;
    int soundColor;
    /**
     * Holds the vertical delta of the previous grid scroll callback, not an absolute position.
     */
    int scrollOffset = 0;
    String selectedWord = null;
    /**
     * The reading whose row and grid are shown; onResume reloads the grid for it when
     * App.pinyinChanged is set.
     */
    Reading currentItem = null;

    static void startSearch(PinyinFragment f, String word)
    {
        f.loadLetterItems(word);
    }

    /**
     * Runs on the main thread via the handler posted from queryListItems; it replaces the whole
     * list and hides the second list when there are no results.
     */
    private void showListItems(List result)
    {
        listItems.clear();
        listItems.addAll(result);
        listAdapter.notifyDataSetChanged();
        if (!listItems.isEmpty()) {
            secondList.setVisibility(View.VISIBLE);
        } else {
            secondList.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the executor thread; only the query happens here, and all adapter work is posted
     * back to the main looper.
     */
    private void queryListItems(final String word, Handler handler) {
        final List result = WordRepository.findStems(word);
        handler.post(() -> showListItems(result));
    }

    private void showGridItems(List result)
    {
        gridItems.clear();
        gridItems.addAll(result);
        gridAdapter.notifyDataSetChanged();
    }

    private void queryGridItems(final String word, Handler handler)
    {
        // The saved set is read once per query, and the records are updated before posting, so the
        // main thread only ever receives an already-marked list.
        final  List result = WordRepository.findByTone(word);
        final Set hsk = HanziDatabase.getAllHanzi();
        // flag the entries that are already in the saved set
        for (Object o : result) {
            WordRecord w = (WordRecord) o;
            if (hsk.contains(w.headword))
                w.frequency = 1;
        }
        handler.post(() -> showGridItems(result));
    }

    /**
     * Used by the header view and by every row cell, which all carry their Reading as the view
     * tag; the tapped reading becomes the shown one and its pinyin is passed to activity.lookup.
     */
    private void onItemClicked(View v)
    {
        Reading item = (Reading) v.getTag();
        showDetail(item);
        String headword = item.text;
        final String py = WordRepository.getPinyinOf(headword);
        activity.lookup(py, "zh-cn");
    }

    private void loadLetterItems(String word)
    {
        final String key = word;
        // Bound to the main looper, so results reach the UI thread even though the query runs on
        // the executor.
        final Handler handler = new Handler(Looper.getMainLooper());
        // On a single-thread pool, a later tap queues behind any earlier query, and results are
        // shown in the order the taps happened.
        executor.execute(() -> queryListItems(key, handler));
    }

    private void loadGridItems(String word) {
        final String key = word;
        final Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(() -> queryGridItems(key, handler));
    }

    public PinyinFragment()
    {
    }

    public static PinyinFragment newInstance()
    {
        PinyinFragment fragment = new PinyinFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When no activity is attached yet, all activity-derived fields keep their defaults; only
        // the executor is always created.
        MainActivity a = (MainActivity) getActivity();
        activity = a;
        if (a != null) {
            // Makes this fragment reachable from the activity until onDetach clears the field.
            activity.pinyinFragment = this;
            density = activity.getResources().getDisplayMetrics().density;
            padding = (int) (4.0f * density);
            enabled = BillingManager.hasHsk();
            soundColor = ContextCompat.getColor(activity, R.color.sound);
            clickListener = this::onItemClicked;
            selectedBackground = ContextCompat.getDrawable(activity, R.drawable.rect_frame);
            defaultBackground = ContextCompat.getDrawable(activity, R.drawable.rect_frame2);
        }
        // Shut down in onDestroy; all list and grid queries are submitted to this one thread.
        executor = ExecutorUtils.newSingleThreadPool();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_pinyin, container, false);
        gridItems = new ArrayList();
        letters = new ArrayList();
        listItems = new ArrayList();

        this.container = rootView.findViewById(R.id.container);
        row = rootView.findViewById(R.id.row);
        pinyinView = rootView.findViewById(R.id.pinyin);
        // clickListener must already be set in onCreate, otherwise the header view gets a null listener.
        pinyinView.setOnClickListener(clickListener);
        firstList = rootView.findViewById(R.id.list1);
        secondList = rootView.findViewById(R.id.list2);

        int resId = activity.themeMode == 0 ? R.drawable.div_b : R.drawable.div_w;
        firstList.setBackground(ContextCompat.getDrawable(activity, resId));
        secondList.setBackground(ContextCompat.getDrawable(activity, resId));

        DividerDecoration decoration = new DividerDecoration(ContextCompat.getDrawable(activity, resId));
        LinearLayoutManager llm = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        firstList.setLayoutManager(llm);
        // Each RecyclerView needs its own layout manager, so a second instance is created rather
        // than reusing the first.
        llm = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        secondList.setLayoutManager(llm);

        firstList.addItemDecoration(decoration);
        secondList.addItemDecoration(decoration);
        firstList.setItemAnimator(new DefaultItemAnimator());
        secondList.setItemAnimator(new DefaultItemAnimator());


        letterAdapter = new PinyinAdapter(activity, letters);
        letterAdapter.setTextSizeMode(activity.fontSizeLevel);
        listAdapter = new Pinyin2Adapter(activity, listItems);
        listAdapter.setTextSizeMode(activity.fontSizeLevel);
        firstList.setAdapter(letterAdapter);
        secondList.setAdapter(listAdapter);

        firstList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView list, int x, int y) {
                super.onScrolled(list, x, y);
                // Only a downward scroll of more than 15 pixels in one callback hides the
                // keyboard.
                if (y > 15) {
                    activity.hideKeyboard();
                }
            }
        });

        secondList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView list, int x, int y) {
                super.onScrolled(list, x, y);
                if (y > 15) {
                    activity.hideKeyboard();
                }
            }
        });

        letterAdapter.setItemClickListener(new PinyinAdapter.PinyinItemListener() {
            @Override
            public void onItemClick(View view, int position) {

                // The grid and row are hidden before the new list query starts, so the old
                // reading's detail is not shown with a new letter's results.
                clearGrid();
                selectedWord = (String) letters.get(position);
                startSearch(PinyinFragment.this, selectedWord);
                // Sets the reading list's selectedPosition to -1 right after the new query is
                // queued, so the selection made for the previous letter is cleared.
                listAdapter.selectedPosition = -1;
                activity.hideKeyboard();
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });


        listAdapter.setItemClickListener(new Pinyin2Adapter.Pinyin2ItemListener() {
            @Override
            public void onItemClick(View view, int position) {
                activity.hideKeyboard();
                // Guards against a position from a tap that arrives after the list was replaced by
                // a shorter result.
                if (position >= listItems.size())
                    return;
                Reading item = (Reading) listItems.get(position);
                showDetail(item);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });

        // Reset on each view creation; onResume reloads the grid only once this has been set elsewhere
        // and a reading is shown.
        App.pinyinChanged = false;

        gridView = rootView.findViewById(R.id.gridView);
        gridAdapter = new ResultGridAdapter(gridItems, activity.fontSizeLevel);
        gridView.setAdapter(gridAdapter);
        RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView list, int x, int y) {
                // The keyboard is hidden on any non-zero scroll whose delta differs from the
                // previous callback's.
                if (y != 0 && scrollOffset != y) {
                    activity.hideKeyboard();
                }
                scrollOffset = y;
            }
        };

        gridView.addOnScrollListener(scrollListener);
        gridAdapter.listener = new  ResultGridAdapter.GridItemListener () {
            @Override
            public void onPinyinClick(int position) {
                // Each grid callback checks the position against the current list first, because
                // the list can be cleared by clearGrid or refilled after the tap was made.
                if (position >= gridItems.size())
                    return;
                WordRecord item = (WordRecord) gridItems.get(position);
                activity.lookup(item.headword, "zh-cn");
            }

            @Override
            public void onWebViewTouchUp(int position) {
                activity.hideKeyboard();
                if (position >= gridItems.size())
                    return;
                WordRecord item = (WordRecord) gridItems.get(position);
                activity.lookup(item.headword, "zh-cn");
            }

            @Override
            public void onContainerClick(int position) {
                activity.hideKeyboard();
                if (position >= gridItems.size())
                    return;
                WordRecord item = (WordRecord) gridItems.get(position);
                App.openWordWithHistory(activity, item.headword);
                // Saves the character and marks the record, so the grid redraws it as saved
                // without running the query again.
                HanziDatabase.addHanzi(item.headword);
                item.frequency = 1;
                gridAdapter.notifyItemChanged(position);
            }

            @Override
            public void onRankClick(int position) {
                activity.hideKeyboard();
                if (position >= gridItems.size())
                    return;
                WordRecord item = (WordRecord) gridItems.get(position);
                // Passes the record's strokeCount as the id for App.openZiListById.
                App.openZiListById(activity, item.strokeCount);
            }

            @Override
            public void onTypingClick(int position) {
                activity.hideKeyboard();
                if (position >= gridItems.size())
                    return;
                WordRecord item = (WordRecord) gridItems.get(position);
                activity.appendToSearch(item.headword);
            }

            @Override
            public void onMarkClick(int position) {
                // This toggle keeps the in-memory flag and HanziDatabase in step, so the grid
                // redraws at once without another findByTone query.
                WordRecord result = (WordRecord) gridItems.get(position);
                if (result.frequency == 1) {
                    result.frequency = 0;
                    HanziDatabase.removeHanzi(result.headword);
                }
                else {
                    result.frequency = 1;
                    HanziDatabase.addHanzi(result.headword);
                }

                gridAdapter.notifyItemChanged(position);
            }
        };
        // The fixed set of 23 initial letters offered in the first list; tapping one passes that
        // letter to findStems.
        String[] array = {"a","b","c","d","e","f","g","h","j","k","l","m","n","o","p","q","r","s","t","w","x","y","z"};
        letters.addAll(Arrays.asList(array));
        letterAdapter.notifyDataSetChanged();
        return rootView;
    }


    @Override
    public void onDestroy() {
        // Stops the query thread when the fragment is destroyed.
        ExecutorUtils.shutdownQuietly(executor);
        super.onDestroy();
    }


    @Override
    public void  onDetach() {
        // The activity reference is read again here so the activity's pinyinFragment field is
        // cleared only when an activity is still attached.
        MainActivity a = (MainActivity) getActivity();
        activity = a;
        if (a != null) {
            activity.pinyinFragment = null;
        }
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag stays set when no reading is shown yet, so the grid is reloaded on a later
        // resume after a reading is chosen.
        if (App.pinyinChanged) {
            if (currentItem != null) {
                loadGridItems(currentItem.pinyin);
                App.pinyinChanged = false;
            }
        }
        refreshLetters();
    }

    /**
     * Empties the grid at once and hides the container holding the row and the grid; populateRow
     * makes the container visible again.
     */
    public void clearGrid()
    {
        gridItems.clear();
        gridAdapter.notifyDataSetChanged();
        container.setVisibility(View.GONE);
    }

    public void showDetail(Reading item)
    {
        // The row is built first and currentItem is set before the grid query is queued, so
        // onResume sees the reading even while its grid is still loading.
        populateRow(item);
        currentItem = item;
        loadGridItems(item.pinyin);
    }


    /**
     * Fills the table row with one cell per reading returned by findSuffixed for the text minus
     * its last character. For example, text "abc" queries "ab". The text must be non-empty,
     * because substring(0, -1) would throw. Equal weights and zero widths give every cell the same
     * width.
     */
    public void populateRow(Reading item)
    {
        row.removeAllViews();

        String headword = item.text;
        String term = headword.substring(0 , headword.length() - 1);
        List collection = WordRepository.findSuffixed(term);
        int n = collection.size();

        // shared by all cells between the first and the last
        TableRow.LayoutParams params = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        // Inner cells get half the padding on each side, so two neighbours together leave a full
        // padding gap, matching the outer edges.
        params.setMargins(padding/2, padding, padding/2, padding);

        for(int i = 0; i < n; i++)
        {
            Reading t = (Reading) collection.get(i);
            TextView textView = new TextView(activity);
            // Only the cell whose text matches the chosen reading gets the selected frame.
            if (t.text.equals(item.text))
                textView.setBackground(selectedBackground);
            else
                textView.setBackground(defaultBackground);

            textView.setTextColor(soundColor);
            textView.setText(t.pinyin);
            textView.setTag(t);
            // Each cell is tagged with its Reading, so a tap makes that sibling reading the shown
            // one through onItemClicked.
            textView.setOnClickListener(clickListener);

            // A single cell gets full padding on all sides; otherwise the first and last cells get
            // full padding on their outer edge and half on their inner edge.
            if (n  == 1)
            {
                TableRow.LayoutParams itemParams = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                itemParams.setMargins(padding, padding, padding, padding);
                textView.setLayoutParams(itemParams);
            }
            else if (i == 0)
            {
                TableRow.LayoutParams itemParams = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                itemParams.setMargins(padding, padding, padding/2, padding);
                textView.setLayoutParams(itemParams);
            }
            else if (i == n - 1)
            {
                TableRow.LayoutParams itemParams = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                itemParams.setMargins(padding/2, padding, padding, padding);
                textView.setLayoutParams(itemParams);
            }
            else
            {
                textView.setLayoutParams(params);
            }
            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            textView.setPadding(0, padding, 0, padding);
            row.addView(textView);
        }
        pinyinView.setText(item.pinyin);
        // Tagging the header with the current reading makes a tap on it run showDetail again for
        // the same reading.
        pinyinView.setTag(item);
        pinyinView.setTextColor(soundColor);

        container.setVisibility(View.VISIBLE);
    }
    public void refreshLetters()
    {
        letterAdapter.notifyDataSetChanged();
    }
}

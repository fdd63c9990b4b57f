/*
 * Shows a list of characters grouped into 17 numbered sections and, when one is tapped, fills a
 * detail panel with its meaning, pinyin and an HTML rendering in a WebView, then searches words
 * for it into a grid. Loading and searching run on an executor, and results are posted to a
 * main-looper Handler that replaces the shared lists in place and notifies the matching adapter.
 * Grid words whose headword is in HanziDatabase's set get frequency 1, and the grid's mark and
 * open callbacks keep that flag and the database in step. The fragment registers itself on the
 * activity's radicalFragment while attached, and its executor lives from onCreate to onDestroy.
 */
package app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import info.thana.dictionarychinese.App;
import info.thana.dictionarychinese.GridRecyclerView;
import info.thana.dictionarychinese.R;
import info.thana.dictionarychinese.activity.MainActivity;

import app.tts.BillingManager;
import app.tts.ExecutorUtils;

import app.adapter.RadicalAdapter;
import app.adapter.ResultGridAdapter;

import app.data.HanziDatabase;
import app.data.WordRepository;

import app.model.ExtendedEntry;
import app.model.WordRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;

public class RadicalsFragment extends Fragment {
    /**
     * ExtendedEntry list behind characterAdapter; only changed in place on the main thread, so the
     * adapter keeps the same reference.
     */
    public List characters;
    public RadicalAdapter characterAdapter;

    /**
     * Grid adapter over radicals, which holds WordRecord search results.
     */
    public ResultGridAdapter radicalAdapter;
    public List radicals;

    MainActivity activity;
    View rootView;
    RecyclerView listView;

    GridRecyclerView gridView;

    public TextView meanView, pinyinView;
    public WebView webView;
    /**
     * Runs loads and searches off the main thread; created in onCreate and shut down in onDestroy.
     */
    ExecutorService executor;

    boolean darkTheme = false;

    public LinearLayout container;
    /**
     * Currently tapped character; its isCommon flag is the only one set to true.
     */
    ExtendedEntry selectedCharacter = null;

    static void search(RadicalsFragment mFragment, String keyword) {
        mFragment.searchAsync(keyword);
    }

    /**
     * Clears and refills the same list so the adapter, built over it, sees the new items; called
     * on the main thread through a Handler.
     */
    private void showCharacters(List list) {
        characters.clear();
        characters.addAll(list);
        characterAdapter.notifyDataSetChanged();
    }

    /**
     * Builds one flat list: for each group i from 1 to 17 a header entry with level 1 and rank i,
     * then every entry stored under key i. For example, group 1 yields the rank 1 header followed
     * by group 1's entries. The result is posted so the adapter is updated on the main thread.
     */
    private void loadRadicals(Handler handler) {
        SparseArray dict = WordRepository.getSparseAll();
        // 320 is only the starting capacity; the list grows as needed.
        List list = new ArrayList(320);

        for (int i = 1; i < 18; i++) {
            // header entry, followed by the entries of group i
            ExtendedEntry entry = new ExtendedEntry();
            entry.level = 1;
            entry.rank = i;
            list.add(entry);

            List hanziList = (List) dict.get(i);
            list.addAll(hanziList);
        }

        handler.post(() -> showCharacters(list));
    }

    private void showRadicals(List list) {
        radicals.clear();
        radicals.addAll(list);
        radicalAdapter.notifyDataSetChanged();
    }

    /**
     * Runs on the executor; words whose headword is in the Hanzi set get frequency 1, while others
     * keep the value the repository returned.
     */
    private void loadSearchResults(String keyword) {
        List list = WordRepository.findByQuery(keyword);
        Set allMarked = HanziDatabase.getAllHanzi();
        // Unchecked cast: the query result is treated as a list of WordRecord.
        for (WordRecord entry : (List<WordRecord>) list) {
            if (allMarked.contains(entry.headword)) {
                entry.frequency = 1;
            }
        }

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> showRadicals(list));
    }

    /**
     * Does nothing until a character has been tapped.
     */
    private void onPinyinClick(View v) {
        if (selectedCharacter != null) {
            activity.lookup(selectedCharacter.character, "zh-cn");
        }
    }

    private void onMeanClick(View v) {
        if (selectedCharacter != null) {
            App.openZiList(activity, selectedCharacter.character);
        }
    }

    /**
     * The Handler targets the main looper, so the background load can post its result back there.
     */
    private void startLoadingRadicals() {
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(() -> loadRadicals(handler));
    }

    private void searchAsync(String keyword) {
        executor.execute(() -> loadSearchResults(keyword));
    }

    /**
     * Vertical delta from the grid's previous scroll event.
     */
    int scrollState = 0;

    /**
     * Creates the fragment with an empty arguments bundle.
     */
    public static RadicalsFragment newInstance() {
        RadicalsFragment fragment = new RadicalsFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers this fragment on the activity so the activity can reach it; onDetach clears
        // the field.
        activity = (MainActivity) getActivity();
        if (activity != null) {
            activity.radicalFragment = this;
            darkTheme = BillingManager.hasHsk();
        }
        // Must exist before onCreateView, which starts the first load.
        executor = ExecutorUtils.newSingleThreadPool();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_radicals, container, false);
        // Fresh lists on each view creation; the adapters created below are built over these new
        // instances.
        radicals = new ArrayList();
        characters = new ArrayList();

        pinyinView = (TextView) rootView.findViewById(R.id.pinyin);
        pinyinView.setOnClickListener(v -> onPinyinClick(v));

        meanView = (TextView) rootView.findViewById(R.id.mean);
        this.container = (LinearLayout) rootView.findViewById(R.id.container);

        this.container.setOnClickListener(v -> onMeanClick(v));
        webView = (WebView) rootView.findViewById(R.id.webview);

        listView = (RecyclerView) rootView.findViewById(R.id.list);
        LinearLayoutManager llm = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(llm);
        listView.setItemAnimator(new DefaultItemAnimator());

        characterAdapter = new RadicalAdapter(activity, characters);
        characterAdapter.setDisplayOptions(activity.fontSizeLevel, activity.themeMode);
        listView.setAdapter(characterAdapter);

        // Captured for the static search helper called from the click callback.
        RadicalsFragment f = this;

        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 10) {
                    activity.hideKeyboard();
                }
            }
        });

        characterAdapter.setItemClickListener(new RadicalAdapter.RadicalItemListener() {
            @Override
            public void onItemClick(View view, int pos) {
                activity.hideKeyboard();

                // Clears isCommon on every entry, then sets it on the tapped one, so at most one
                // entry carries it.
                for (ExtendedEntry c : (List<ExtendedEntry>) characters) {
                    c.isCommon = false;
                }

                selectedCharacter = (ExtendedEntry) characters.get(pos);
                if (selectedCharacter != null) {
                    selectedCharacter.isCommon = true;
                    RadicalsFragment.this.container.setVisibility(View.VISIBLE);

                    meanView.setText(selectedCharacter.meaning);
                    pinyinView.setText(selectedCharacter.pinyin);

                    // Starts the background search; the grid fills later when the results are
                    // posted.
                    RadicalsFragment.search(f, f.selectedCharacter.character);

                    String html = App.buildCharacterSvgHtml((ExtendedEntry) selectedCharacter);
                    webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);

                    // The touch listener is replaced on each tap so it uses the current html. A
                    // press reloads the same page, a release appends the character to the search,
                    // and returning false lets the WebView still handle the touch.
                    webView.setOnTouchListener((v, event) -> {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN: {
                                webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                                break;
                            }
                            case MotionEvent.ACTION_UP: {
                                activity.appendToSearch(selectedCharacter.character);
                                break;
                            }
                            default:
                                break;
                        }

                        return false;
                    });
                } else {
                    // A null list element hides the detail panel.
                    RadicalsFragment.this.container.setVisibility(View.GONE);
                }
            }

            @Override
            public void onItemLongClick(View view, int pos) {
            }
        });
        View v = rootView.findViewById(R.id.gridView);
        gridView = (GridRecyclerView) v;
        radicalAdapter = new ResultGridAdapter(radicals, activity.fontSizeLevel);

        gridView.setAdapter(radicalAdapter);

        RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Hides the keyboard when dy is nonzero and differs from the previous event. For
                // example, dy 5 then 5 hides only on the first; a 0 in between resets it, so the
                // next 5 hides again.
                if (dy != 0 && scrollState != dy) {
                    activity.hideKeyboard();
                }

                scrollState = dy;
            }
        };

        gridView.addOnScrollListener(listener);

        // Every grid callback indexes radicals with the position the adapter reports.
        radicalAdapter.listener = new ResultGridAdapter.GridItemListener() {
            @Override
            public void onPinyinClick(int position) {
                activity.hideKeyboard();
                WordRecord record = (WordRecord) radicals.get(position);

                activity.lookup(record.headword, "zh-cn");
            }

            @Override
            public void onWebViewTouchUp(int pos) {
                activity.hideKeyboard();
                WordRecord entry = (WordRecord) radicals.get(pos);
                activity.lookup(entry.headword, "zh-cn");
            }

            @Override
            public void onContainerClick(int position) {
                activity.hideKeyboard();
                WordRecord record = (WordRecord) radicals.get(position);
                App.openWordWithHistory(activity, record.headword);
                // Opening a word saves it to the Hanzi set, as the character list does, so its
                // frequency 1 mark matches the database.
                HanziDatabase.addHanzi(record.headword);
                // Sets the flag locally too and redraws the row so it shows as marked without a
                // new search.
                record.frequency = 1;
                radicalAdapter.notifyItemChanged(position);
            }

            @Override
            public void onRankClick(int position) {
                activity.hideKeyboard();
                WordRecord record = (WordRecord) radicals.get(position);
                // Opens a list keyed by the word's strokeCount.
                App.openHanziList(activity, record.strokeCount);
            }

            @Override
            public void onTypingClick(int position) {
                activity.hideKeyboard();
                WordRecord record = (WordRecord) radicals.get(position);
                activity.appendToSearch(record.headword);
            }

            @Override
            public void onMarkClick(int position) {
                WordRecord record = (WordRecord) radicals.get(position);
                // Toggle: frequency 1 becomes 0 and is removed from the set; any other value
                // becomes 1 and is added.
                if (record.frequency == 1) {
                    record.frequency = 0;
                    HanziDatabase.removeHanzi(record.headword);
                } else {
                    record.frequency = 1;
                    HanziDatabase.addHanzi(record.headword);
                }
                radicalAdapter.notifyItemChanged(position);
            }
        };

        // Runs last, after both adapters exist, because showCharacters notifies characterAdapter.
        startLoadingRadicals();

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Stops the executor before the fragment is destroyed.
        ExecutorUtils.shutdownQuietly(executor);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Reads the activity again and clears its reference to this fragment.
        activity = (MainActivity) getActivity();
        if (activity != null) {
            activity.radicalFragment = null;
        }
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the search for the selected character when App.radicalsChanged is set; the flag
        // is cleared only if a character is selected.
        if (App.radicalsChanged && selectedCharacter != null) {
            searchAsync(selectedCharacter.character);
            App.radicalsChanged = false;
        }
        refreshTheme();
    }

    /**
     * Pushes the activity's current fontSizeLevel and themeMode into both adapters, redraws every
     * row and repaints the background; called on each resume.
     */
    public void refreshTheme() {
        int fontId = activity.fontSizeLevel;
        int themeId = activity.themeMode;

        radicalAdapter.mode = fontId;
        radicalAdapter.notifyDataSetChanged();

        characterAdapter.highlightColor = fontId;
        characterAdapter.displayMode = themeId;
        characterAdapter.notifyDataSetChanged();

        rootView.setBackground(App.createBackgroundDrawable(activity.themeMode));
    }
}

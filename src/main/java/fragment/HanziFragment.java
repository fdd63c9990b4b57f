/*
 * Loads the marked characters on a single background thread, turns each into a WordRecord and
 * posts the list back to the main thread to fill the grid. The hanzi list is created with the view
 * and shared with the adapter, so it is changed in place and the adapter is notified. Grid taps
 * look up, open, type or unmark the character at the tapped position. The fragment registers
 * itself on MainActivity while attached and ends its executor on destroy.
 */
package fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import info.thana.dictionarychinese.App;
import info.thana.dictionarychinese.GridRecyclerView;
import info.thana.dictionarychinese.R;
import info.thana.dictionarychinese.activity.MainActivity;

import app.adapter.ResultGridAdapter;
import app.data.HanziDatabase;
import app.data.WordRepository;
import app.model.WordRecord;
import app.tts.ExecutorUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * The HANZI tab of the Characters pager: a grid of the characters marked with the dot, as kept in
 * R.db by HanziDatabase. Marking or clearing elsewhere sets App.hanziChanged, and the grid is
 * read again when the tab is resumed.
 */
public class HanziFragment extends Fragment {
    public ResultGridAdapter gridAdapter;
    /**
     * This is the same list object the adapter displays; it is only changed on the main thread.
     */
    public List hanzi;

    /**
     * getActivity is cast to MainActivity, so the fragment must be hosted by one.
     */
    MainActivity activity;
    View rootView;
    GridRecyclerView gridView;
    ExecutorService executor;

    private void showHanzi(List list) {
        // Clearing and refilling the list, rather than replacing it, keeps the adapter's reference
        // valid.
        hanzi.clear();
        hanzi.addAll(list);
        gridAdapter.notifyDataSetChanged();
    }

    /**
     * This runs on the executor thread. Characters with no record are skipped, and every kept
     * record gets frequency 1 before it is shown.
     */
    private void loadHanzi(Handler handler) {
        List list = new ArrayList();
        for (Object o : HanziDatabase.getAllHanzi()) {
            WordRecord record = WordRepository.getCharacterRecord((String) o);
            if (record != null) {
                record.frequency = 1;
                list.add(record);
            }
        }
        // The finished list is handed to the main thread, because the list and the adapter are
        // only touched there.
        handler.post(() -> showHanzi(list));
    }

    private void startLoadingHanzi() {
        Handler handler = new Handler(Looper.getMainLooper());
        // The single-thread executor runs loads in call order, so each load's post lands after
        // those of earlier loads.
        executor.execute(() -> loadHanzi(handler));
    }

    public static HanziFragment newInstance() {
        HanziFragment fragment = new HanziFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MainActivity) getActivity();
        if (activity != null) {
            activity.hanziFragment = this;
        }
        // The executor is created here, before onCreateView starts the first load, and lives until
        // onDestroy.
        executor = ExecutorUtils.newSingleThreadPool();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_hanzi, container, false);
        // A new list is made on every view creation, and the new adapter is built around it.
        hanzi = new ArrayList();
        gridView = (GridRecyclerView) rootView.findViewById(R.id.gridView);
        gridAdapter = new ResultGridAdapter(hanzi, activity.fontSizeLevel);
        gridView.setAdapter(gridAdapter);

        gridAdapter.listener = new ResultGridAdapter.GridItemListener() {
            @Override
            public void onPinyinClick(int position) {
                activity.hideKeyboard();
                activity.lookup(((WordRecord) hanzi.get(position)).character, "zh-cn");
            }

            @Override
            public void onWebViewTouchUp(int pos) {
                activity.hideKeyboard();
                activity.lookup(((WordRecord) hanzi.get(pos)).character, "zh-cn");
            }

            @Override
            public void onContainerClick(int position) {
                activity.hideKeyboard();
                App.openWordWithHistory(activity, ((WordRecord) hanzi.get(position)).character);
            }

            @Override
            public void onRankClick(int position) {
                activity.hideKeyboard();
                // This opens the all-characters list starting from this character's stroke count.
                App.openHanziList(activity, ((WordRecord) hanzi.get(position)).strokeCount);
            }

            @Override
            public void onTypingClick(int position) {
                activity.hideKeyboard();
                activity.appendToSearch(((WordRecord) hanzi.get(position)).character);
            }

            @Override
            public void onMarkClick(int position) {
                // Clearing the mark takes the character off this grid.
                HanziDatabase.removeHanzi(((WordRecord) hanzi.get(position)).character);
                // The row is removed by index without a reload, so the grid matches the database
                // straight away.
                hanzi.remove(position);
                gridAdapter.notifyDataSetChanged();
            }
        };

        startLoadingHanzi();
        return rootView;
    }

    @Override
    public void onDestroy() {
        ExecutorUtils.shutdownQuietly(executor);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // The back-reference on MainActivity is cleared so it stops pointing at a detached
        // fragment.
        activity = (MainActivity) getActivity();
        if (activity != null) {
            activity.hanziFragment = null;
        }
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared after one reload, so the grid is read again once per change.
        if (App.hanziChanged) {
            startLoadingHanzi();
            App.hanziChanged = false;
        }
        // The background is reapplied on every resume, so a theme changed while away shows up
        // here.
        rootView.setBackground(App.createBackgroundDrawable(activity.themeMode));
    }
}

/*
 * Lists dictionary words in a RecyclerView in one of two modes, set by an int argument: 0 loads
 * WordRepository.listAllSimple, and any other value loads WordRepository.listRecent. The words are
 * loaded in onCreate and the adapter and views are built in onCreateView. onDetach saves the first
 * visible row to Prefs and the next view creation scrolls back to it, with a separate Prefs slot
 * for each mode. Tapping a row opens the word through App, and tapping its pinyin asks the host
 * activity to look the word up.
 */
package app.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import info.thana.dictionarychinese.App;
import info.thana.dictionarychinese.R;
import info.thana.dictionarychinese.activity.DictionaryBaseActivity;

import app.adapter.WordAdapter;
import app.data.WordRepository;
import app.model.WordDetail;
import app.tts.DividerDecoration;
import app.tts.Prefs;

import java.util.List;

public class WordListFragment extends Fragment {
    RecyclerView recyclerView;
    WordAdapter  wordAdapter;
    View rootView;
    DictionaryBaseActivity mainActivity;
    List           words;
    WordDetail     selectedWord;
    LinearLayoutManager layoutManager;

    /**
     * 0 selects the full list; any other value selects the recent list and the second scroll slot
     * in Prefs.
     */
    int mode;
    static String argKey;
    
    /**
     * Puts the mode in the fragment arguments so it is still there when the system recreates the
     * fragment through the empty constructor.
     */
    public static WordListFragment newInstance(int mode) {
        WordListFragment fragment = new WordListFragment();
        Bundle args = new Bundle();
        args.putInt(argKey, mode);
        fragment.setArguments(args);
        return fragment;
    }

    public WordListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mode = args.getInt(argKey);
        }
        // The host must be a DictionaryBaseActivity or the cast throws; its theme, font size,
        // keyboard and lookup members are used below.
        mainActivity = (DictionaryBaseActivity)getActivity();

        if (mode == 0) {
            words = WordRepository.listAllSimple();
        } else {
            words = WordRepository.listRecent();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_words, container, false);

        recyclerView = rootView.findViewById(R.id.list);

        
        int themeMode = mainActivity.themeMode;

        // Theme 0 gets one divider drawable and every other theme gets the other.
        int dividerId = R.drawable.div_b;
        if (themeMode == 0) {
            dividerId = R.drawable.div_b;
        } else {
            dividerId = R.drawable.div_w;
        }
        recyclerView.setBackground(App.createBackgroundDrawable(themeMode));

        layoutManager = new LinearLayoutManager(mainActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        wordAdapter = new WordAdapter(mainActivity, words, mode);
        wordAdapter.setTextSizeAndMode(mainActivity.fontSizeLevel, mainActivity.themeMode);
        recyclerView.setAdapter(wordAdapter);

        
        Drawable dividerDrawable = ContextCompat.getDrawable(mainActivity, dividerId);
        DividerDecoration divider = new DividerDecoration(dividerDrawable);
        recyclerView.addItemDecoration(divider);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only a downward scroll of more than 10 pixels in one callback hides the
                // keyboard; upward or small movements leave it open.
                if (dy > 10) {
                    mainActivity.hideKeyboard();
                }
            }
        });
        
        wordAdapter.setItemClickListener(new WordAdapter.WordItemListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Rows map to words by position, so the adapter's order must match the words list.
                selectedWord = (WordDetail)words.get(position);
                if (selectedWord != null) {
                    App.openWordAndCloseMain(mainActivity, selectedWord.word);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }

            @Override
            public void onPinyinClick(View view, int position) {
                WordDetail word = (WordDetail)words.get(position);
                mainActivity.lookup(word.word, "zh-cn");
            }
        });
        
        // Restores the saved first visible row only if the list is still that long; for example, a
        // saved 40 with 30 words leaves the list at the top.
        int pos = 0;
        if (mode == 0) {
            pos = Prefs.getWordSize();
        } else {
            pos = Prefs.wordQuizSize();
        }
        if (pos < words.size()) {
            layoutManager.scrollToPosition(pos);
        }


        return rootView;
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
        // Saves the top visible row to the mode's own slot so the next onCreateView can scroll
        // back to it.
        int pos = layoutManager.findFirstVisibleItemPosition();
        if (mode == 0) {
            Prefs.setWordSize(pos);
        } else {
            Prefs.setWordQuizSize(pos);
        }
    }
}

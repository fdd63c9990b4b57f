/*
 * Shows the word list for one level taken from the fragment arguments, or an upgrade panel in its
 * place. Words come from WordRepository.findByIdList in onCreate. The list is built only when
 * BillingManager.hasHsk() is true or the level is below 3; otherwise the list is hidden and a
 * button starts the upgrade activity. Once the adapter is attached, the list scrolls to the word
 * whose source equals the selected string from the arguments. The HskAdapter listener opens a
 * tapped word, sends pinyin taps to the host's lookup and opens ClassifierActivity for a tapped
 * character string.
 */
package app.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import info.thana.dictionarychinese.App;
import info.thana.dictionarychinese.R;
import info.thana.dictionarychinese.activity.ClassifierActivity;
import info.thana.dictionarychinese.activity.DictionaryBaseActivity;

import app.tts.BillingManager;
import app.tts.DividerDecoration;

import app.adapter.HskAdapter;
import app.data.WordRepository;
import app.model.WordDetail;

import java.util.List;

public class HskFragment extends Fragment {

    /**
     * Argument keys for the level int and the selected word string.
     */
    private static final String HSK = "p";
    private static final String W = "w";
    DictionaryBaseActivity activity;
    View rootView;
    RecyclerView recyclerView;
    List items;
    HskAdapter adapter;
    private int level;

    WordDetail selectedWord;
    String selected;

    private void openUpgrade(View view){
        App.startUpgradeActivity(activity, "hsk");
    }

    public HskFragment() {
    }

    public static HskFragment newInstance(int h, String w) {
        HskFragment fragment = new HskFragment();
        Bundle args = new Bundle();
        args.putInt(HSK, h);
        args.putString(W, w);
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
        if (getArguments() != null) {
            // Without arguments, level stays 0 and selected stays null. selected is later compared
            // with equals, so callers must use newInstance with a non-null word.
            level = getArguments().getInt(HSK);
            selected = getArguments().getString(W);
        }
        // The host is cast without a check, so it must be a DictionaryBaseActivity.
        activity= (DictionaryBaseActivity) getActivity();
        items = WordRepository.findByIdList(level);

    }


    @Override
    public View onCreateView(LayoutInflater i, ViewGroup container, Bundle savedInstanceState) {
        rootView = i.inflate(R.layout.fragment_hsk, container, false);
        recyclerView =  rootView.findViewById(R.id.list);

        int drawable = R.drawable.div_b;
        int theme = activity.themeMode;
        if(theme == 0){
            drawable = R.drawable.div_b;
        }
        else{
            drawable = R.drawable.div_w;
        }

        recyclerView.setBackground(App.createBackgroundDrawable(theme));

        // Levels below 3 are always listed; higher levels require hasHsk.
        if(BillingManager.hasHsk() || level < 3){
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this.activity, RecyclerView.VERTICAL, false);

            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            adapter = new HskAdapter(activity, items);
            adapter.setStyle(activity.fontSizeLevel, activity.themeMode);
            recyclerView.setAdapter(adapter);

            Drawable d = ContextCompat.getDrawable(this.activity, drawable);

            recyclerView.addItemDecoration(new DividerDecoration(d));

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (dy > 10) {
                        // The keyboard is hidden in any host on a downward scroll of more than 10
                        // pixels in one event.
                        activity.hideKeyboard();
                    }
                }
            });
            adapter.setListener(new HskAdapter.WordListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Items hold WordDetail objects, and the word is opened by its source field.
                    selectedWord = (WordDetail) items.get(position);
                    if (selectedWord != null) {
                        App.openWordAndCloseMain(activity, selectedWord.source);
                    }
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }

                @Override
                public void onPinyinClick(View view, int position) {
                    WordDetail word = (WordDetail) items.get(position);
                    activity.lookup(word.source, "zh-cn");
                }

                // Works like a classifier tap: it empties the recent-words list if one exists,
                // then opens ClassifierActivity with the string under "cl".
                @Override
                public void onCharacterClick(View view, String cl) {

                    if(cl == null)
                        return;

                    Intent in = new Intent(activity, ClassifierActivity.class);
                    in.putExtra("cl", cl);
                    in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    if(App.recentWords != null)
                        App.recentWords.clear();
                    startActivity(in);
                }
            });

            //scroll to selected word
            if(!selected.equals("-")) {
                // The check above treats "-" as no word to jump to. The loop keeps the first
                // match; with no match pos stays 0 and the list shows the top. For example, a
                // selected value equal to the third item's source scrolls to position 2.
                int pos = 0;
                for (int x = 0; x < items.size(); x++){
                    WordDetail word = (WordDetail) items.get(x);
                    if (word.source.equals(selected)) {
                        pos = x;
                        break;
                    }
                }
                recyclerView.scrollToPosition(pos);
            }
        }
        else{
            // The upgrade panel replaces the list, so no adapter or listener is set and the loaded
            // items are not shown.
            recyclerView.setVisibility(View.GONE);

            FrameLayout frameLayout = rootView.findViewById(R.id.frame_layout);
            frameLayout.setVisibility(View.VISIBLE);

            Button button = rootView.findViewById(R.id.upgrade);
            button.setOnClickListener(v -> openUpgrade(v));
        }

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}

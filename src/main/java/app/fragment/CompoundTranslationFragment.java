/*
 * Shows a vertical list of words from the inherited items list through EntryListAdapter and
 * handles taps on it. A tap opens the word and records it, a pinyin tap runs a Chinese lookup in
 * the host activity, and a long press opens TranslatorsActivity. Tapped and long-pressed words are
 * added to the adapter's markedWords and their row is redrawn.
 */
package app.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import info.thana.dictionarychinese.App;
import info.thana.dictionarychinese.R;
import info.thana.dictionarychinese.SuggestionItem;
import info.thana.dictionarychinese.activity.TranslatorsActivity;

import app.tts.DividerDecoration;

import app.adapter.EntryListAdapter;

import app.data.HanziDatabase;
import app.data.WordRepository;

public class CompoundTranslationFragment extends CompoundListFragment implements EntryListAdapter.EntryActionListener {

    EntryListAdapter suggestionAdapter;


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.fragment_compound_list, viewGroup, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);


        // The display options come from fields that CompoundListFragment filled in onCreate, which
        // runs before onCreateView.
        suggestionAdapter = new EntryListAdapter(items, activity);

        suggestionAdapter.setDisplayOptions(fontSize, theme, textColor, subTextColor, highlightColor, padding);
        suggestionAdapter.setClickListener(this);


        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);

        recyclerView.setLayoutManager(mLayoutManager);
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();

        recyclerView.setItemAnimator(itemAnimator);
        recyclerView.setAdapter(suggestionAdapter);


        Drawable divider = ContextCompat.getDrawable(activity, R.drawable.div);
        DividerDecoration dividerDecoration = new DividerDecoration(divider);

        recyclerView.addItemDecoration(dividerDecoration);

        recyclerView.setBackground(App.createBackgroundDrawable(activity.themeMode));


        return rootView;
    }


    @Override
    public void onItemClick(int position) {
        // Items are cast to String, so the list must hold only strings; the position comes from
        // the adapter.
        String w = (String) items.get(position);

        suggestionAdapter.markedWords.add(w);
        HanziDatabase.addHanzi(w);
        App.openWordWithHistory(this.activity, w);

        App.radicalsChanged = App.composeChanged = App.hanziChanged = App.pinyinChanged = true;
        // Redraws only this row so that its marked state shows.
        this.suggestionAdapter.notifyItemChanged(position);

    }


    @Override
    public void onPinyinClick(int position) {
        String w = (String) items.get(position);

        activity.lookup(w, "zh-cn");

    }


    @Override
    public void onItemLongClick(int position) {
        String w = (String) items.get(position);

        SuggestionItem suggestionItem = new SuggestionItem();
        suggestionItem.word = w;
        suggestionAdapter.markedWords.add(w);

        Intent intent = new Intent(this.activity, TranslatorsActivity.class);


        // The pinyin field carries a language code here: "en" when parseSearchKey flags the word
        // as primary, otherwise "th".
        if (WordRepository.parseSearchKey(suggestionItem.word).isPrimary) {
            suggestionItem.pinyin = "en";
        } else {
            suggestionItem.pinyin = "th";
        }
        // The SuggestionItem is passed as an extra, so it must be Serializable or Parcelable.
        intent.putExtra("w", suggestionItem);

        startActivity(intent);

        // Unlike onItemClick, the long press records the word but leaves the App flags as they
        // are.
        HanziDatabase.addHanzi(w);
        this.suggestionAdapter.notifyItemChanged(position);
    }
}

/*
 * Shows a vertical list of the words that WordRepository returns for one rank level, styled to the
 * host activity's theme and font size, and turns taps into navigation. newInstance puts the level
 * into the arguments, and onCreate reads it and loads the words. onCreateView then hands that same
 * list to the adapter, and the tap listener indexes into it by position. The host must be a
 * DictionaryBaseActivity because its theme, font and lookup members are used throughout.
 */
package app.fragment;

import android.content.Intent;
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
import info.thana.dictionarychinese.activity.ClassifierActivity;
import info.thana.dictionarychinese.activity.DictionaryBaseActivity;

import app.tts.DividerDecoration;

import app.adapter.HskAdapter;

import app.data.WordRepository;

import app.model.WordDetail;

import java.util.List;

public class TocflListFragment extends Fragment
{
	/**
	 * Stays 0 when the fragment was created without arguments.
	 */
	private int level;

	HskAdapter adapter;
	List words;
	RecyclerView recyclerView;
	View rootView;
	WordDetail selectedWord;
	DictionaryBaseActivity activity;
    public static TocflListFragment newInstance(int level) 
	{
        TocflListFragment fragment = new TocflListFragment();
        Bundle args = new Bundle();
        // Key "p" must match the one onCreate reads back.
        args.putInt("p", level);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
		{
            level = getArguments().getInt("p");
        }
        // The cast throws ClassCastException if the host activity is not a DictionaryBaseActivity.
        activity = (DictionaryBaseActivity)getActivity();
		// Loaded here, before onCreateView runs, so the adapter and the click handlers below share
		// one list whose indexes match adapter positions.
		words = WordRepository.findByRank(level);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
        rootView = inflater.inflate(R.layout.fragment_tocfl, container, false);
		recyclerView=(RecyclerView)rootView.findViewById(R.id.list);
		int navStyle=activity.themeMode;
		// A themeMode of 0 selects div_b, and any other value selects div_w.
		int divider = navStyle == 0 ? R.drawable.div_b : R.drawable.div_w;
		recyclerView.setBackground(App.createBackgroundDrawable(navStyle));
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		adapter=new HskAdapter(activity,words);
		adapter.setStyle(activity.fontSizeLevel,activity.themeMode);
		recyclerView.setAdapter(adapter);
		Drawable dr= ContextCompat.getDrawable(activity,divider);
		DividerDecoration dv = new DividerDecoration(dr);
		recyclerView.addItemDecoration(dv);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy)
				{
					super.onScrolled(recyclerView, dx, dy);
					// Only downward scrolls of more than 10 pixels in one callback hide the
					// keyboard, so upward scrolls and small jitters leave it open.
					if (dy > 10) activity.hideKeyboard();
				}
			});
		adapter.setListener(new HskAdapter.WordListener() {

				@Override
				public void onItemLongClick(View view, int position)
				{

				}

				@Override
				public void onItemClick(View view, int position)
				{
					// The position comes from the adapter, which holds this same list, so it
					// indexes the tapped row directly.
					selectedWord=(WordDetail) words.get(position);
					if(selectedWord != null)
					{
						App.openWordAndCloseMain(activity, selectedWord.source);
					}
				}
					
				@Override
				public void onPinyinClick(View view, int position)
				{
					WordDetail w=(WordDetail) words.get(position);
					activity.lookup(w.source, "zh-cn");
				}

				@Override
				public void onCharacterClick(View view, String words)
				{
					// A null character string is ignored. Otherwise ClassifierActivity is started
					// with it under "cl", CLEAR_TOP is set and the recent-word list is emptied
					// first.
					if(words == null)
						return;
					Intent i=new Intent(activity, ClassifierActivity.class);
					i.putExtra("cl", words);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					if(App.recentWords != null)
						App.recentWords.clear();
					startActivity(i);
				}
			});
        return rootView;
    }


}

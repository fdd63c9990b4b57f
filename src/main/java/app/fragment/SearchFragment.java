/*
 * Lets the user narrow Chinese words by component: a first list of component groups, a second list
 * of components that go with the chosen group, and a grid of matching words under a header row of
 * character records. onCreateView builds both lists and the grid, then loads the first list. A
 * click on a list queues a WordRepository query on the executor. The result is posted to the main
 * looper, where showGroups or showWords refills the adapter's list and notifies it. The static
 * lists allWords, singleItems and groupItems are shared with the background thread under a lock on
 * SearchFragment.class, and the busy flag blocks list clicks until a list finishes its next
 * layout.
 */
package app.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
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

import app.adapter.ComponentListAdapter;
import app.adapter.ComponentListAdapter2;
import app.adapter.ResultGridAdapter;
import app.data.HanziDatabase;
import app.data.WordRepository;
import app.dialog.PopupDialog;
import app.model.Reading;
import app.model.WordRecord;
import app.tts.BillingManager;
import app.tts.DividerDecoration;
import app.tts.ExecutorUtils;
import app.tts.Prefs;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;

public class SearchFragment extends Fragment {

	View rootView;
	boolean isDarkTheme = false;
	ViewGroup container;
	TableRow tableRow;
    /**
     * Set only by a click in the first list; its text is the first key of every later search and
     * of the search rerun in onResume.
     */
    Reading selectedGroup = null;
	Reading selectedSecondGroup = null;
	RecyclerView list1,list2;
	GridRecyclerView gridView;
	CheckBox sortCheckBox;
	public ComponentListAdapter groupAdapter;
	public ComponentListAdapter2 singleAdapter;
	public ResultGridAdapter gridAdapter;
	MainActivity activity;
	/**
	 * All three are replaced in onCreateView; allWords holds the last search by one component and
	 * singleItems the readings with number 1 or less, both read by the ✱ filter in fetchWords,
	 * while groupItems backs singleAdapter.
	 */
	public static List allWords,	singleItems,groupItems;
	/**
	 * resultWords backs gridAdapter and groupList backs groupAdapter, so both are changed in place
	 * and never reassigned after onCreateView.
	 */
	public List resultWords,	groupList;
	/**
	 * Set by a click in either list and cleared by either layout manager's onLayoutCompleted;
	 * while it is true, list clicks only show a popup.
	 */
	boolean busy = false;
	View.OnClickListener entryClickListener;
	float density;
	int paddingPx;
	int soundColor;
	Drawable frameDrawable, frameDrawable2;
	/**
	 * Runs fetchWords and fetchGroups off the main thread; it is created in onCreateView and shut
	 * down in onDestroy.
	 */
	ExecutorService executor;

	public static SearchFragment newInstance() {
		SearchFragment fragment = new SearchFragment();
		fragment.setArguments(new Bundle());
		return fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Registers this fragment as activity.composeFragment, which onDetach clears; with no
		// activity the method returns before any field is set.
		activity = (MainActivity)getActivity();
		if (activity == null) {
			return;
		}
		activity.composeFragment = this;
		density = activity.getResources().getDisplayMetrics().density;
		isDarkTheme = BillingManager.hasHsk();
		// 4 dp in pixels, e.g. density 2.0 gives 8 px; showEntries uses it and its half for
		// padding and margins.
		paddingPx = (int) (4 * density);
		soundColor = ContextCompat.getColor(activity, R.color.sound);
		entryClickListener = this::onEntryClick;
		frameDrawable = ContextCompat.getDrawable(activity, R.drawable.rect_frame);
		frameDrawable2 = ContextCompat.getDrawable(activity, R.drawable.rect_frame2);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup
			container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_component, container, false);
		
		// The lists must exist before the adapters below, which receive these references and read
		// their contents from them.
		resultWords = new ArrayList();
		allWords = new ArrayList();
		
		groupList=new ArrayList();
		groupItems = new ArrayList();
		singleItems = new ArrayList();
		
		this.container=(ViewGroup)rootView.findViewById(R.id.container);
		tableRow=(TableRow)rootView.findViewById(R.id.row);
		
		list1 = (RecyclerView) rootView.findViewById(R.id.list1);
		list2 = (RecyclerView) rootView.findViewById(R.id.list2);
		
		sortCheckBox = (CheckBox) rootView.findViewById(R.id.checkbox);
		sortCheckBox.setChecked(Prefs.speechCnv());
		sortCheckBox.setOnCheckedChangeListener(this::onSortToggled);
		// A themeMode of 0 picks div_b, any other value div_w; the same drawable serves as both
		// list backgrounds and the divider.
		int id = activity.themeMode == 0 ? R.drawable.div_b : R.drawable.div_w;
		list1.setBackground(ContextCompat.getDrawable(activity, id));
		list2.setBackground(ContextCompat.getDrawable(activity, id));
		Drawable dividerDrawable = ContextCompat.getDrawable(activity, id);
		RecyclerView.ItemDecoration divider = new DividerDecoration(dividerDrawable);

        // Orientation 1 is vertical; clearing busy once a layout pass completes unlocks list
        // clicks after the list has redrawn.
        LinearLayoutManager m1 = new LinearLayoutManager(activity, 1, false) {
            @Override
            public void onLayoutCompleted(RecyclerView.State state) {
                super.onLayoutCompleted(state);
                busy = false;
            }
        };
		list1.setLayoutManager(m1);

        LinearLayoutManager m2 = new LinearLayoutManager(activity, 1, false) {
            @Override
            public void onLayoutCompleted(RecyclerView.State state) {
                super.onLayoutCompleted(state);
                busy = false;
            }
        };
		list2.setLayoutManager(m2);

		list1.addItemDecoration(divider);
		list2.addItemDecoration(divider);

        list1.setItemAnimator(new DefaultItemAnimator());
		list2.setItemAnimator(new DefaultItemAnimator());


		groupAdapter = new ComponentListAdapter(activity, groupList);
		groupAdapter.setTextSizeMode(activity.fontSizeLevel);
		groupAdapter.showDescription=sortCheckBox.isChecked();
		singleAdapter = new ComponentListAdapter2(activity, groupItems);
        singleAdapter.setTextSizeMode(activity.fontSizeLevel);
		list1.setAdapter(groupAdapter);
		list2.setAdapter(singleAdapter);
		
		// Only a downward scroll of more than 15 px hides the keyboard.
		list1.addOnScrollListener(new RecyclerView.OnScrollListener() {
	        @Override
	        public void onScrolled(RecyclerView rv, int dx, int dy){
	            super.onScrolled(rv, dx, dy);
	            if (dy>15){activity.hideKeyboard();}}});
		
		list2.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy){
                super.onScrolled(rv, dx, dy);
                if (dy>15){activity.hideKeyboard();}
            }});
		
		groupAdapter.setOnItemClickListener(new ComponentListAdapter.ItemClickListener() {
			@Override
		    public void onItemClick(View view, int pos) {
				// The grid is emptied and the header hidden before the busy check, so even a click
				// that is turned away clears the current results.
				clearWords();
				activity.hideKeyboard();
				if (busy){
					new PopupDialog(activity,"Busy","Please wait...","Wait").show();
					return;}
				if (groupList.size() > pos) {
					busy = true;
					selectedGroup=(Reading)groupList.get(pos);
					// Starts two jobs: the words that contain this component, and the components
					// for the second list.
					searchFor(selectedGroup.text,null);
					queueGroupLoad(selectedGroup.text);
					singleAdapter.selectedIndex = -1;}}
			@Override public void onItemLongClick(View view, int p) {}});
		
		singleAdapter.setListener(new ComponentListAdapter2.ComponentClickListener(){
			@Override
			public void onItemClick(View view, int p) {
                activity.hideKeyboard();
				if (busy) {
					new PopupDialog(activity,"Busy!","Please wait...","Wait").show();
					return;}
				// The second list is searched together with the selected group's text; the ✱ entry
				// sends the filter path in fetchWords.
				if (groupItems.size() > p) {
					busy = true;
					selectedSecondGroup = (Reading)groupItems.get(p);
					searchFor(selectedGroup.text,selectedSecondGroup.text);}}
			@Override public void onItemLongClick(View view, int p) {}});
		
		gridView= (GridRecyclerView) rootView.findViewById(R.id.gridView);
		gridAdapter= new ResultGridAdapter(resultWords, activity.fontSizeLevel);
		gridView.setAdapter(gridAdapter);
		// Hides the keyboard only when dy is nonzero and differs from the previous dy, e.g. a
		// steady run of dy 5 hides it once, on the first event.
		RecyclerView.OnScrollListener listener=new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				if (dy!=0&&scrollY!=dy){
					activity.hideKeyboard();}
				scrollY=dy;
			}};
		gridView.addOnScrollListener(listener);
		// Each callback reads the WordRecord at the given position in resultWords.
		gridAdapter.listener=new ResultGridAdapter.GridItemListener() {
			@Override
			public void onPinyinClick(int position) {
				activity.hideKeyboard();
				WordRecord w = (WordRecord) resultWords.get(position);
				activity.speak(w.headword, "zh-cn");
			}

			@Override
			public void onWebViewTouchUp(int position) {
				WordRecord w = (WordRecord) resultWords.get(position);
				activity.hideKeyboard();
				activity.speak(w.headword, "zh-cn");
			}

			@Override
			public void onContainerClick(int position) {
				activity.hideKeyboard();
				if (resultWords.size() > position) {
					WordRecord word = (WordRecord) resultWords.get(position);
					App.openWordWithHistory(activity, word.headword);
					// frequency doubles as the favourite flag: 1 means the headword is in
					// HanziDatabase, 0 means it is not, so the opened word is saved there.
					HanziDatabase.addHanzi(word.headword);
					word.frequency = 1;
					gridAdapter.notifyItemChanged(position);
				}
			}

			@Override
			public void onRankClick(int position) {
				// The word's strokeCount is passed as the id of the list to open.
				activity.hideKeyboard();
				WordRecord w = (WordRecord) resultWords.get(position);
				App.openZiListById(activity, w.strokeCount);
			}

			@Override
			public void onTypingClick(int position) {
				activity.hideKeyboard();
				WordRecord w = (WordRecord) resultWords.get(position);
				activity.appendToSearch(w.headword);
			}

			@Override
			public void onMarkClick(int position) {
				WordRecord w = (WordRecord) resultWords.get(position);
				if (w.frequency == 1) {
					w.frequency = 0;
					HanziDatabase.removeHanzi(w.headword);
				} else {
					w.frequency = 1;
					HanziDatabase.addHanzi(w.headword);
				}
				gridAdapter.notifyItemChanged(position);
			}
		};
		// A live executor is kept, and one that onDestroy has shut down is replaced.
		if (executor == null || executor.isShutdown()) {
			executor = ExecutorUtils.newCpuThreadPool();
		}
        // A null key loads the first list through listCompounds, ordered by the saved sort
        // preference.
        queueGroupLoad(null);
		return rootView;
	}

	@Override
	public void onDestroy() {
		ExecutorUtils.shutdownQuietly(executor);
		super.onDestroy();
	}
	@Override
	public void onDetach() {
		// Clears the registration made in onCreate, if an activity is still attached.
		activity = (MainActivity)getActivity();
		if (activity == null) {
			super.onDetach();
			return;
		}
		activity.composeFragment = null;
		super.onDetach();
	}

	@Override
	public void onResume() {
		super.onResume();
		// When App.composeChanged is set, the current search is rerun once on resume and the flag
		// cleared, so later resumes only redraw.
		if (App.composeChanged) {
			// With no group selected nothing is rerun, but the flag is still cleared.
			if (selectedGroup != null) {
				if (selectedSecondGroup != null) {
					queueWordSearch(selectedGroup.text, selectedSecondGroup.text);
				} else {
					queueWordSearch(selectedGroup.text, null);
				}
			}
			App.composeChanged = false;
		}
		refresh();
	}

	/**
	 * Empties the grid and hides the header row of character records.
	 */
	public void clearWords() {
		resultWords.clear();
		gridAdapter.notifyDataSetChanged();
		container.setVisibility(View.GONE);
	}

	/**
	 * The last dy seen by the grid's scroll listener.
	 */
	int scrollY = 0;

	public void searchFor(String p1, String p2) {
		queueWordSearch(p1, p2);
	}

	/**
	 * Runs on the executor, and its parameters come in reverse order: p2 first. A null p2 marks
	 * words found in HanziDatabase with frequency 1 and copies them into allWords, so a later ✱
	 * search can filter them. The ✱ path reuses those records unchanged, and the two-character
	 * path queries afresh.
	 */
	private void fetchWords(String p2, String p1, Handler handler) {
		List<WordRecord> words;
		if (p2 == null) {
			words = WordRepository.findByComponent(p1, 0);
			Set allSet = HanziDatabase.getAllHanzi();
			for (WordRecord w : words) {
				if (allSet.contains(w.headword)) w.frequency = 1;
			}
			synchronized (SearchFragment.class) {
			allWords.clear();
			allWords.addAll(words);
			}
		} else {
			// "✱" collects the words whose note contains any single component
			if ("✱".equals(p2)) {
				words = new ArrayList<>();
				synchronized (SearchFragment.class) {
				// A word is added once for each single-component key its note contains; allWords
				// and singleItems are read under the same lock that guards their writes.
				for (WordRecord w1 : (List<WordRecord>) allWords) {
					for (Reading w2 : (List<Reading>) singleItems) {
						String key = w2.text;
						if (key.equals("✱")) continue;
						if (w1.note != null && w1.note.contains(key)) {
							words.add(w1);
						}
					}
				}
				}
			} else {
				words = WordRepository.findByTwoCharacters(p1, p2);
				Set allSet = HanziDatabase.getAllHanzi();
				for (WordRecord w : words) {
					if (allSet.contains(w.headword)) w.frequency = 1;
				}
			}
		}
		// Posted to the main thread because showWords touches adapters and views.
		handler.post(() -> showWords(words, p1, p2));
	}

	private void queueWordSearch(String p1, String p2) {
		// A new main-looper Handler is made per call; showWords then runs on the UI thread after
		// the query.
		Handler main = new Handler(Looper.getMainLooper());
		executor.execute(() -> fetchWords(p2, p1, main));
	}

	/**
	 * Keeps repository order unless the sort box is checked, in which case it sorts by radical
	 * with the default-locale Collator. It then rebuilds the header for the same keys.
	 */
	private void showWords(List<WordRecord> words, String p1, String p2) {
		resultWords.clear();
		resultWords.addAll(words);
		if (sortCheckBox.isChecked()) {
			resultWords.sort((Comparator<WordRecord>) (a, b) -> Collator.getInstance().compare(a.radical, b.radical));
		}
		gridAdapter.notifyDataSetChanged();
		showEntries(p1, p2);
	}

	/**
	 * Saves the choice and re-sorts both lists in place. The focused group is captured by
	 * selectedPosition before sorting, then found again by identity so the highlight follows it,
	 * e.g. a group at index 0 that sorts to index 3 gets selectedPosition 3.
	 */
	private void onSortToggled(CompoundButton buttonView, boolean b) {
		activity.hideKeyboard();
		Prefs.setSpeechCnv(b);
		groupAdapter.showDescription = b;
		Reading focused = groupAdapter.selectedPosition != -1 ? (Reading) groupList.get(groupAdapter.selectedPosition) : null;
		if (b) {
			// Checked order is pinyin for groups and radical for result words, both compared by
			// Collator.
			groupList.sort((Comparator<Reading>) (a, c) -> Collator.getInstance().compare(a.pinyin, c.pinyin));
			resultWords.sort((Comparator<WordRecord>) (a, c) -> Collator.getInstance().compare(a.radical, c.radical));
		} else {
			// Unchecked order is number descending for groups but strokeCount ascending for result words.
			groupList.sort((Comparator<Reading>) (a, c) -> -Integer.compare(a.number, c.number));
			resultWords.sort(Comparator.comparingInt((WordRecord w) -> w.strokeCount));
		}
		gridAdapter.notifyDataSetChanged();
		if (focused != null) {
			for (int i = 0; i < groupList.size(); i++) {
				if (focused == groupList.get(i)) {
					groupAdapter.selectedPosition = i;
				}
			}
		} else {
			groupAdapter.selectedPosition = -1;
		}
		groupAdapter.notifyDataSetChanged();
	}

	/**
	 * isSingle is true when a key is given: listCompounds fills the first list, and
	 * findByCharacter fills the second list for that key.
	 */
	private void fetchGroups(String p1, Handler handler) {
		List<Reading> items;
		boolean isSingle = (p1 != null);
		if (p1 == null) {
			items = WordRepository.listCompounds(Prefs.speechCnv());
		} else {
			items = WordRepository.findByCharacter(p1);
		}
		handler.post(() -> showGroups(isSingle, items));
	}

	private void queueGroupLoad(String p1) {
		Handler main = new Handler(Looper.getMainLooper());
		executor.execute(() -> fetchGroups(p1, main));
	}

	/**
	 * Single results are split by number under the class lock. The ✱ entry is appended only when
	 * at least two single components exist, e.g. three readings with number 1 and two with number
	 * 4 give a second list of three entries, ✱ last. The second list is hidden when it ends up
	 * empty.
	 */
	private void showGroups(boolean isSingle, List<Reading> items) {
		if (isSingle) {
			synchronized (SearchFragment.class) {
			groupItems.clear();
			singleItems.clear();
			for (Reading w : items) {
				// Readings with a number above 1 go to the second list; the rest are single
				// components kept only for the ✱ filter.
				if (w.number > 1) {
					groupItems.add(w);
				} else {
					singleItems.add(w);
				}
			}
			if (singleItems.size() > 1) {
				Reading special = new Reading();
				special.text = "✱";
				groupItems.add(special);
			}
			}
			singleAdapter.notifyDataSetChanged();
			if (groupItems.isEmpty()) {
				list2.setVisibility(View.GONE);
			} else {
				list2.setVisibility(View.VISIBLE);
			}
		} else {
			groupList.clear();
			groupList.addAll(items);
			groupAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Views tagged "+" speak the record's character; those tagged "-" open it with history.
	 */
	private void onEntryClick(View v) {
		String type = (String) v.getTag(R.string.tag_key_2);
		WordRecord entry = (WordRecord) v.getTag();
		if (type.equals("+")) {
			activity.speak(entry.character, "zh-cn");
		} else {
			App.openWordWithHistory(activity, entry.character);
		}
	}

	/**
	 * Builds one column for each record found for p1 and p2, with character and bold pinyin side
	 * by side and names beneath. A key with no record adds no column.
	 */
	public void showEntries(String p1, String p2 ){
		
		tableRow.removeAllViews();
		
		List<WordRecord> entries = new ArrayList<>();

		WordRecord first = WordRepository.getCharacterRecord(p1);
		if (first != null) entries.add(first);

		if (p2 != null) {
			WordRecord second = WordRepository.getCharacterRecord(p2);
			if (second != null) entries.add(second);
		}
		
		
		// Width 0, WRAP_CONTENT height and weight 1, so the columns share the row's width equally.
		TableRow.LayoutParams param=new TableRow.LayoutParams(0,-2,1);
		param.setMargins(paddingPx/2,paddingPx,paddingPx/2,paddingPx);
		final int count = entries.size();
		
		for(int i=0;i<count;i++) {
			WordRecord e=entries.get(i);
			
			LinearLayout col=new LinearLayout(activity);
			col.setOrientation(LinearLayout.VERTICAL);

			LinearLayout row=new LinearLayout(activity);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_HORIZONTAL);
			col.addView(row);

			TextView ch=new TextView(activity);
			ch.setTag(e);
			ch.setTextColor(Color.BLACK);
			ch.setText(e.character);
			ch.setTag(R.string.tag_key_2,"-");
			ch.setOnClickListener(entryClickListener);
			ch.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
			ch.setPadding(0,paddingPx,0,paddingPx);

			row.addView(ch);
			
			LinearLayout.LayoutParams p10=new LinearLayout.LayoutParams(-2,-2);
			// A 12 dp left margin separates the pinyin from the character.
			p10.setMargins((int)(12*density),0,0,0);

			TextView tx=new TextView(activity);
			tx.setLayoutParams(p10);
			tx.setTextColor(soundColor);
			tx.setText(e.pinyin);
			tx.setTag(R.string.tag_key_2,"+");
			tx.setTag(e);
			tx.setOnClickListener(entryClickListener);
			tx.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
			tx.setTypeface(Typeface.DEFAULT_BOLD);
			tx.setPadding(0,paddingPx,0,paddingPx);
			row.addView(tx);


			TextView tv=new TextView(activity);
			tv.setTextColor(Color.BLACK);
			tv.setText(e.names);
			tv.setTag(e);
			tv.setTag(R.string.tag_key_2,"-");
			tv.setOnClickListener(entryClickListener);
			tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
			tv.setGravity(Gravity.CENTER_HORIZONTAL);
			tv.setPadding(0,0,0,paddingPx);
			tv.setTextSize(12);
			col.addView(tv);

			// Outer edges get the full padding and inner edges half, so adjacent columns are one
			// padding apart: with 8 px, the first column gets right 4 and the second left 4.
			if(count==1){
				TableRow.LayoutParams sp=new TableRow.LayoutParams(0,-2,1);
				sp.setMargins(paddingPx,paddingPx,paddingPx,paddingPx);
				col.setLayoutParams(sp);
			}else if(i==0){
				TableRow.LayoutParams sp=new TableRow.LayoutParams(0,-2,1);
				sp.setMargins(paddingPx,paddingPx,paddingPx/2,paddingPx);
				col.setLayoutParams(sp);
			}else if(i==count-1){
				TableRow.LayoutParams sp=new TableRow.LayoutParams(0,-2,1);
				sp.setMargins(paddingPx/2,paddingPx,paddingPx,paddingPx);
				col.setLayoutParams(sp);
			}else{
				col.setLayoutParams(param);
			}
			tableRow.addView(col);
		}
		
		// The header shows only when at least one record was found.
		if(count>0){
			this.container.setVisibility(View.VISIBLE);
		}else{
			this.container.setVisibility(View.GONE);
		}
	}

	/**
	 * Redraws only the first list, e.g. after onResume.
	 */
	public void refresh(){
		groupAdapter.notifyDataSetChanged();
	}
}

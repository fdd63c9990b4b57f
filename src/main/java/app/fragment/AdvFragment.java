/*
 * Shows a five-tab list of words loaded from WordRepository by level, and lets the user open a
 * word, look up its pinyin or start WebsActivity. The fragment and its adapter hold the same list
 * object, so a tab change refills that list in place and calls notifyDataSetChanged instead of
 * building a new adapter. The host must be a DictionaryBaseActivity, whose theme mode and font
 * size level set the divider, background, text colours and text sizes. AdvAdapter looks up each
 * row's word again at bind time, and reports taps through a
 * ConjunctionFragment.OnWordClickListener that the fragment installs in onCreateView.
 */
package app.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import info.thana.dictionarychinese.App;
import info.thana.dictionarychinese.R;
import info.thana.dictionarychinese.activity.DictionaryBaseActivity;
import info.thana.dictionarychinese.activity.WebsActivity;

import app.data.WordRepository;
import app.model.WordDetail;
import app.tts.DividerDecoration;

import java.util.List;

public class AdvFragment extends Fragment {

    DictionaryBaseActivity activity;
    RecyclerView recyclerView;
    View rootView;
    AdvAdapter adapter;
    /**
     * The adapter holds a reference to this same list, so it must be changed in place and never
     * reassigned after the adapter is built.
     */
    List items;
    TabLayout tabLayout;
    WordDetail selectedItem;
    /**
     * This starts at 1 so that onCreate loads the first tab's words, because tab position 0 maps
     * to level 1.
     */
    int level = 1;


    /**
     * Starts WebsActivity with fixed extras. The clicked view is not used.
     */
    private void openWebsite(View v) {
        Intent intent = new Intent(activity, WebsActivity.class);
        intent.putExtra("qx", "-");
        intent.putExtra("tx", "adv");
        activity.startActivity(intent);
    }

    /**
     * The arguments bundle is empty, and nothing is read back from it.
     */
    public static AdvFragment newInstance() {
        AdvFragment fragment = new AdvFragment();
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

        // The cast throws ClassCastException if the host is any other activity type. Later code
        // reads themeMode and fontSizeLevel from it and calls hideKeyboard and lookup on it.
        activity = (DictionaryBaseActivity) getActivity();

        // This list is loaded before onCreateView so the adapter has rows from the start.
        items = WordRepository.listByIndex(level);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_adv, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.list);

        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs3);
        // The tabs are added in this order because onTabSelected turns a tab position into level =
        // position + 1.
        tabLayout.addTab(tabLayout.newTab().setText("Level 1"));
        tabLayout.addTab(tabLayout.newTab().setText("Level 2"));
        tabLayout.addTab(tabLayout.newTab().setText("Level 3"));
        tabLayout.addTab(tabLayout.newTab().setText("Level 4"));
        tabLayout.addTab(tabLayout.newTab().setText("Level 5"));
        // The first added tab is already selected before this listener is attached, so level 1
        // comes from onCreate and not from a callback. Reselecting a tab does nothing.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                final int p = tab.getPosition();
                // For example, the third tab has position 2, which gives level 3.
                level = p + 1;
                // The list is cleared and refilled because the adapter keeps this exact object.
                // Assigning a new list here would leave the adapter showing the old rows.
                items.clear();

                List list = WordRepository.listByIndex(level);
                items.addAll(list);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // do nothing
            }
        });
        TextView button = (TextView) rootView.findViewById(R.id.learn);
        button.setOnClickListener((myView) -> {
            openWebsite(myView);
        });


        // Theme 0 uses the div_b divider, and any other theme value uses div_w.
        int theme = activity.themeMode;
        int divDrwawable;
        if (theme == 0) {
            divDrwawable = R.drawable.div_b;

        } else {
            divDrwawable = R.drawable.div_w;
        }


        recyclerView.setBackground(App.createBackgroundDrawable(theme));

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new AdvAdapter(activity, items);
        // This must run before any rows are created, because AdvHolder reads textSizeLevel only in
        // its constructor. Holders built before a later call would keep their old sizes.
        adapter.setStyle(activity.fontSizeLevel, activity.themeMode);
        recyclerView.setAdapter(adapter);

        Drawable dividerDrawable = ContextCompat.getDrawable(activity, divDrwawable);
        DividerDecoration dividerDecoration = new DividerDecoration(dividerDrawable);
        recyclerView.addItemDecoration(dividerDecoration);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only a downward scroll of more than 10 pixels in one callback hides the
                // keyboard. Small moves and upward scrolls leave it open.
                if (dy > 10) {
                    activity.hideKeyboard();
                }
            }
        });

        adapter.setOnWordClickListener(new ConjunctionFragment.OnWordClickListener() {
            @Override
            public void onWordClick(View v, int position) {
                // The position comes from the holder's getAdapterPosition and indexes the shared
                // items list.
                selectedItem = (WordDetail) items.get(position);
                if (selectedItem != null) {
                    App.openWordAndCloseMain(activity, selectedItem.word);
                }
            }


            @Override
            public void onWordLongClick(View v, int position) {

            }

            @Override
            public void onPinyinClick(View v, int position) {
                WordDetail item = (WordDetail) items.get(position);
                // The lookup uses the list item's own word and the language tag zh-cn, not the
                // repository entry that bind displays.
                activity.lookup(item.word, "zh-cn");

            }
        });
        return rootView;
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * A row's text and colours come from a repository entry found by the list item's word. The
     * list item is used alone when no entry exists.
     */
    public static class AdvAdapter extends RecyclerView.Adapter {

        private final List items;
        ConjunctionFragment.OnWordClickListener listener;
        Context context;
        /**
         * This starts at NO_POSITION. Each tap or long press notifies the old row and then the new
         * one, so both are rebound.
         */
        int selectedPosition = RecyclerView.NO_POSITION;
        FrameLayout.LayoutParams titleParams;
        FrameLayout.LayoutParams meanParams;

        /**
         * The value is 0 for small, 1 for medium, and anything else falls to large. It is read
         * once per holder, in the holder's constructor.
         */
        int textSizeLevel = 1;
        /**
         * This is read on every bind. A value of 0 gives white titles and light grey meanings, and
         * any other value gives black and grey.
         */
        public int theme = 0;
        int positiveColor;


        public class AdvHolder extends RecyclerView.ViewHolder {
            TextView title;
            TextView title2;
            TextView pinyin;
            TextView mean1;
            TextView mean2;


            public AdvHolder(View itemView) {
                super(itemView);

                title = (TextView) itemView.findViewById(R.id.title);
                title2 = (TextView) itemView.findViewById(R.id.title2);
                pinyin = (TextView) itemView.findViewById(R.id.pinyin);
                mean1 = (TextView) itemView.findViewById(R.id.mean1);
                mean2 = (TextView) itemView.findViewById(R.id.mean2);

                this.itemView.setOnClickListener((myView) -> {
                    onItemClick(myView);

                });

                this.itemView.setOnLongClickListener((myView) -> {
                    return onItemLongClick(myView);

                });

                // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so these sizes are in scaled pixels. For
                // example, level 1 gives 22 sp titles and 15 sp pinyin and meanings, while a level
                // of 2 or more gets 24 and 17.
                switch (textSizeLevel) {
                    case 0:
                        title.setTextSize(2, 18);
                        title2.setTextSize(2, 18);
                        pinyin.setTextSize(2, 13);
                        mean1.setTextSize(2, 13);
                        mean2.setTextSize(2, 13);
                        break;
                    case 1:
                        title.setTextSize(2, 22);
                        title2.setTextSize(2, 22);
                        pinyin.setTextSize(2, 15);
                        mean1.setTextSize(2, 15);
                        mean2.setTextSize(2, 15);
                        break;
                    default:
                        title.setTextSize(2, 24);
                        title2.setTextSize(2, 24);
                        pinyin.setTextSize(2, 17);
                        mean1.setTextSize(2, 17);
                        mean2.setTextSize(2, 17);
                        break;
                }

                // This handler reads the row from the view's tag, which bind refreshes whenever
                // the holder is reused.
                pinyin.setOnClickListener((myView) -> {
                    onPinyinClick(myView);

                });

            }


            private void onItemClick(View v) {
                int position = getAdapterPosition();
                // The old selected row is notified before selectedPosition moves, so it is rebound
                // along with the new one.
                AdvAdapter.this.notifyItemChanged(selectedPosition);
                selectedPosition = position;
                AdvAdapter.this.notifyItemChanged(position);
                listener.onWordClick(v, position);
            }

            private boolean onItemLongClick(View v) {
                int position = getAdapterPosition();

                AdvAdapter.this.notifyItemChanged(selectedPosition);
                selectedPosition = position;
                AdvAdapter.this.notifyItemChanged(position);
                listener.onWordLongClick(v, position);
                // Returning true consumes the long press, so no normal click follows it.
                return true;
            }

            // the row position is stored as the pinyin view's tag in bind()
            private void onPinyinClick(View v) {
                int p = (int) v.getTag();
                listener.onPinyinClick(v, p);
            }


        } // end ViewHolder

        /**
         * Usage: adapter = new AdvAdapter(activity, items);
         * adapter.setStyle(activity.fontSizeLevel, activity.themeMode);
         */
        public AdvAdapter(Context context, List items) {

            this.items = items;
            this.context = context;
            titleParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            meanParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

            meanParams.setMargins(0, -14, 0, 0);

            titleParams.gravity = Gravity.CENTER;
            meanParams.gravity = Gravity.CENTER;

            positiveColor = ContextCompat.getColor(context, R.color.positive);

        }

        /**
         * Stores the values only. theme takes effect on the next bind, while textSizeLevel affects
         * only holders created after this call.
         */
        public void setStyle(int aTextSizeLevel, int aTheme) {

            theme = aTheme;
            textSizeLevel = aTextSizeLevel;
        }

        public void bind(AdvHolder holder, int position) {
            WordDetail bdItem = (WordDetail) items.get(position);
            String sourceW = bdItem.word;
            // Each bind does a repository lookup by source word. When no entry is found, the row
            // shows the list item's own note and headword, clears the pinyin, sets its tag, hides
            // the alternate title and skips the colour setup below.
            WordDetail wordDetail = WordRepository.getEntryByWord(sourceW);
            if (wordDetail == null) {
                holder.title.setText(bdItem.word);
                holder.mean1.setText(bdItem.description);
                holder.pinyin.setText("");
                holder.pinyin.setTag(position);
                holder.title2.setVisibility(View.GONE);

                return;
            }
            // The list item's description replaces the fetched entry's headword, and mean1 is then
            // filled from it.
            wordDetail.headword = bdItem.description;
            // The pinyin field is shown in the pinyin view here, lower-cased when present.
            String pinyin = wordDetail.pinyin;
            if (pinyin != null) {
                pinyin = pinyin.toLowerCase();
            }
            holder.title.setText(wordDetail.word);

            // For example, word 汉语 with traditional 漢語 puts 〔漢語〕 in title2 and shows the plain
            // pinyin. When the two forms match or traditional is null, the pinyin gets a leading
            // full-width space U+3000 instead.
            if(wordDetail.traditional!=null && !wordDetail.traditional.equals(wordDetail.word)){
                holder.title2.setText("\u3014"+wordDetail.traditional+"\u3015");
                holder.pinyin.setText(pinyin);

            }else{
                holder.pinyin.setText("\u3000"+pinyin);

            }

            holder.pinyin.setTag(position);
            
            holder.mean1.setText(wordDetail.headword);
            

            if (theme == 0) {
                holder.title.setTextColor(Color.WHITE);
                holder.title2.setTextColor(Color.WHITE);
                holder.mean1.setTextColor(Color.LTGRAY);
                holder.mean2.setTextColor(Color.LTGRAY);

            } else {
                holder.title.setTextColor(Color.BLACK);
                holder.title2.setTextColor(Color.BLACK);
                holder.mean1.setTextColor(Color.GRAY);
                holder.mean2.setTextColor(Color.GRAY);

            }
            // This repeats the test above so that title2 is shown exactly when its text was set.
            // Holders are recycled, so VISIBLE must be restored explicitly after an earlier GONE.
            if(wordDetail.traditional==null || wordDetail.word.equals(wordDetail.traditional)){
                holder.title2.setVisibility(View.GONE);
            }else{
                holder.title2.setVisibility(View.VISIBLE);
            }
            // hide subviews ...
            holder.mean1.setVisibility(View.GONE);
            holder.mean2.setVisibility(View.GONE);
        } // end bind

        @Override
        public AdvHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row is inflated against the parent to get its layout params but is not attached,
            // because RecyclerView attaches it itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_listitem, parent, false);
            return new AdvHolder(view);
        }

        /**
         * The holders' click handlers call this listener directly, so it must be set before any
         * row can be tapped.
         */
        public void setOnWordClickListener(ConjunctionFragment.OnWordClickListener onWordClickListener) {
            this.listener = onWordClickListener;
        }

        @Override
        public int getItemCount() {
            // The count reads the shared list, so it changes as soon as the fragment refills that
            // list.
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bind((AdvHolder) holder, position);
        }


    } // end Adapter



}

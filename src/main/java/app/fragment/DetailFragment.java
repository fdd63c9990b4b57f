/*
 * Shows the list returned by WordRepository.listHistory() in a vertical RecyclerView, styled by
 * the host activity's theme and font level. onCreate captures the activity and that list, and
 * onCreateView builds EntryAdapter over the same list instance, so positions the adapter reports
 * index straight into the fragment's entries. Taps go from EntryHolder to the adapter's
 * ItemListener, which the fragment supplies: a row tap opens the word, and a pinyin tap asks the
 * activity to look it up. Each row is bound by fetching the full entry by word, falling back to
 * the stored word and description when none is found. onCreate must run before onCreateView
 * because the activity and list are read there.
 */
package app.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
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

import info.thana.dictionarychinese.App;
import info.thana.dictionarychinese.R;
import info.thana.dictionarychinese.activity.DictionaryBaseActivity;

import app.tts.DividerDecoration;
import app.data.WordRepository;
import app.model.WordDetail;

import java.util.List;

public class DetailFragment extends Fragment {
    /**
     * Host activity cast in onCreate; supplies themeMode, fontSizeLevel, hideKeyboard and lookup
     * to the view setup and the click callbacks.
     */
    DictionaryBaseActivity activity;

    View rootView;
    RecyclerView recyclerView;
    EntryAdapter adapter;
    /**
     * Raw list of WordDetail items; the same instance is handed to EntryAdapter, so both sides
     * agree on positions.
     */
    List entries;

    /**
     * Last row tapped; only written by the row click callback.
     */
    WordDetail selectedEntry;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast requires the host to be a DictionaryBaseActivity, otherwise a
        // ClassCastException is thrown here.
        activity = (DictionaryBaseActivity) getActivity();
        // Loaded once per fragment creation; recreating only the view reuses this list.
        entries = WordRepository.listHistory();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_det, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.list);

        int themeId = activity.themeMode;
        // themeMode 0 selects div_b and any other value div_w, the same 0 test the adapter uses
        // for its dark colors.
        int id = themeId == 0 ? R.drawable.div_b : R.drawable.div_w;

        recyclerView.setBackground(App.createBackgroundDrawable(themeId));

        LinearLayoutManager llm = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new EntryAdapter(activity, entries);
        // The style must be set before the adapter creates holders, because EntryHolder reads
        // textSizeLevel in its constructor; holders built before a later setStyle keep their old
        // sizes.
        adapter.setStyle(activity.fontSizeLevel, activity.themeMode);
        recyclerView.setAdapter(adapter);

        Drawable divider = ContextCompat.getDrawable(activity, id);
        DividerDecoration dd = new DividerDecoration(divider);
        recyclerView.addItemDecoration(dd);

        // Only scrolls moving the content by more than 10 pixels in one event with positive dy
        // hide the keyboard; upward scrolls give negative dy and never do.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 10) {
                    activity.hideKeyboard();
                }
            }
        });

        adapter.setListener(new ItemListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Positions come from the adapter over this same list; a null element is skipped
                // so nothing is opened.
                selectedEntry = (WordDetail) entries.get(position);
                if (selectedEntry != null) {
                    App.openWordAndCloseMain(activity, selectedEntry.word);
                }
            }

            @Override
            public void onItemLongClick(View v, int pos) {
            }

            @Override
            public void onPinyinClick(View v, int pos) {
                WordDetail entry = (WordDetail) entries.get(pos);
                // The position here comes from the tag bindEntry stored on the pinyin view, and
                // "zh-cn" is the language passed to the activity's lookup.
                activity.lookup(entry.word, "zh-cn");
            }
        });

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Binds history items to simple_listitem rows, tracks the selected row and forwards clicks to
     * a single ItemListener that must be set before any click.
     */
    public static class EntryAdapter extends RecyclerView.Adapter {
        private final List entries;
        Context context;
        /**
         * Font level read by each new EntryHolder; 1 gives the middle size set.
         */
        int textSizeLevel = 1;
        /**
         * 0 selects white and light gray text in bindEntry; any other value selects black and
         * gray.
         */
        public int themeMode = 0;
        ItemListener listener;
        /**
         * Last clicked or long-clicked row; starts with no row selected.
         */
        int selectedPosition = RecyclerView.NO_POSITION;
        FrameLayout.LayoutParams centeredParams, marginParams;
        int positiveColor;

        /**
         * Only stores the values; they affect holders created and rows bound after the call.
         */
        public void setStyle(int textSizeLevel, int themeMode) {
            this.themeMode = themeMode;
            this.textSizeLevel = textSizeLevel;
        }

        public class EntryHolder extends RecyclerView.ViewHolder {
            TextView title, altTitle;
            TextView pinyin;
            TextView meaning1, meaning2;

            public EntryHolder(View view) {
                super(view);

                title = (TextView) view.findViewById(R.id.title);
                altTitle = (TextView) view.findViewById(R.id.title2);
                pinyin = (TextView) view.findViewById(R.id.pinyin);
                meaning1 = (TextView) view.findViewById(R.id.mean1);
                meaning2 = (TextView) view.findViewById(R.id.mean2);

                itemView.setOnClickListener(v -> onItemClick(v));
                itemView.setOnLongClickListener(v -> onItemLongClick(v));

                // Sizes in sp per level: 0 gives 18 for titles and 13 for the rest, 1 gives 22 and
                // 15, and any other value, for example 2, falls to 24 and 17.
                switch (textSizeLevel) {
                    case 0: {
                        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        altTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        pinyin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                        meaning1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                        meaning2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                        break;
                    }
                    case 1: {
                        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                        altTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                        pinyin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        meaning1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        meaning2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        break;
                    }
                    default: {
                        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                        altTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                        pinyin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        meaning1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        meaning2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        break;
                    }
                }

                // The pinyin view gets its own listener, so a tap on it is handled there and
                // reported through onPinyinClick rather than as a row click.
                pinyin.setOnClickListener(v -> onPinyinClick(v));
            }

            /**
             * Rebinds the previously selected row and the new one before forwarding; for example,
             * with row 2 selected a tap on row 5 refreshes rows 2 and 5 and leaves
             * selectedPosition at 5.
             */
            private void onItemClick(View v) {
                int pos = getAdapterPosition();
                EntryAdapter.this.notifyItemChanged(selectedPosition);
                selectedPosition = pos;
                EntryAdapter.this.notifyItemChanged(pos);

                listener.onItemClick(v, pos);
            }

            /**
             * Same selection update as a click; returning true consumes the long press so no click
             * follows it.
             */
            private boolean onItemLongClick(View v) {
                int pos = getAdapterPosition();
                EntryAdapter.this.notifyItemChanged(selectedPosition);
                selectedPosition = pos;
                EntryAdapter.this.notifyItemChanged(pos);

                listener.onItemLongClick(v, pos);
                return true;
            }

            private void onPinyinClick(View v) {
                // The position is read from the view's tag, set to an Integer by bindEntry, not
                // from getAdapterPosition.
                listener.onPinyinClick(v, (int) v.getTag());
            }
        }

        public EntryAdapter(Context context, List list) {
            entries = list;
            this.context = context;
            centeredParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            marginParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Gives the second params object a 14 pixel upward offset; both objects are centered
            // below.
            marginParams.setMargins(0, -14, 0, 0);

            centeredParams.gravity = Gravity.CENTER;
            marginParams.gravity = Gravity.CENTER;
            positiveColor = ContextCompat.getColor(context, R.color.positive);
        }

        /**
         * The history item supplies only word and description; the full entry is fetched from
         * WordRepository by word on every bind.
         */
        public void bindEntry(EntryHolder holder, int position) {
            WordDetail entryDetail = (WordDetail) entries.get(position);
            WordDetail entry = WordRepository.getEntryByWord(entryDetail.word);

            // Colors are reset on each bind because holders are recycled between rows.
            if (themeMode == 0) {
                //dark
                holder.title.setTextColor(Color.WHITE);
                holder.altTitle.setTextColor(Color.WHITE);
                holder.meaning1.setTextColor(Color.LTGRAY);
                holder.meaning2.setTextColor(Color.LTGRAY);
            } else {
                holder.title.setTextColor(Color.BLACK);
                holder.altTitle.setTextColor(Color.BLACK);
                holder.meaning1.setTextColor(Color.GRAY);
                holder.meaning2.setTextColor(Color.GRAY);
            }

            // No full entry: show the stored word and description, hide the alternate title and
            // clear the pinyin, but still tag the pinyin with the position.
            if (entry == null) {
                holder.title.setText(entryDetail.word);
                holder.meaning1.setText(entryDetail.description);
                holder.altTitle.setVisibility(View.GONE);
                holder.pinyin.setText("");
                holder.pinyin.setTag(position);
                return;
            }

            // Replaces the fetched entry's headword with the stored description, which meaning1
            // shows below.
            entry.headword = entryDetail.description;

            String pin = entry.pinyin;
            if (pin != null) {
                pin = pin.toLowerCase();
            }

            holder.title.setText(entry.word);
            // A traditional form that differs from the word is shown in tortoise-shell brackets
            // with plain pinyin; otherwise the pinyin gets a leading full-width space instead.
            if (entry.traditional != null && !entry.traditional.equals(entry.word)) {
                holder.altTitle.setText("\u3014" + entry.traditional + "\u3015");
                holder.pinyin.setText(pin);
            } else {
                holder.pinyin.setText("　" + pin);
            }
            // Tag read back by the pinyin click handler to find the row.
            holder.pinyin.setTag(position);

            holder.meaning1.setText(entry.headword);

            // A null note hides the alternate title, as does one that matches the word.
            if (entry.traditional == null || entry.word.equals(entry.traditional)) {
                holder.altTitle.setVisibility(View.GONE);
            } else {
                holder.altTitle.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            // Size of the shared list, so changes to that list change the row count.
            return entries.size();
        }

        @Override
        public EntryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_listitem, parent, false);
            return new EntryHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only creates EntryHolder instances.
            bindEntry((EntryHolder) holder, position);
        }

        public void setListener(ItemListener listener) {
            this.listener = listener;
        }
    }

    /**
     * Callbacks from EntryAdapter rows; each position indexes the list the adapter was built with.
     */
    public interface ItemListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View v, int pos);

        void onPinyinClick(View v, int pos);
    }
}

/*
 * Lists looked-up words for one time period, using the nested HistoryAdapter to show Gloss objects
 * copied from a Cursor returned by WordRepository.getHistoryBetween. The period comes from the
 * "ix" argument. refresh, called on every onResume, closes the previous cursor, queries the range
 * and reloads the first page. An EndlessScrollListener subclass appends further pages while
 * scrolling. The entries list is shared by reference with the adapter, so loads change it in place
 * and then notify the adapter. A tap opens the word through App, and a long press offers deletion
 * through a ConfirmDialog.
 */
package app.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;

import info.thana.dictionarychinese.App;
import info.thana.dictionarychinese.R;
import info.thana.dictionarychinese.activity.DictionaryBaseActivity;
import info.thana.dictionarychinese.activity.HistoryActivity;

import app.data.WordRepository;
import app.dialog.ConfirmDialog;
import app.model.Gloss;
import app.tts.Prefs;
import app.tts.DividerDecoration;
import app.tts.EndlessScrollListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HistoryFragment
        extends Fragment
        implements HistoryActivity.ItemClickListener {
    /**
     * Binds Gloss items from the list it was given, without copying it. View holders read the
     * colors when they are created, while the text sizes are applied at each bind.
     */
    public static class HistoryAdapter
            extends RecyclerView.Adapter {
        HistoryActivity.ItemClickListener listener;
        private final List items;
        int textScaleMode;
        int textSizeLevel;
        int titleColor;
        int subtitleColor;

        /**
         * The defaults select size level 1, which gives the 17 and 14 sp sizes in bindEntry.
         */
        public HistoryAdapter(final List list) {
            this.textSizeLevel = 1;
            this.textScaleMode = 0;

            this.items = list;
        }

        /**
         * New colors reach only holders created after this call. Size changes show at the next
         * bind.
         */
        public void setStyle(int sizeLevel, int scaleMode, int titleColor, int subtitleColor) {
            this.textScaleMode = scaleMode;
            this.textSizeLevel = sizeLevel;
            this.titleColor = titleColor;
            this.subtitleColor = subtitleColor;
        }

        public void bindEntry(HistoryViewHolder historyViewHolder, int i) {
            Gloss gloss = (Gloss) this.items.get(i);

            historyViewHolder.titleView.setText(gloss.term);
            final String definition = gloss.definition;
            // A null or empty definition hides the subtitle, so the row shows only the term.
            if (definition != null && !definition.isEmpty()) {
                historyViewHolder.subtitleView.setText(gloss.definition);
                historyViewHolder.subtitleView.setVisibility(View.VISIBLE);
            } else {
                historyViewHolder.subtitleView.setVisibility(View.GONE);
            }
            // Unit 2 is TypedValue.COMPLEX_UNIT_SP. Level 0 gives 15/13 sp, level 2 gives 19/15
            // sp, and any other level gives 17/14 sp for title and subtitle.
            if (this.textSizeLevel != 0) {

                if (this.textSizeLevel != 2) {
                    historyViewHolder.titleView.setTextSize(2, 17.0f);
                    historyViewHolder.subtitleView.setTextSize(2, 14.0f);
                    return;
                }
                historyViewHolder.titleView.setTextSize(2, 19.0f);
                historyViewHolder.subtitleView.setTextSize(2, 15.0f);
                return;
            }

            historyViewHolder.titleView.setTextSize(2, 15.0f);
            historyViewHolder.subtitleView.setTextSize(2,13.0f);
        }

        @Override
        public HistoryViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int n) {
            final View inflate = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.history_listitem, viewGroup, false);
            return new HistoryViewHolder(inflate);
        }

        public void setListener(HistoryActivity.ItemClickListener itemClickListener) {
            this.listener = itemClickListener;
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int n) {
            this.bindEntry((HistoryViewHolder) holder, n);
        }

        /**
         * This is an inner class, so each holder reads the adapter's colors and listener.
         */
        public class HistoryViewHolder
                extends RecyclerView.ViewHolder {
            public TextView titleView;
            public TextView subtitleView;

            public HistoryViewHolder(final View view) {

                super(view);
                titleView = ( view.findViewById(R.id.textview));
                subtitleView = (view.findViewById(R.id.lookupTextView));
                titleView.setTextColor(titleColor);
                subtitleView.setTextColor(subtitleColor);

                final HistoryViewHolder historyViewHolder = this;
                view.setOnClickListener(view1 -> {
                    historyViewHolder.onRowClick(view1);
                });
                view.setOnLongClickListener(view1 -> {
                    historyViewHolder.onRowLongClick(view1);
                    // Returning true consumes the long press, so the plain click handler does not
                    // also fire.
                    return true;
                });
            }


            private void onRowClick(View view) {
                // Reports the holder's position at the moment of the click, so it follows rows
                // inserted since binding. The listener must be set before any click.
                listener.onItemClick(view, getAdapterPosition());
            }

            private boolean onRowLongClick(View view) {
                listener.onItemLongClick(view, getAdapterPosition());

                return true;
            }
        }
    }

    HistoryAdapter adapter;
    HistoryActivity activity;
    Cursor cursor;
    FrameLayout frameLayout;
    ArrayList entries;
    RecyclerView recyclerView;
    /**
     * Size of the first page that refresh loads.
     */
    int limit;
    /**
     * Period index from the "ix" argument; refresh maps it to a time range.
     */
    int period;
    View rootView;
    EndlessScrollListener scrollListener;

    public HistoryFragment() {
        this.period = 0;
        this.limit = 30;
    }

    /**
     * Runs however the dialog is closed. The entry is deleted, and the host asked to refresh its
     * history, only when the dialog recorded a confirmation.
     */
    private void onDeleteDismissed(String s, DialogInterface dialogInterface) {
        if (((ConfirmDialog) dialogInterface).confirmed) {
            WordRepository.deleteHistory(s);
            this.activity.refreshHistory();
        }
    }

    public static HistoryFragment newInstance(final int n) {
        final HistoryFragment historyFragment = new HistoryFragment();
        final Bundle bundle = new Bundle();
        bundle.putInt("ix", n);
        historyFragment.setArguments(bundle);
        return historyFragment;
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // The cast requires a HistoryActivity host. Its theme, font level and refreshHistory are
        // used later.
        this.activity = (HistoryActivity) this.getActivity();
        if (this.getArguments() != null) {
            this.period = this.getArguments().getInt("ix");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.fragment_history, viewGroup, false);
        this.frameLayout = this.rootView.findViewById(R.id.frame_layout);
        frameLayout.setBackground(App.createBackgroundDrawable(activity.themeMode));
        this.recyclerView = this.rootView.findViewById(R.id.list);
        // A fresh list is created for each view. The adapter keeps this same reference, so later
        // loads must change it rather than replace it.
        entries = new ArrayList();
        adapter = new HistoryAdapter(entries);
        adapter.setListener(this);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this.activity,  LinearLayoutManager.VERTICAL, false);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView.setAdapter(adapter);
        this.recyclerView.addItemDecoration(new DividerDecoration(ContextCompat.getDrawable(this.activity, R.drawable.div)));
        scrollListener = new EndlessScrollListener(layoutManager) {

            private void notifyNewItems(final int n) {
                // The new rows are the last n entries. Example: 40 entries after adding 10
                // notifies positions 30 to 39.
                adapter.notifyItemRangeInserted(HistoryFragment.this.entries.size() - n, n);
            }

            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 10) {
                    final View currentFocus = HistoryFragment.this.activity.getCurrentFocus();
                    if (currentFocus != null) {
                        ((InputMethodManager) HistoryFragment.this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                    }
                }
            }

            // Loads the next page of at most Prefs.maxResults rows from loadedCount, with the end
            // capped at the cursor's count. Example: 100 rows, 30 loaded and maxResults 25 give an
            // end of 55, and loadEntries then copies rows 30 through 55.
            @Override
            public void onLoadMore(final int n, final int loadedCount, final RecyclerView recyclerView) {
                    final int maxResults = Prefs.maxResults;
                    final int count = HistoryFragment.this.cursor.getCount();
                    if (loadedCount < count) {
                        int end;
                        if (maxResults + loadedCount < count) {
                            end = loadedCount + maxResults;
                        } else {
                            end = count;
                        }
                        final HistoryFragment historyFragment = HistoryFragment.this;
                        final int added = historyFragment.loadEntries(historyFragment.entries, HistoryFragment.this.cursor, loadedCount, end);
                        if (added > 0) {
                            // Posting delays the adapter notification until after the current
                            // scroll callback, because RecyclerView rejects change notifications
                            // made while it is scrolling or laying out.
                            new Handler().post(() ->
                                 notifyNewItems(added));
                        }
                    }
                }
        };
        this.recyclerView.addOnScrollListener(this.scrollListener);
        int titleColor;
        int subtitleColor;
        // Theme mode 0 picks the white and gray0 colors; any other mode picks black and gray5.
        if (this.activity.themeMode == 0) {
            titleColor = ContextCompat.getColor(this.activity, R.color.white);
            subtitleColor = ContextCompat.getColor(this.activity, R.color.gray0);
        } else {
            titleColor = ContextCompat.getColor(this.activity, R.color.black);
            subtitleColor = ContextCompat.getColor(this.activity, R.color.gray5);
        }
        final HistoryAdapter historyAdapter = this.adapter;
        final DictionaryBaseActivity activity = this.activity;
        // Holders read these colors when they are created, so this must run before the list is
        // first laid out.
        historyAdapter.setStyle(activity.fontSizeLevel, activity.themeMode, titleColor, subtitleColor);
        return this.rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume makes deletions and new lookups show up after returning to
        // this screen.
        this.refresh();
    }

    /**
     * Copies rows n through n2 inclusive, so up to n2 - n + 1 rows, and stops early when
     * moveToNext fails at the cursor's end. Column 0 becomes the term and column 1 the definition.
     * It returns the number added. Both callers keep n below the cursor's count before calling.
     */
    public int loadEntries(final List list, final Cursor cursor, final int n, final int n2) {
        cursor.moveToPosition(n);
        int loaded = 0;
        for (int i = 0; i <= n2 - n; ++i) {
            final Gloss gloss = new Gloss();
            gloss.term = cursor.getString(0);
            gloss.definition = cursor.getString(1);
            list.add(gloss);
            ++loaded;
            if (!cursor.moveToNext()) {
                break;
            }
        }
        return loaded;
    }

    @Override
    public void onItemClick(final View view, final int n) {
        App.openWordAndCloseMain(this.activity, ((Gloss) this.entries.get(n)).term);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void refresh() {
        // Field 5 is Calendar.DATE, so each add below moves the calendar back by whole days from
        // the current moment.
        final Calendar instance = Calendar.getInstance();
        final Cursor cursor = this.cursor;
        if (cursor != null) {
            // Only one cursor is kept, so the previous one is closed before it is replaced.
            cursor.close();
        }
        if (this.period == 0) {
            // Period 0 queries with both bounds set to 0L.
            this.cursor = WordRepository.getHistoryBetween(0L, 0L);
        } else {
            long endMillis = instance.getTimeInMillis();
            // Period 2 covers the day before yesterday only; the others count back from now.
            switch (period) {
                // Example: at 10:00 on the 10th, the end becomes 10:00 on the 9th and the start
                // 10:00 on the 8th.
                case 2: {
                    instance.add(5, -1);
                    endMillis = instance.getTimeInMillis();
                    instance.add(5, -1);
                    break;
                }
                case 1: {
                    instance.add(5, -1);
                    break;
                }
                case 3: {
                    // Example: at 10:00 on the 10th, the range runs from 10:00 on the 3rd up to
                    // now.
                    instance.add(5, -7);
                    break;
                }
                case 4: {
                    instance.add(5, -30);
                    break;
                }
                case 5: {
                    instance.add(5, -365);
                    break;
                }
                default: {
                    instance.add(5, -90);
                    break;
                }
            }
            this.cursor = WordRepository.getHistoryBetween(instance.getTimeInMillis(), endMillis);
        }
        final int count = this.cursor.getCount();
        // The load is capped at the row count and the limit kept. For example, 12 rows with a
        // limit of 30 loads 12 and keeps 30.
        // Cleared in place because the adapter holds this same list.
        this.entries.clear();
        if (count > 0) {
            this.loadEntries(this.entries, this.cursor, 0, Math.min(this.limit, count));
        }
        // The whole list may have changed, so a full refresh is signalled.
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemLongClick(final View view, final int n) {
        // The term is captured now, so the dismiss handler deletes the row that was pressed even
        // if the list reloads in between.
        final String term = ((Gloss) this.entries.get(n)).term;
        final Dialog dialog = new ConfirmDialog(this.activity, null, term, "Delete");
        final HistoryFragment fragment = this;
        dialog.setOnDismissListener(dialogInterface -> fragment.onDeleteDismissed(term, dialogInterface));
        // Deletion waits for the dialog to be dismissed rather than happening here.
        dialog.show();
    }
}

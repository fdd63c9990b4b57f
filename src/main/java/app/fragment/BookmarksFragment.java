/*
 * Shows a list of saved words, filtered by the page index passed to newInstance, and opens a word
 * on tap or the translators screen on long press. On each resume, reloadCursor picks a scope from
 * pageIndex, replaces the cursor and copies its first page of rows into items, the list the
 * adapter shares. As the user scrolls, the EndlessScrollListener subclass copies further rows from
 * that same cursor into items and announces only the new range. Items are appended only at the
 * end, so the start of each inserted range can be computed from the list size.
 */
package app.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import info.thana.dictionarychinese.App;
import info.thana.dictionarychinese.R;
import info.thana.dictionarychinese.SuggestionItem;
import info.thana.dictionarychinese.activity.BookmarksActivity;
import info.thana.dictionarychinese.activity.DictionaryBaseActivity;
import info.thana.dictionarychinese.activity.TranslatorsActivity;

import app.data.WordRepository;
import app.model.SearchFilter;
import app.model.SearchScope;
import app.tts.DividerDecoration;
import app.tts.EndlessScrollListener;
import app.tts.Language;
import app.tts.Prefs;

import java.util.ArrayList;
import java.util.List;

public class BookmarksFragment extends Fragment implements BookmarksActivity.BookmarkListener
{
    /**
     * Read from the "ix" argument in onCreate; reloadCursor maps 0 to the English scope, 1 to the
     * Chinese scope and any other value to all.
     */
    int pageIndex = 0;
    View rootView;
    RecyclerView recyclerView;
    FrameLayout frameLayout;

    DictionaryBaseActivity activity;
    EndlessScrollListener scrollListener;

    ArrayList items;
    BookmarksAdapter adapter;
    /**
     * Owned by this fragment: reloadCursor closes the previous cursor before replacing it, and
     * onLoadMore reads further pages from it, so reloadCursor must run before any scroll paging.
     */
    Cursor cursor;
    /**
     * Row count of the first page; reloadCursor loads at most this many and leaves it as it is.
     */
    int pageSize = 30;


    /**
     * The index is stored under "ix", the same key onCreate reads back into pageIndex.
     */
    public static BookmarksFragment newInstance(int index)
    {
        BookmarksFragment fragment = new BookmarksFragment();
        Bundle args = new Bundle();
        args.putInt("ix", index);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Binds SearchFilter rows from a list shared with the fragment, so the fragment must call a
     * notify method after each change to that list.
     */
    public static class BookmarksAdapter extends RecyclerView.Adapter {

        /**
         * Held by reference, not copied, so rows the fragment adds or clears show here after the
         * next notify call.
         */
        private final List items;
        BookmarksActivity.BookmarkListener listener;
        int sizeMode = 1;
        int fontStyle = 0;
        int titleColor;
        int subtitleColor;


        public BookmarksAdapter(List items) {
            this.items = items;
        }

        /**
         * Colours are applied when a view holder is constructed, not when it is bound, so this
         * must run before the first holders are created; holders made earlier keep the colours
         * they had then.
         */
        public void setStyle(int sizeMode, int fontStyle, int tColor, int sColor)
        {
            this.fontStyle = fontStyle;
            this.sizeMode = sizeMode;
            this.titleColor = tColor;
            this.subtitleColor = sColor;
        }

        public void bindItem(BookmarksAdapter.BookmarkViewHolder holder, int position)
        {
            SearchFilter entry = (SearchFilter) items.get(position);
            holder.titleView.setText(entry.term);
            // A missing or empty gloss hides the subtitle, so a recycled row never shows a
            // previous entry's text.
            if (entry.gloss == null || entry.gloss.isEmpty()) {
                holder.subtitleView.setVisibility(View.GONE);
            }
            else {
                holder.subtitleView.setText(entry.gloss);
                holder.subtitleView.setVisibility(View.VISIBLE);
            }

            switch (sizeMode) {
                case 0:
                    holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    holder.subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    break;
                // Any sizeMode other than 0 or 2 falls through to the 17/14 sp medium sizes.
                default:
                case 1:
                    holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                    holder.subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    break;
                case 2:
                    holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                    holder.subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    break;
            }
        }
        @Override
        public BookmarksAdapter.BookmarkViewHolder onCreateViewHolder(ViewGroup parent,
                                                           int viewType) {
            View view = (View) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.bookmark_listitem, parent, false);
            BookmarksAdapter.BookmarkViewHolder holder = new BookmarksAdapter.BookmarkViewHolder(view);
            return holder;
        }

        public void setItemListener(BookmarksActivity.BookmarkListener listener) {
            this.listener = listener;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((BookmarksAdapter.BookmarkViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }


        public class BookmarkViewHolder extends RecyclerView.ViewHolder {

            public TextView titleView;
            public TextView subtitleView;

            public BookmarkViewHolder(View view) {
                super(view);

                titleView = view.findViewById(R.id.textview);
                subtitleView = view.findViewById(R.id.lookupTextView);
                titleView.setTextColor(titleColor);
                subtitleView.setTextColor(subtitleColor);
                // Click handlers report getAdapterPosition at the time of the tap and forward it
                // to the listener set by setItemListener; that listener must be set before any row
                // is tapped.
                itemView.setOnClickListener(this::onItemClick);
                itemView.setOnLongClickListener(this::onItemLongClick);
            }

            private void onItemClick(View v) {
                listener.onItemClick(v, getAdapterPosition());
            }
            private boolean onItemLongClick(View v) {
                listener.onItemLongClick(v, getAdapterPosition());
                // Returning true consumes the long press, so a normal click is not also delivered.
                return true;
            }
        }
    }

    public BookmarksFragment()
    {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (DictionaryBaseActivity) getActivity();
        if (getArguments() != null) {
            pageIndex = getArguments().getInt("ix");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_bookmarks, container, false);
        frameLayout = rootView.findViewById(R.id.frame_layout);
        // activity is set in onCreate, which runs before onCreateView, so themeMode is available
        // here.
        frameLayout.setBackground(App.createBackgroundDrawable(activity.themeMode));

        recyclerView = rootView.findViewById(R.id.list);
        // A fresh list on each view creation; the adapter and reloadCursor both work on this same
        // instance.
        items = new ArrayList();
        adapter = new BookmarksAdapter(items);
        adapter.setItemListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        DividerDecoration  decorator = new  DividerDecoration(ContextCompat.getDrawable(activity, R.drawable.div));
        recyclerView.addItemDecoration(decorator);

        scrollListener = new EndlessScrollListener(manager) {
            @Override
            public void onScrolled(RecyclerView view, int x, int y) {
                super.onScrolled(view, x, y);
                // Only a downward scroll of more than 10 pixels in one callback hides the soft
                // keyboard.
                if (y > 10) {
                    View v = activity.getCurrentFocus();
                    if (v != null) {
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            }

            @Override
            public void onLoadMore(int page, final int offset, RecyclerView view) {

                // Each extra page is capped by Prefs.maxResults and by the cursor size; for
                // example, with 100 rows, offset 90 and a limit of 30, end becomes min(120, 100) =
                // 100.
                int limit = Prefs.maxResults;
                int n = cursor.getCount();
                if (offset < n) {
                    int m = offset + limit;
                    final int end = (m < n) ? m : n;
                    final int inserted = loadRows(items, cursor, offset, end);
                    if (inserted > 0) {
                        // The insert notification is posted to run later on this thread instead of
                        // inside the scroll callback, so the adapter is not changed while
                        // RecyclerView is handling the scroll.
                        Handler handler = new Handler();
                        handler.post(() -> {
                            notifyInserted(inserted);
                        });
                    }
                }
            }
            private void notifyInserted(int n) {
                // Rows are appended at the end, so the new range starts at size minus n; with 60
                // items after adding 30, it covers positions 30 to 59.
                adapter.notifyItemRangeInserted(items.size() - n, n);
            }

        };
        recyclerView.addOnScrollListener(scrollListener);

        int  fgColor;
        int  grayed;
        if (activity.themeMode == 0) {
            fgColor = ContextCompat.getColor(activity, R.color.white);
            grayed = ContextCompat.getColor(activity, R.color.gray0);
        }
        else {
            fgColor = ContextCompat.getColor(activity, R.color.black);
            grayed = ContextCompat.getColor(activity, R.color.gray5);
        }
        adapter.setStyle(activity.fontSizeLevel, activity.themeMode, fgColor, grayed);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Copies term (column 0) and gloss (column 1) from the cursor, starting at offset, into new
     * SearchFilter objects. The loop also stops as soon as moveToNext reports no more rows. It
     * returns the number of rows added, which the callers use to size the insert notification.
     */
    public int loadRows(List collection, Cursor cursor, int offset, int end)
    {
        cursor.moveToPosition(offset);
        int n = end - offset;
        int j = 0;
        for(int i = 0; i <= n; i++)
        {
            SearchFilter f = new SearchFilter();
            f.term = cursor.getString(0);
            f.gloss = cursor.getString(1);

            collection.add(f);
            j++;

            if (!cursor.moveToNext())
                break;
        }
        return j;
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadCursor();
    }
    public void reloadCursor()
    {
        // Falls back to the all-words scope for any page index other than 0 or 1.
        SearchScope scope = SearchScope.kAll;
        switch (pageIndex)
        {
            case 0:
                scope = SearchScope.kEnglish;
                break;
            case 1:
                scope = SearchScope.kChinese;
                break;
        }
        if (cursor != null)
            cursor.close();
        cursor =  WordRepository.getReferenceCursor(scope);
        int n = cursor.getCount();
        // The list is cleared even when the new cursor is empty, so the screen never keeps rows
        // from an earlier query.
        items.clear();
        if(n > 0)
            loadRows(items, cursor, 0, Math.min(pageSize, n));
        // A full refresh is used here because both removed and added rows must be reported.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position comes from the view holder, so it indexes the same items list the adapter
        // shows.
        SearchFilter entry = (SearchFilter) items.get(position);
        App.openWordAndCloseMain(activity, entry.term);
    }
    @Override
    public void onItemLongClick(View view, int position) {
        SearchFilter entry = (SearchFilter) items.get(position);
        // The pinyin field is filled with the language code detected from the word, not with a
        // pinyin reading, and the item travels to TranslatorsActivity under the "w" extra.
        SuggestionItem item = new SuggestionItem();
        item.word = entry.term;
        Intent intent = new Intent(activity, TranslatorsActivity.class);
        item.pinyin = Language.fromText(item.word, null).code;
        intent.putExtra("w", item);
        startActivity(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

}

/*
 * Shows dictionary entries in a paged RecyclerView, reading rows from the cursor returned by
 * WordRepository.getAllCursor. onResume passes the font and theme settings to the adapter, then
 * reloadAffixes reopens the cursor and loads the first page. As the user scrolls, the endless
 * scroll listener appends further pages from the same cursor, and downward scrolls hide the
 * keyboard. Item clicks come back through the AffixesListener interface: positions from 25 up need
 * an unlock unless BillingManager.hasAffix() is true, and other rows open AffixActivity. While
 * attached, the fragment registers itself on MainActivity.
 */
package info.thana.dictionarychinese.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import info.thana.dictionarychinese.App;
import info.thana.dictionarychinese.R;
import info.thana.dictionarychinese.activity.AffixActivity;
import info.thana.dictionarychinese.activity.AffixesActivity;
import info.thana.dictionarychinese.activity.DictionaryBaseActivity;
import info.thana.dictionarychinese.activity.MainActivity;
import info.thana.dictionarychinese.activity.UpgradeActivity;

import app.data.TextUtil;
import app.data.WordRepository;
import app.dialog.ConfirmDialog;
import app.model.DictionaryEntry;
import app.tts.BillingManager;
import app.tts.DividerDecoration;
import app.tts.EndlessScrollListener;
import app.tts.Prefs;

import java.util.ArrayList;
import java.util.List;

public class AffixesFragment extends Fragment implements AffixesActivity.AffixesListener {

    /**
     * The same list instance is handed to the adapter, and loadRows and reloadAffixes change it in
     * place so the adapter sees every change; assigning a new list here would leave the adapter on
     * the old one.
     */
    public List affixes;
    MainActivity  mainActivity;
    DictionaryBaseActivity listener;
    View rootView;
    RecyclerView recyclerView;
    AffixesAdapter adapter;
    EndlessScrollListener scrollListener;
    /**
     * Stays open between a reload and later scroll paging; it is closed only when reloadAffixes
     * replaces it.
     */
    Cursor cursor;
    /**
     * End row, inclusive, of the first page. reloadAffixes stores its clamp in this field, so
     * later reloads start from the lowered value.
     */
    int pageSize = 30;
    
    /**
     * Runs when the unlock dialog is dismissed; only a confirmed dialog opens UpgradeActivity,
     * with extra "kid" set to "affix".
     */
    private void onUnlockDismissed(DialogInterface dialogInterface) {
        ConfirmDialog dlg = (ConfirmDialog) dialogInterface;

        if (dlg.confirmed) {
            Intent i = new Intent(listener, UpgradeActivity.class);
            i.putExtra("kid", "affix");
            startActivity(i);
        }
    }

    /**
     * Returns a new instance of this fragment.
     */
    public static AffixesFragment newInstance() {
        AffixesFragment fragment = new AffixesFragment();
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
        // The host must be a DictionaryBaseActivity, or this cast throws; onCreateView and
        // onResume use listener without a null check.
        listener = (DictionaryBaseActivity) getActivity();

        if (listener != null) {
            if (listener instanceof MainActivity) {
                mainActivity = (MainActivity) getActivity();
            }

            // Registers with the main activity so it can reach this fragment; cleared again in onDetach
            // so no reference outlives the fragment.
            if (mainActivity != null) {
                mainActivity.affixesFragment = this;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_affixes, container, false);
        affixes = new ArrayList();
        recyclerView = rootView.findViewById(R.id.list);
        adapter = new AffixesAdapter(affixes);
        adapter.setListener(this);
        // The same layout manager is passed to the EndlessScrollListener below, which uses it to
        // decide when to load more.
        LinearLayoutManager layoutManager = new LinearLayoutManager(listener, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        int divId;

        // themeMode 0 selects div_b and any other value selects div_w; the same themeMode also
        // picks the background.
        if (this.listener.themeMode == 0) {
            divId = R.drawable.div_b;
        } else {
            divId = R.drawable.div_w;
        }

        recyclerView.setBackground(App.createBackgroundDrawable(this.listener.themeMode));
        DividerDecoration dividerItemDecoration = new DividerDecoration(ContextCompat.getDrawable(listener, divId));
        recyclerView.addItemDecoration(dividerItemDecoration);
        scrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Each further page is Prefs.maxResults rows long, independent of pageSize used
                // for the first page.
                final int numRowsLoaded = Prefs.maxResults;
                // totalItemsCount matches the next unread cursor row, because rows are appended in
                // order starting at row 0.
                int startRow = totalItemsCount;

                if (startRow < cursor.getCount()) {
                    // Example: startRow 31 with maxResults 30 gives endRow 61, and loadRows reads
                    // rows 31 through 61.
                    int endRow = startRow + numRowsLoaded;
                    int numRows = cursor.getCount();

                    // Clamping to numRows, one past the last index, is enough because loadRows
                    // stops once moveToNext fails.
                    if (endRow >= numRows) {
                        endRow = numRows;
                    }

                    final int added = loadRows(affixes, cursor, startRow, endRow);

                    if (added > 0) {
                        // The notification is posted to the next message on the current looper,
                        // because RecyclerView warns against adapter changes made inside a scroll
                        // callback.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                notifyLoaded(added);
                            }
                        });
                    }
                }
            }

            private void notifyLoaded(int added) {
                // The rows are already appended, so the added rows begin at the list size
                // minus the number added.
                adapter.notifyItemRangeInserted(affixes.size() - added, added);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only downward scrolls of more than 10 pixels hide the keyboard, using the
                // focused view's window token.
                if ((mainActivity != null) && (dy > 10)) {
                    View view = mainActivity.getCurrentFocus();

                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) mainActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
        return rootView;
    }

    @Override
    public void onDetach() {
        if (mainActivity != null) {
            mainActivity.affixesFragment = null;
        }

        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Display settings are applied before the reload, so the notifyDataSetChanged in
        // reloadAffixes rebinds rows with them; fontSizeLevel becomes textSizeMode and themeMode
        // becomes colorMode.
        adapter.setDisplayMode(listener.fontSizeLevel, listener.themeMode);
        reloadAffixes();
    }

    // Loads the rows from start to end (inclusive) into the list and returns how many were added.
    public int loadRows(List affixes, Cursor cursor, int start, int end) {
        // Requires start to be below the cursor's row count; onLoadMore checks startRow against
        // getCount(), and reloadAffixes checks numRows > 0.
        cursor.moveToPosition(start);
        int count = 0;

        for (int i = 0; i <= end - start; i++) {
            DictionaryEntry entry = new DictionaryEntry();
            entry.strokeCount = cursor.getInt(0);
            entry.pinyin = cursor.getString(1);
            entry.radical = cursor.getString(2);
            entry.simplified = cursor.getString(3);
            affixes.add(entry);

            count += 1;

            // Returning early lets callers pass an end past the last row without reading beyond
            // it.
            if (!cursor.moveToNext()) {
                return count;
            }
        }

        return count;
    }

    @Override
    public void onItemClick(View view, int position) {
        if (mainActivity != null) {
            mainActivity.hideKeyboard();
        }

        // Positions 0 to 24 are open to everyone; later rows show the unlock dialog and never
        // reach AffixActivity until the affix purchase is held.
        if ((position >= 25) && (!BillingManager.hasAffix())) {
            ConfirmDialog dlg = new ConfirmDialog(listener, "Unlock AFFIX", "🔑 Unlock all affixes.", "Unlock");
            dlg.setOnDismissListener(i -> onUnlockDismissed(i));
            dlg.show();
            return;
        }

        // The entry's strokeCount, read from cursor column 0, is sent to AffixActivity as the "id"
        // extra.
        final DictionaryEntry entry = (DictionaryEntry) affixes.get(position);
        Intent i = new Intent(listener, AffixActivity.class);
        i.putExtra("id", entry.strokeCount);
        startActivity(i);
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }

    public void reloadAffixes() {
        // Any earlier cursor is closed before a new one replaces it.
        if (cursor != null) {
            cursor.close();
        }

        cursor = WordRepository.getAllCursor();
        int numRows = cursor.getCount();

        // Example: with 10 rows, pageSize becomes 10, and loadRows(0, 10) returns 10 after
        // moveToNext fails on row 9.
        if (pageSize >= numRows) {
            pageSize = numRows;
        }

        // The whole list is replaced, so a full notifyDataSetChanged follows rather than a range
        // notification.
        affixes.clear();

        if (numRows > 0) {
            // The end is inclusive, so pageSize 30 loads 31 entries when enough rows exist; the
            // returned count is not used.
            loadRows(affixes, cursor, 0, pageSize);
        }

        adapter.notifyDataSetChanged();
    }

    static class AffixesAdapter extends RecyclerView.Adapter {

        /**
         * colorMode 0 gives white text; textSizeMode 1 falls to the default size branch in
         * bindAffix.
         */
        public int colorMode = 0;
        public int textSizeMode = 1;
        AffixesActivity.AffixesListener listener;
        int titleColor;
        int subtitleColor;

        public class AffixViewHolder extends RecyclerView.ViewHolder {

            public TextView titleView;
            public TextView subtitleView;

            public AffixViewHolder(View itemView) {
                super(itemView);

                titleView = itemView.findViewById(R.id.textview);
                subtitleView = itemView.findViewById(R.id.textview2);
                // These are only the colours set at creation; bindAffix sets both colours again on
                // every bind.
                titleView.setTextColor(titleColor);
                subtitleView.setTextColor(subtitleColor);
                // Clicks are reported to the listener with the holder's current position from getAdapterPosition(),
                // so positions stay correct after items shift.
                itemView.setOnClickListener(view -> onItemClick(view));
                itemView.setOnLongClickListener(view -> onItemLongClick(view));
            }

            private void onItemClick(View view) {
                listener.onItemClick(view, getAdapterPosition());
            }

            private boolean onItemLongClick(View view) {
                listener.onItemLongClick(view, getAdapterPosition());
                // Returning true consumes the long click, so no normal click follows it.
                return true;
            }
        }

        /**
         * The fragment's own list, stored directly, so its appends and clears show up in
         * getItemCount and bindAffix.
         */
        private final List items;

        public AffixesAdapter(List items) {
            this.items = items;
        }

        public void setDisplayMode(int textSizeMode, int colorMode) {
            this.colorMode = colorMode;
            this.textSizeMode = textSizeMode;
        }

        public void bindAffix(AffixViewHolder holder, int position) {
            DictionaryEntry entry = (DictionaryEntry) items.get(position);
            String affixKey = entry.getPinyin();
            // The title shows the entry's pinyin, passed through TextUtil.orEmpty with "" as the
            // fallback; the subtitle shows its radical.
            holder.titleView.setText((CharSequence) TextUtil.orEmpty(affixKey, ""));
            holder.titleView.setTextColor(Color.BLACK);
            holder.subtitleView.setText(entry.radical);
            holder.subtitleView.setTextColor(Color.DKGRAY);

            // Mode 0 gives 15/12 sp, mode 2 gives 19/16 sp, and any other value, 1 included, gives
            // 17/14 sp; where default sits in the switch does not change this.
            switch (textSizeMode) {
                case 0:
                    holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    holder.subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    break;
                default:
                    holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                    holder.subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    break;
                case 2:
                    holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                    holder.subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    break;
            }

            // This block runs last, so these colours replace the black and dark gray set above:
            // white for colorMode 0, black and gray for any other value.
            if (colorMode == 0) {
                holder.titleView.setTextColor(Color.WHITE);
                holder.subtitleView.setTextColor(Color.WHITE);
            } else {
                holder.titleView.setTextColor(Color.BLACK);
                holder.subtitleView.setTextColor(Color.GRAY);
            }
        }

        @Override
        public AffixViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.affix_listitem, parent, false);
            AffixViewHolder vh = new AffixViewHolder(v);
            return vh;
        }

        public void setListener(AffixesActivity.AffixesListener listener) {
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only creates AffixViewHolder instances.
            AffixViewHolder h = (AffixViewHolder) holder;
            bindAffix(h, position);
        }
    }
}

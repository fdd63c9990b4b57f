/*
 * Shows browsing history across six time-range tabs and lets the user clear it.
 * HistoryPagerAdapter builds one HistoryFragment per tab and keeps a map from position to
 * fragment, so refreshHistory can tell the visible page to reload after onResume or a confirmed
 * delete. The selected tab is written to Prefs while the activity is started and read back in
 * onCreate.
 */
package info.thana.dictionarychinese.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import info.thana.dictionarychinese.R;

import app.data.WordRepository;
import app.dialog.ConfirmDialog;
import app.fragment.HistoryFragment;
import app.tts.Prefs;

import java.util.HashMap;

public class HistoryActivity  extends DictionaryBaseActivity implements View.OnClickListener {


    ViewPager2 viewPager;
    ViewPager2.OnPageChangeCallback pageChangeCallback;
    HistoryPagerAdapter pagerAdapter;


    /**
     * Callback pair for a tap and a long press on a list position.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);

    }

    private void onDeleteConfirmed(DialogInterface dialogInterface) {
        // The dialog reports the choice through the confirmed flag, which is read on dismiss.
        // History is cleared only when the flag is true; any other dismissal leaves it untouched.
        if (((ConfirmDialog) dialogInterface).confirmed) {
            WordRepository.clearHistory();
            refreshHistory();
        }
    }

    Button deleteButton;
    private void onDeleteClick(View view) {
        String title = "Do you want to delete all history?";
        ConfirmDialog dialog = new ConfirmDialog(this, null, title, "Delete");
        dialog.setOnDismissListener(this::onDeleteConfirmed);
        dialog.show();
    }

    private void onBackClick(View view) {
        finish();

    }
    @Override
    public void onClick(View view) {

    }

    /**
     * Fixed six-page adapter whose page indices 0 to 5 line up with getTabTitle.
     */
    private static class HistoryPagerAdapter extends FragmentStateAdapter {

        /**
         * Keeps the last fragment created for each position so refreshPage can reach it. A
         * recreated page replaces the older entry; onCreate adds the pages restored from a saved
         * state.
         */
        HashMap fragments;


        public HistoryPagerAdapter(FragmentActivity activity) {
            super(activity);
            fragments = new HashMap<Integer, HistoryFragment>();
        }

        @Override
        public Fragment createFragment(int position) {
            HistoryFragment fragment = HistoryFragment.newInstance(position);
            fragments.put(position, fragment);
            return fragment;
        }

        public void refreshPage(int index) {
            HistoryFragment page = (HistoryFragment) fragments.get(index);
            // A page that has not been created yet, or not yet put back into the map, is skipped
            // without error.
            if (page != null) {
                page.refresh();
            }
        }

        @Override
        public int getItemCount() {
            return 6;
        }
    }

    private void configureTab(TabLayout.Tab tab, int position) {
        tab.setText(getTabTitle(position));
    }

    public void refreshHistory() {
        int total = WordRepository.getHistoryCount();
        // The delete button stays hidden while the history is empty and appears once there is at
        // least one record.
        if (total == 0) {
            deleteButton.setVisibility(View.GONE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
        }
        // Only the page at the current index is told to reload here.
        pagerAdapter.refreshPage(viewPager.getCurrentItem());
    }

    public CharSequence getTabTitle(int position) {
       switch (position) {
            case 0:
                return "RECENT";
            case 1:
                return "TODAY";
            case 2:
                return "YESTERDAY";
            case 3:
                return "WEEK";
            case 4:
                return "MONTH";
            case 5:
                return "YEAR";
            default:
                return "";
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        deleteButton = (Button) findViewById(R.id.delete);
        deleteButton.setOnClickListener(this::onDeleteClick);
        ((ImageView) findViewById(R.id.back_button)).setOnClickListener(this::onBackClick);
        // Lier TextView au layout
        TextView textView = findViewById(R.id.textview);
        textView.setText("\uD83D\uDD52 History");

        viewPager = (ViewPager2) findViewById(R.id.view_pager);
        pagerAdapter = new HistoryPagerAdapter(this);
        // After the screen turns, the pages come back from the saved state, not from createFragment.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // Relies on each restored fragment's arguments holding its page index under "ix", the
            // same number that createFragment uses as its key.
            pagerAdapter.fragments.put(fragment.getArguments().getInt("ix"), fragment);
        }
        viewPager.setAdapter(pagerAdapter);
        TabLayout tabLayout = findViewById(R.id.tabs);
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> configureTab(tab, position)).attach();
        pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Prefs.setTextSize2 stores the newly selected tab so the next onCreate can reopen
                // it.
                Prefs.setTextSize2(position);
            }
        };
        int lastTab = Prefs.textSize2();
        // getTabCount is already six here because the mediator filled the tabs on attach. A stored
        // index of 6 or more is reset to 0, and the pager stays on RECENT.
        if (lastTab < tabLayout.getTabCount()) {
            viewPager.setCurrentItem(lastTab, false);
        } else {
            Prefs.setTextSize2(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, so records added elsewhere show up and the delete
        // button follows the current count.
        refreshHistory();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The callback is registered only between onStart and onStop, so the setCurrentItem call
        // in onCreate runs before it is attached and does not write the preference.
        viewPager.registerOnPageChangeCallback(pageChangeCallback);
    }

    @Override
    public void onStop() {
        super.onStop();
        viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
    }
}

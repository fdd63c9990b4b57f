/*
 * Shows a word list in two tabs, sorted by Chinese or by English, each tab a WordListFragment
 * created with argument 0 or 1. The activity reopens on the tab last chosen. onCreate applies the
 * index saved in Prefs.wpCount after the tab mediator attaches. A page-change callback, active
 * only between onStart and onStop, writes each newly selected tab back through Prefs.setWpCount.
 */
package info.thana.dictionarychinese.activity;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.fragment.WordListFragment;
import app.tts.Prefs;

import info.thana.dictionarychinese.R;

public class WFActivity extends DictionaryBaseActivity {
    ViewPager2.OnPageChangeCallback pageChangeCallback;
    ViewPager2 viewPager;

    private void configureTab(TabLayout.Tab tab, int position) {
        tab.setText(tabTitle(position));
    }

    private static class WFPagerAdapter extends FragmentStateAdapter {
        public WFPagerAdapter(FragmentActivity fa) {
            super(fa);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Position 1 gets argument 1; position 0 and any other position get 0.
            switch (position) {
                case 1:
                    return WordListFragment.newInstance(1);
            }
            return WordListFragment.newInstance(0);
        }

        @Override
        public int getItemCount() {
            // Matches the two titles in tabTitle.
            return 2;
        }
    }

    /**
     * Positions other than 0 and 1 get "-".
     */
    private CharSequence tabTitle(int position) {
        switch (position) {
            case 0:
                return "SORT BY CHINESE";
            case 1:
                return "SORT BY ENGLISH";
        }
        return "-";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wf);
        FragmentStateAdapter pagerAdapter = new WFPagerAdapter(this);
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(pagerAdapter);

        TabLayout tabLayout = findViewById(R.id.tabs);
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
            configureTab(tab, position);
        }).attach();

        final int wordPos = Prefs.wpCount();
        // Only a positive saved index is applied, with no animation. The callback is registered
        // later in onStart, so this jump is not written back.
        if (viewPager.getCurrentItem() != wordPos && wordPos > 0) {
            viewPager.setCurrentItem(wordPos, false);
        }
        pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Saves the tab so the next onCreate opens on it.
                Prefs.setWpCount(position);
            }
        };
    }

    @Override
    public void onStart() {
        super.onStart();
        viewPager.registerOnPageChangeCallback(pageChangeCallback);
    }

    @Override
    public void onStop() {
        super.onStop();
        viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
    }
}

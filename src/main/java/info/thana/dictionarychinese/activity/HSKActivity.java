/*
 * Shows HSK vocabulary levels as swipeable tabs and opens the level asked for by the "lv" extra.
 */
package info.thana.dictionarychinese.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import info.thana.dictionarychinese.R;

import app.adapter.TabPagerAdapter;

public class HSKActivity  extends DictionaryBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hsk);
        Intent intent = getIntent();
        final int lv = intent.getIntExtra("lv", 1);

        TabLayout tabLayout = findViewById(R.id.tabs);
        ViewPager2 viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new TabPagerAdapter(this, false));
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> tab.setText(TabPagerAdapter.getTabTitle(position))).attach();
        // Levels count from 1 while pages count from 0, so lv 3 gives kk 2 and jumps straight to
        // the third tab without animation. A missing extra defaults to 1, and a kk of 0 or below
        // leaves the pager on its first page.
        int kk = lv - 1;
        if (viewPager.getCurrentItem() != kk) {
            if (kk > 0) viewPager.setCurrentItem(kk, false);
        }
    }
}

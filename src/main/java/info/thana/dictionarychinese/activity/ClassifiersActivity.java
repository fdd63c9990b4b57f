/*
 * Shows a ViewPager2 of ClassifiersFragment pages, one per position, with tabs linked to the pager
 * through TabLayoutMediator. The number of pages is fixed when the pager adapter is constructed: 4
 * when App.hasNetwork is true, otherwise only page 0.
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

import info.thana.dictionarychinese.App;
import info.thana.dictionarychinese.R;

import app.fragment.ClassifiersFragment;

public class ClassifiersActivity extends DictionaryBaseActivity {

    private static class ClassifiersPagerAdapter extends FragmentStateAdapter {
        /**
         * Read once at construction, so a later change in App.hasNetwork does not alter the page
         * count.
         */
        int pageCount = App.hasNetwork? 4: 1;

        public ClassifiersPagerAdapter(FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            return ClassifiersFragment.newInstance(position);
        }

        @Override
        public int getItemCount() {
            return pageCount;
        }
    }

    private void configureTab(@NonNull TabLayout.Tab tab, int position) {
        tab.setText(tabTitle(position));
    }

    /**
     * Position 0 and any position not listed fall through to the text label; positions 1 to 3 use
     * fixed symbol strings.
     */
    private CharSequence tabTitle(int position) {
        switch (position) {
            case 1:
                return "\uD83D\uDCD8";
            case 2:
                return "\uD83D\uDCD7";
            case 3:
                return "\uD83C\uDF9E\uFE0F";
        }
        return "CLASSIFIER";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classifiers);

        ViewPager2 viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new ClassifiersPagerAdapter(this));
        TabLayout tabLayout = findViewById(R.id.tabs);
        // Attached after setAdapter, because the mediator builds its tabs from the pager's
        // adapter.
        new TabLayoutMediator(tabLayout, viewPager, this::configureTab)
                .attach();
    }
}

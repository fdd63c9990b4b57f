/*
 * A favorites screen with three tabs, English, Chinese and all, held in a ViewPager2 where each
 * page is a BookmarksFragment built from its position. The screen also has a back button, a review
 * button and a banner ad. The selected tab is restored from Prefs.textSize in onCreate and saved
 * through Prefs.setTextSize. The page listener is registered only between onStart and onStop, so
 * only tab changes made while the screen is started are saved.
 */
package info.thana.dictionarychinese.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import info.thana.dictionarychinese.activity.BannerActivity;
import app.fragment.BookmarksFragment;
import app.tts.AdHelper;
import app.tts.Prefs;

import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import info.thana.dictionarychinese.R;

public class BookmarksActivity extends BannerActivity
    implements View.OnClickListener {

    public interface BookmarkListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    ViewPager2 viewPager;
    ViewPager2.OnPageChangeCallback pageListener;

    private void onBackClicked(View view) {
        finish();
    }

    private void onReviewClicked(View view) {
        Intent intent = new Intent(this, ReviewActivity.class);
        // With CLEAR_TOP, if a ReviewActivity is already in the task, the activities above it are
        // closed and it is brought forward rather than stacked again.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void configureTab(TabLayout.Tab tab, int position) {
        tab.setText(tabTitle(position));
    }

    /**
     * Positions 0 to 2 match the three pages created by the adapter; any other position gets an
     * empty title.
     */
    private CharSequence tabTitle(int position) {
        switch (position) {
            case(0):
                return "🇬🇧 ENGLISH";
            case(1):
                return "🇨🇳 CHINESE";
            case(2):
                return "🌍 ALL";
        }

        return "";
    }

    @Override
    public void findBannerView() {
        // This hook supplies the banner view to BannerActivity. loadBannerAd casts it to AdView,
        // so the layout's banner1Primary must be an AdView.
        bannerView = findViewById(R.id.banner1Primary);
    }

    @Override
    public void onClick(View v) {

    }

    private static class BookmarksPagerAdapter extends FragmentStateAdapter {
        public BookmarksPagerAdapter(FragmentActivity fa) {
            super(fa);
        }

        @Override
        public Fragment createFragment(int position) {
            // The page position doubles as the fragment's category, in the same order as the tab
            // titles.
            return BookmarksFragment.newInstance(position);
        }

        @Override
        public int getItemCount() {
            // Must stay equal to the number of cases in tabTitle.
            return 3;
        }
    }

    @Override
    public void loadBannerAd() {
        AdHelper.loadBanner(
            this,
            (AdView) bannerView
        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmarks);

        ImageView btn = findViewById(R.id.back_button);
        btn.setOnClickListener(
            this::onBackClicked
        );

        Button reviewButton = findViewById(R.id.review);
        reviewButton.setOnClickListener(
            this::onReviewClicked
        );

        TextView tvTitle = findViewById(R.id.textview);
        tvTitle.setText("\u2764 Favorites");

        viewPager = findViewById(R.id.view_pager);
        BookmarksPagerAdapter adapter = new BookmarksPagerAdapter(this);
        viewPager.setAdapter(adapter);

        TabLayout tabLayout = findViewById(R.id.tabs);
        // attach links the tabs to the pager and calls configureTab once for each tab to set its
        // title.
        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager, this::configureTab);
        tabLayoutMediator.attach();

        // restore the last selected tab (0, 1, 2)
        int sel = Prefs.textSize();
        // A stored value of 3 or more is ignored and the pager stays on its first page. This
        // restore runs before the listener is registered, so it does not write the value back.
        if (sel < 3) {
            viewPager.setCurrentItem(sel, false);
        }

        pageListener = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Stores the new position so the next onCreate reopens this tab.
                Prefs.setTextSize(position);
            }
        };
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop keeps the pairs balanced on each start and
        // stop cycle.
        viewPager.registerOnPageChangeCallback(pageListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        viewPager.unregisterOnPageChangeCallback(pageListener);
    }
}

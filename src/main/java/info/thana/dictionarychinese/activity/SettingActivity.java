/*
 * Hosts the settings screen as three tabs, UI, voice and keyboard, each backed by its own
 * fragment, and remembers the last tab through Prefs.syncMode and Prefs.setSyncMode. onCreate
 * wires both back paths to resetAndFinish, attaches the tab mediator and restores the saved tab
 * before the page listener exists. The listener is registered only between onStart and onStop.
 * Banner loading is supplied through the BannerActivity hooks.
 */
package info.thana.dictionarychinese.activity;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import info.thana.dictionarychinese.App;
import info.thana.dictionarychinese.R;

import app.tts.AdHelper;
import app.tts.Prefs;

import app.fragment.VoiceSettingsFragment;
import app.fragment.ThemeSettingsFragment;
import app.fragment.KeyboardSettingsFragment;

import info.thana.dictionarychinese.activity.BannerActivity;

public class SettingActivity extends BannerActivity {

    ViewPager2 viewPager;
    ViewPager2.OnPageChangeCallback pageListener;

    @Override
    public void findBannerView() {
        // The view must be an AdView because loadBannerAd casts bannerView to it.
        bannerView = findViewById(R.id.banner1Primary);
    }

    @Override
    public void loadBannerAd() {
        AdHelper.loadBanner(this, (AdView) bannerView);
    }

    /**
     * setTheme runs first so that getTheme resolves accentColor and accentColor2 from the selected
     * style. The primary accent colors the tab indicator and toolbar, and the secondary colors the
     * selected tab text, while unselected text stays black. It looks up views, so the content view
     * must already be set.
     */
    public void applyTheme() {
        setTheme(App.getThemeStyle());
        Resources.Theme theme = getTheme();
        TypedValue accentPrimary = new TypedValue();
        TypedValue accentSecondary = new TypedValue();
        theme.resolveAttribute(R.attr.accentColor, accentPrimary, true);
        theme.resolveAttribute(R.attr.accentColor2, accentSecondary, true);
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setTabTextColors(Color.BLACK, accentSecondary.data);
        tabLayout.setSelectedTabIndicatorColor(accentPrimary.data);
        findViewById(R.id.toolbar).setBackgroundColor(accentPrimary.data);
    }

    private void resetAndFinish() {
        // When the repeat flag is set, it is cleared before restarting the app so the restart
        // happens once; either way this activity finishes.
        if (Prefs.isRepeat()) {
            Prefs.setRepeat(false);
            App.restartApp(this);
        }
        finish();
    }

    private void onBackClicked(View v) {
        resetAndFinish();
    }

    private void configureTab(TabLayout.Tab tab, int index) {
        tab.setText(tabTitle(index));
    }

    private CharSequence tabTitle(int index) {
        // Titles follow the adapter's page order; an index outside 0 to 2 gets an empty title.
        switch (index) {
            case 0:
                return "UI";
            case 1:
                return "VOICE";
            case 2:
                return "KEYBOARD";
            default:
                return "";
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ((ImageView)findViewById(R.id.back_button)).setOnClickListener(this::onBackClicked);
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                resetAndFinish();
            }
        });
        ((TextView)findViewById(R.id.textview)).setText("\uD83D\uDEE0\uFE0F Settings");

        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new SettingPagerAdapter(this));

        TabLayout tabLayout = findViewById(R.id.tabs);
        new TabLayoutMediator(tabLayout, viewPager, this::configureTab).attach();

        // Saved tab index. Since there are only three pages, 3 or more falls back to the first
        // tab; for example, a stored 4 becomes 0.
        int c = Prefs.syncMode();
        if (c >= 3) c = 0;
        // Set without animation and before pageListener is created, so restoring the tab does not
        // save it again.
        viewPager.setCurrentItem(c, false);

        pageListener = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                Prefs.setSyncMode(position);
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with onStop, so the listener is added once per visible period and page changes
        // are saved only while the screen is shown.
        viewPager.registerOnPageChangeCallback(pageListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        viewPager.unregisterOnPageChangeCallback(pageListener);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private static class SettingPagerAdapter extends FragmentStateAdapter {

        public SettingPagerAdapter(FragmentActivity fa) {
            super(fa);
        }

        @Override
        public Fragment createFragment(int position) {
            // A fresh fragment is created on each call; position 0 and any unexpected position
            // both give the theme settings page.
            switch (position) {
                case 1:
                    return VoiceSettingsFragment.newInstance();
                case 2:
                    return KeyboardSettingsFragment.newInstance();
                case 0:
                default:
                    return ThemeSettingsFragment.newInstance();
            }
        }

        @Override
        public int getItemCount() {
            return 3;
        }

    }

}

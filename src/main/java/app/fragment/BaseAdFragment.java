/*
 * Base for quiz screens hosted by MainActivity: onCreate caches the host activity, and onResume
 * refreshes the level grid adapter and then either loads a banner into the mrect1Primary view in
 * compact layout or hides that view. Subclasses must set rootView before onResume, because it is
 * used without a null check.
 */
package app.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import info.thana.dictionarychinese.GridRecyclerView;
import info.thana.dictionarychinese.R;
import info.thana.dictionarychinese.activity.MainActivity;

import app.adapter.LevelGridAdapter;

import app.model.QuizQuestion;

import app.tts.AdHelper;

public abstract class BaseAdFragment extends Fragment {

    int level;
    LevelGridAdapter adapter;
    MainActivity mainActivity;
    View rootView;
    protected QuizQuestion question;
    protected InterstitialAd rewardedAd = null;
    int adThreshold = 128;
    GridRecyclerView gridView;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The cast throws ClassCastException if the host is not a MainActivity.
        mainActivity = (MainActivity) getActivity();
    }

    protected void loadBannerAd(View view) {
        AdView mAdView = (AdView) view.findViewById(R.id.mrect1Primary);

        AdHelper.loadBanner(mainActivity, mAdView);
    }


    @Override
    public void onResume() {
        super.onResume();

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (mainActivity.showCompactLayout) {

            loadBannerAd(rootView);
        } else {
            rootView.findViewById(R.id.mrect1Primary).setVisibility(View.GONE);
        }

    }


}

/*
 * Shows one of the host HomophoneActivity's two word lists through HomophoneAdapter and keeps each
 * list's scroll position across visits. newInstance stores a mode, and onCreate uses it to pick
 * byPinyin for mode 0 or byFrequency for any other value, then takes colours and sizes from the
 * activity's theme mode and font size level. onCreateView builds the list and scrolls to a
 * position saved in Prefs. onDetach writes the first visible position back to the Prefs slot for
 * the same mode, so the two modes keep separate positions.
 */
package app.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import info.thana.dictionarychinese.App;
import info.thana.dictionarychinese.R;
import info.thana.dictionarychinese.activity.HomophoneActivity;

import app.adapter.HomophoneAdapter;
import app.tts.DividerDecoration;
import app.tts.Prefs;

import java.util.List;

public class HomophoneFragment extends Fragment {



    public static HomophoneFragment newInstance(int mode) {

        HomophoneFragment fragment = new HomophoneFragment();
        Bundle args = new Bundle();
        // The mode is stored under key "i", which onCreate reads back.
        args.putInt("i", mode);
        fragment.setArguments(args);
        return fragment;
    }

    HomophoneActivity activity;

    RecyclerView recyclerView;
    HomophoneAdapter adapter;
    LinearLayoutManager layoutManager;
    List items;
    int nightMode;
    int mode;
    int textSize;
    int fontSizeLevel;
    int textColor;
    int secondaryTextColor;
    int soundColor;
    Drawable buttonBackground;


    float density;
    int gapPx;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast requires a HomophoneActivity host. Its themeMode, fontSizeLevel, theme and word
        // lists are all read from it.
        activity = (HomophoneActivity) getActivity();
        nightMode = activity.themeMode;


        // here to get argument
        Bundle b = getArguments();
        if (b != null) {
            mode = b.getInt("i");
            if (mode == 0) {
                items = activity.byPinyin;
            } else {
                items = activity.byFrequency;
            }
        }

        density = getResources().getDisplayMetrics().density;
        fontSizeLevel = activity.fontSizeLevel;
        if (nightMode == 0) {
            buttonBackground = ContextCompat.getDrawable(activity, R.drawable.button_w);
            textColor = ContextCompat.getColor(activity, R.color.white);
            secondaryTextColor = ContextCompat.getColor(activity, R.color.gray0);
        } else {
            buttonBackground = ContextCompat.getDrawable(activity, R.drawable.button_b);
            textColor = ContextCompat.getColor(activity, R.color.black);
            secondaryTextColor = ContextCompat.getColor(activity, R.color.gray5);
        }
        soundColor = ContextCompat.getColor(activity, R.color.sound);

        // Font size level 0 gives 18, level 1 gives 20, and any other value gives 24.
        if (fontSizeLevel == 0) {
            textSize = 18;
        } else if (fontSizeLevel == 1) {
            textSize = 20;
        } else {
            textSize = 24;
        }
        gapPx = (int) (textSize / 3.0f * density) - 2;

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.fragment_homophone, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);

        TypedValue accentValue = new TypedValue();
        // Resolving with references followed leaves the final colour value in data.
        activity.theme.resolveAttribute(R.attr.accentColor, accentValue, true);
        int accentColor = accentValue.data;

        adapter = new HomophoneAdapter(items, activity);

        // The third argument is 4 dp converted to whole pixels. For example, a density of 2.0
        // gives 8 and a density of 2.75 gives 11.
        adapter.setDisplayOptions(fontSizeLevel, nightMode,
                (int)(4.0f * density), density, accentColor);

        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        Drawable dividerDrawable = ContextCompat.getDrawable(activity, R.drawable.div);
        DividerDecoration dividerDecoration = new DividerDecoration(dividerDrawable);
        recyclerView.addItemDecoration(dividerDecoration);


        recyclerView.setBackground(App.createBackgroundDrawable(nightMode));


        // Restore scroll position
        int pos;
        if (mode == 0) {
            pos = Prefs.hotkeyCode1();
        } else {
            pos = Prefs.hotkeyCode2();
        }
        // A saved position past the end of the list is skipped. For example, a saved 50 with 40
        // items leaves the list at the top.
        if (pos < items.size()) {
            layoutManager.scrollToPosition(pos);
        }

        return rootView;
    }



    @Override
    public void onDetach() {
        super.onDetach();

        // layoutManager is null when onCreateView never ran, so there is then no position to save.
        if (layoutManager != null) {
            // The top visible row is saved to the slot for this fragment's mode, where
            // onCreateView reads it back next time.
            int pos = layoutManager.findFirstVisibleItemPosition();
            if (mode == 0) {
                Prefs.setHotkeyCode1(pos);
            } else {
                Prefs.setHotkeyCode2(pos);
            }
        }
    }

}

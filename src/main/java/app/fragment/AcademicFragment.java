/*
 * Shows a vertical list of the entries returned by WordRepository.listIds() through a
 * SynonymAdapter, styled from the host DictionaryBaseActivity's theme and font level. onCreate
 * reads the arguments, casts the host and loads the entries. onCreateView builds the list,
 * restores the stored scroll position from Prefs and hides the keyboard on downward scrolls.
 * onDetach writes the first visible position back to Prefs, so the list reopens where it was left.
 */
package app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;

import info.thana.dictionarychinese.App;
import info.thana.dictionarychinese.R;
import info.thana.dictionarychinese.activity.DictionaryBaseActivity;

import app.adapter.SynonymAdapter;
import app.data.WordRepository;
import app.tts.Prefs;

import java.util.List;

public class AcademicFragment
        extends Fragment {
    SynonymAdapter adapter;

    DictionaryBaseActivity activity;

    LinearLayoutManager layoutManager;
    RecyclerView recyclerView;
    public List entries;
    float density;
    View rootView;
    String word;

    /**
     * The word is stored under the key "w", which onCreate reads back.
     */
    public static AcademicFragment newInstance(final String word) {
        final AcademicFragment academicFragment = new AcademicFragment();
        final Bundle bundle = new Bundle();
        bundle.putString("w", word);
        academicFragment.setArguments(bundle);
        return academicFragment;
    }

    /**
     * Density stays 1.0 until onCreateView reads the display density.
     */
    public AcademicFragment() {
        this.density = 1.0f;
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        if (this.getArguments() != null) {

            this.word = this.getArguments().getString("w");
        }
        // The cast fails if the host is another activity type. onCreateView depends on this field
        // for the theme mode, the font level and the keyboard call.
        this.activity = (DictionaryBaseActivity) this.getActivity();
        // Entries are loaded once per fragment creation and are handed to the adapter as is.
        this.entries = WordRepository.listIds();
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.fragment_academic, viewGroup, false);
        this.recyclerView = this.rootView.findViewById(R.id.list);
        recyclerView.setBackground(App.createBackgroundDrawable(activity.themeMode));
        this.density = this.getResources().getDisplayMetrics().density;
        this.recyclerView.setBackground(App.createBackgroundDrawable(this.activity.themeMode));
        layoutManager = new LinearLayoutManager(this.activity, LinearLayoutManager.VERTICAL, false);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new SynonymAdapter(entries, activity, 0, null);
        // Needs the display density, so the density has to be read before this call.
        adapter.configure(activity.fontSizeLevel, this.activity.themeMode, this.density);
        this.recyclerView.setAdapter(adapter);
        final int academyLevel = Prefs.acadLevel();
        // A stored position is used only while it is in range. For example, a saved 120 with 100
        // entries is ignored and the list starts at the top.
        if (academyLevel < entries.size()) {
            layoutManager.scrollToPosition(academyLevel);
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only a downward scroll of more than 10 pixels in a single callback hides the
                // keyboard. Upward and small scrolls leave it open.
                if (dy > 10) {
                    activity.hideKeyboard();
                }
            }
        });
        return this.rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        final LinearLayoutManager layoutManager = this.layoutManager;
        // The layout manager is null when no view was ever created, and then nothing is saved.
        if (layoutManager != null) {
            Prefs.setAcadLevel(layoutManager.findFirstVisibleItemPosition());
        }
    }

}

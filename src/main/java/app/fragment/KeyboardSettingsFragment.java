package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import info.thana.dictionarychinese.App;
import info.thana.dictionarychinese.R;
import info.thana.dictionarychinese.activity.DictionaryBaseActivity;

import app.adapter.OptionSpinnerAdapter;
import app.tts.Prefs;

import java.util.function.IntConsumer;

/**
 * The KEYBOARD tab of the settings: the two hotkeys and the number and position of candidates,
 * each stored through Prefs as the spinner position.
 */
public class KeyboardSettingsFragment extends Fragment {

    View rootView;

    public static KeyboardSettingsFragment newInstance() {
        KeyboardSettingsFragment fragment = new KeyboardSettingsFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    private void setupSpinner(int id, String[] labels, int selected, IntConsumer store) {
        Spinner spinner = (Spinner) rootView.findViewById(id);
        spinner.setAdapter(new OptionSpinnerAdapter(getContext(), labels));
        spinner.setSelection(selected);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                store.accept(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_setkeyboard, container, false);
        String[] hotkeys = {"None", "Volume up", "Volume down"};
        setupSpinner(R.id.hotkey1_spinner, hotkeys, Prefs.hotkeyCode1(), Prefs::setHotkeyCode1);
        setupSpinner(R.id.hotkey2_spinner, hotkeys, Prefs.hotkeyCode2(), Prefs::setHotkeyCode2);
        setupSpinner(R.id.candidate_num_spinner, new String[]{"5", "10", "20"}, Prefs.candidateNum(), Prefs::setCandidateNum);
        setupSpinner(R.id.candidate_pos_spinner, new String[]{"Top", "Bottom"}, Prefs.candidatePos(), Prefs::setCandidatePos);
        DictionaryBaseActivity activity = (DictionaryBaseActivity) getActivity();
        if (activity != null) {
            rootView.setBackground(App.createBackgroundDrawable(activity.themeMode));
        }
        return rootView;
    }
}

/*
 * Shows fixed help text on adding a Chinese keyboard, plus a button that opens the system
 * input-method settings screen. The view comes from fragment_setkeyboard, and its background
 * follows the host activity's themeMode when a host is attached.
 */
package app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import info.thana.dictionarychinese.App;
import info.thana.dictionarychinese.R;
import info.thana.dictionarychinese.activity.DictionaryBaseActivity;

/**
 * The KEYBOARD tab of the settings: how to add a Chinese keyboard, and a button to the system's
 * keyboard (input method) settings, as the VOICE tab does for the speech engine. It stores nothing.
 */
public class KeyboardSettingsFragment extends Fragment {

    View rootView;

    public static KeyboardSettingsFragment newInstance() {
        KeyboardSettingsFragment fragment = new KeyboardSettingsFragment();
        // An empty bundle, since nothing in this fragment reads arguments.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    private void openKeyboardSettings(View v) {
        // Started through the fragment, so the fragment must still be attached when the button is
        // tapped.
        startActivity(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_setkeyboard, container, false);
        ((TextView) rootView.findViewById(R.id.help)).setText("HELP:\nTo type Chinese, add a Chinese keyboard (Pinyin or Handwriting).\n"
                + "1.Tap at 'KEYBOARD SETTINGS' button.\n2.Select your keyboard, then Languages.\n3.Add Chinese (Pinyin or Handwriting).");
        rootView.findViewById(R.id.settings).setOnClickListener(this::openKeyboardSettings);
        // The host must be a DictionaryBaseActivity or this cast throws. A null host simply keeps
        // the layout's own background.
        DictionaryBaseActivity activity = (DictionaryBaseActivity) getActivity();
        if (activity != null) {
            rootView.setBackground(App.createBackgroundDrawable(activity.themeMode));
        }
        return rootView;
    }
}

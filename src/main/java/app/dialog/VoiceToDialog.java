/*
 * Shows a spinner of speech input languages, preselected from the voice name saved in Prefs, and
 * stores a new choice before closing. LanguageCodes converts between voice codes and spinner
 * positions in both directions.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Spinner;

import info.thana.dictionarychinese.R;

import app.tts.TextPair;
import app.tts.LanguageCodes;
import app.tts.Prefs;

import app.adapter.OptionSpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

public class VoiceToDialog extends Dialog {

    Activity activity;
    Context context;
    Resources resources;
    Spinner spinner;
    OptionSpinnerAdapter adapter;
    /**
     * Holds the five TextPair entries built in onCreate; the two Chinese codes are each shared by
     * two entries.
     */
    List languages;
    Boolean initialized = false;

    public VoiceToDialog(Activity a) {
        super(a);
        this.activity = a;
        this.resources = this.activity.getResources();
        this.context = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.voiceto_dialog);
        spinner = (Spinner)findViewById(R.id.option_spinner);
        languages = new ArrayList<TextPair>();

        languages.add( new TextPair("Simplified Chinese", "cmn-Hans-ZH" ));
        languages.add( new TextPair("Traditional Chinese", "cmn-Hant-TW" ));

        languages.add(new TextPair("Cantonese -> Simplified", "cmn-Hans-ZH"));
        languages.add(new TextPair("Cantonese", "cmn-Hant-TW" ));

        languages.add( new TextPair("English", "en-US" ));

        adapter = new OptionSpinnerAdapter(context, languages);

        spinner.setAdapter(adapter);

        // The saved code is turned into a spinner position by LanguageCodes rather than by
        // searching this list, so the list order has to match that mapping.
        String voice = Prefs.voiceName();
        int selectedIndex = LanguageCodes.languageCodeToId(voice);

        spinner.setSelection(selectedIndex);

        // The first callback only records the spinner's initial selection. Later ones save
        // LanguageCodes.idToLanguageCode(position), not the TextPair's own code, and then close
        // the dialog.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView view, View v, int position, long id) {
                // On the first run we have dummy selection & dummy click
                if (initialized == true) {
                    Prefs.setVoiceName(LanguageCodes.idToLanguageCode(position));
                    dismiss();
                } else {
                    initialized = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView adapter) {
            }
        });

    }
}

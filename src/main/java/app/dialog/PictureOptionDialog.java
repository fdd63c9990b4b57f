/*
 * Shows a spinner of image search sources, preselected from Prefs.imageMode, and saves the chosen
 * position as the new mode before closing. PictureDialog reloads with the new source when this
 * dialog closes.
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

import app.tts.Prefs;

import app.adapter.OptionSpinnerAdapter;

public class PictureOptionDialog extends Dialog {

    Activity activity;
    Context context;
    Resources resources;
    Spinner spinner;
    OptionSpinnerAdapter adapter;
    /**
     * Becomes true after the spinner's first selection callback, so that callback is not taken as
     * a user choice.
     */
    Boolean initialized = false;
    String sources[];

    public PictureOptionDialog(Activity a) {
        super(a);
        this.activity = a;
        this.resources = this.activity.getResources();
        this.context = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.picture_option_dialog);
        spinner = (Spinner)findViewById(R.id.option_spinner);

        sources = resources.getStringArray(R.array.image_sources);
        adapter = new OptionSpinnerAdapter(context, sources);

        spinner.setAdapter(adapter);
        int i = Prefs.imageMode();
        // The spinner reports this initial position once through onItemSelected, and that call
        // only sets initialized; picking the row that is already selected does not fire the
        // listener, so the dialog then stays open.
        spinner.setSelection(i);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView view, View v, int position, long id) {
                // On the first run we have dummy selection & dummy click
                if (initialized) {
                    Prefs.setImageMode(position);
                    dismiss();
                }
                initialized = true;
            }

            @Override
            public void onNothingSelected(AdapterView adapter) {
            }
        });

    }
}

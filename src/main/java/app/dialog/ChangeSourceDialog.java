/*
 * Shows a caller-supplied list of ListOption entries with two flag images above it and records
 * which row the user taps. onCreate sizes the window, sets each flag from its source code (hiding
 * it for "all") and binds the list through ThemedLabelAdapter. onSourceSelected marks the tapped
 * option, stores its position in selectedIndex, sets changed and closes the dialog, so callers
 * read those fields after dismissal.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import info.thana.dictionarychinese.R;

import app.tts.ListOption;
import app.tts.Language;
import app.tts.Prefs;

import app.adapter.ThemedLabelAdapter;

import app.model.ScreenSize;

import java.util.Iterator;
import java.util.List;

public class ChangeSourceDialog extends Dialog {

    /**
     * Row position of the last tapped option; stays 0 if the dialog closes without a tap.
     */
    public int selectedIndex = 0;
    Activity activity;
    TextView titleView;
    Resources resources;
    Context context;
    ThemedLabelAdapter adapter;
    ViewGroup header;
    ListView listView;
    ImageView firstSourceFlag, secondSourceFlag;
    String firstSource;
    String secondSource;
    /**
     * Belongs to the caller and is changed in place: each tap rewrites the selected flag of every
     * ListOption in it.
     */
    List sources;
    public boolean changed;

    public ChangeSourceDialog(Activity a, List sources, String firstSource, String secondSource) {
        super(a);
        this.activity = a;
        this.resources = this.activity.getResources();
        this.context = a;
        this.sources = sources;
        this.firstSource = firstSource;
        this.secondSource = secondSource;
        this.changed = false;
    }

    /**
     * Marks an option selected only when its id equals the tapped position, so the ids in sources
     * must match their list positions or nothing ends up selected.
     */
    private void onSourceSelected(AdapterView parent, View view, int position, long id) {
        changed = true;
        for (Iterator it = this.sources.iterator(); it.hasNext(); ) {
            ListOption item = (ListOption)it.next();
            item.selected = item.id == position;
        }
        selectedIndex = position;
        adapter.notifyDataSetChanged();
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String packageName = context.getPackageName();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.change_source_dialog);

        final Window window = getWindow();
        WindowManager wm = window.getWindowManager();
        float scale = Prefs.zoom(wm);
        ScreenSize size = Prefs.popupSize(wm, 40);
        // As in the other list dialogs, height loses 20 before both sides are multiplied by the
        // zoom factor.
        window.setLayout(
                (int)(size.getWidth() * scale),
                (int)((size.getHeight() - 20) * scale)
        );

        titleView = (TextView)findViewById(R.id.title);
        header = (ViewGroup)findViewById(R.id.header);

        firstSourceFlag = (ImageView)findViewById(R.id.flag1);
        secondSourceFlag = (ImageView)findViewById(R.id.flag2);
        if (firstSource.equals("all")) {
            firstSourceFlag.setVisibility(View.GONE);
        } else {
            firstSourceFlag.setVisibility(View.VISIBLE);
            // Looks up a drawable named by the country code for this source code; the second flag
            // uses the same lookup.
            int id0 = resources.getIdentifier(Language.toCountryCode(firstSource), "drawable", packageName);
            firstSourceFlag.setImageResource(id0);
        }
        if (secondSource.equals("all")) {
            secondSourceFlag.setVisibility(View.GONE);
        } else {
            secondSourceFlag.setVisibility(View.VISIBLE);
            int id0 = resources.getIdentifier(Language.toCountryCode(secondSource), "drawable", context.getPackageName());
            secondSourceFlag.setImageResource(id0);
        }

        listView = (ListView)findViewById(R.id.listview);
        adapter = new ThemedLabelAdapter(context, R.layout.center_listitem, sources);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onSourceSelected(parent, view, position, id));
    }
}

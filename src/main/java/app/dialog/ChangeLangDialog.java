/*
 * Shows a dialog that lists languages, with two flag images above the list. The first flag is for
 * a fixed language and the second is for the language picked in the list. onCreate builds one
 * QuizItem per value of the pref_lang_list_values array, marks the current choice through its
 * answered flag and hands the list to LanguageListAdapter. A tap runs onLangSelected, which moves
 * the mark, updates the second flag, sets changed and currentLang and closes the dialog, so those
 * public fields are read after dismissal. The code "all" hides a flag instead of looking up an
 * image.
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

import app.tts.Language;
import app.tts.Prefs;
import app.tts.QuizItem;

import app.adapter.LanguageListAdapter;

import app.model.ScreenSize;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChangeLangDialog extends Dialog {

    Activity activity;
    TextView titleView;
    Resources resources;
    Context context;
    LanguageListAdapter adapter;
    ViewGroup header;
    ListView listView;
    ImageView firstFlag, secondFlag;
    String firstLang, selectedLang;
    /**
     * Starts false and turns true only in onLangSelected; closing the dialog any other way leaves
     * it false.
     */
    public boolean changed;
    /**
     * Stays "en" until a row is tapped; the not-found fallback in onCreate changes selectedLang
     * but not this field.
     */
    public String currentLang = "en";
    /**
     * Filled in onCreate with QuizItem objects whose index equals their list position, which
     * onLangSelected relies on.
     */
    List items;

    public ChangeLangDialog(Activity a, String firstLang, String selectedLang) {
        super(a);
        this.activity = a;
        this.resources = this.activity.getResources();
        this.context = a;
        this.firstLang = firstLang;
        this.selectedLang = selectedLang;
        this.changed = false;
    }

    /**
     * Leaves exactly one item answered: the one whose index matches the tapped position. For
     * example, tapping row 2 marks the item built from langs[2] and clears every other item.
     */
    private void onLangSelected(AdapterView parent, View view, int position, long id) {
        changed = true;
        for (Iterator it = items.iterator(); it.hasNext(); ) {
            QuizItem item = (QuizItem)it.next();
            if (item.index == position) {
                item.answered = true;
                selectedLang = item.character;
                currentLang = item.character;
                if (selectedLang.equals("all")) {
                    secondFlag.setVisibility(View.GONE);
                } else {
                    secondFlag.setVisibility(View.VISIBLE);
                    // Converts the language code to a country code and looks up a drawable with
                    // that name in this package.
                    int id0 = resources.getIdentifier(Language.toCountryCode(selectedLang), "drawable", context.getPackageName());
                    secondFlag.setImageResource(id0);
                }
            } else {
                item.answered = false;
            }
        }
        // Lets the adapter redraw the moved mark before the dialog closes.
        adapter.notifyDataSetChanged();
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String packageName = context.getPackageName();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.change_lang_dialog);

        final Window window = getWindow();
        WindowManager wm = window.getWindowManager();
        float scale = Prefs.zoom(wm);
        ScreenSize size = Prefs.popupSize(wm, 40);
        // Height is reduced by 20 before both sides are multiplied by the zoom factor; a 300 by
        // 500 popup size at zoom 1.5 gives a 450 by 720 window.
        window.setLayout(
                (int)(size.getWidth() * scale),
                (int)((size.getHeight() - 20) * scale)
        );

        titleView = (TextView)findViewById(R.id.title);
        header = (ViewGroup)findViewById(R.id.header);

        firstFlag = (ImageView)findViewById(R.id.flag1);
        secondFlag = (ImageView)findViewById(R.id.flag2);
        if (firstLang.equals("all")) {
            firstFlag.setVisibility(View.GONE);
        } else {
            firstFlag.setVisibility(View.VISIBLE);
            int id0 = resources.getIdentifier(Language.toCountryCode(firstLang), "drawable", packageName);
            firstFlag.setImageResource(id0);
        }
        if (selectedLang.equals("all")) {
            secondFlag.setVisibility(View.GONE);
        } else {
            secondFlag.setVisibility(View.VISIBLE);
            int id0 = resources.getIdentifier(Language.toCountryCode(selectedLang), "drawable", packageName);
            secondFlag.setImageResource(id0);
        }

        String[] langs = resources.getStringArray(R.array.pref_lang_list_values);
        items = new ArrayList<QuizItem>();

        // i becomes each item's index, so it matches the row position the adapter and click
        // listener use.
        int i = 0;
        boolean found = false;
        for (String lang : langs) {
            String lname = Language.toLocalName(resources, lang);
            QuizItem item = new QuizItem(i, firstLang, lang, lname);
            if (lang.equals(selectedLang)) {
                item.answered = true;
                found = true;
            }
            items.add(item);
            i++;
        }

        // mark English by default
        if (!found) {
            // Runs only when selectedLang matched no array value; it stops at the first "en" item
            // and marks nothing if the array has none.
            for (Iterator it = items.iterator(); it.hasNext(); ) {
                QuizItem item = (QuizItem) it.next();
                if (item.character.equals("en")) {
                    item.answered = true;
                    selectedLang = item.character;
                    break;
                }
            }
        }

        listView = (ListView)findViewById(R.id.listview);
        adapter = new LanguageListAdapter(context, R.layout.flags_listitem, items);
        listView.setAdapter(adapter);
        // The position passed here is the row index that onLangSelected compares with item.index.
        listView.setOnItemClickListener((parent, view, position, id) -> onLangSelected(parent, view, position, id));
    }
}

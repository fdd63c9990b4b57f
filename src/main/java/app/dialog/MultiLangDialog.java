/*
 * Lets the user pick up to three languages from a grid of flags and stores them as the three slots
 * that Prefs keeps for currentLang. The constructor reads the saved slots; onCreate shows them
 * dimmed in the three slot images and builds one DictEntry per language value. onFlagClick toggles
 * entries, keeps selectedFlags as a map from slot number to chosen entry, and redraws the slots
 * and the count. OK confirms, closes and calls saveLanguages, which writes the chosen slots and
 * keeps the saved values for empty ones. The dialog cannot be cancelled until at least one flag is
 * chosen.
 */
package app.dialog;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import info.thana.dictionarychinese.App;
import info.thana.dictionarychinese.R;
import info.thana.dictionarychinese.activity.DictionaryBaseActivity;

import app.tts.DictEntry;
import app.tts.Language;
import app.tts.Prefs;

import app.adapter.FlagListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class MultiLangDialog extends Dialog {

    DictionaryBaseActivity activity;
    TextView countText;
    TextView titleView;
    Resources resources;
    GridView gridView;
    FlagListAdapter adapter;
    ViewGroup header;
    ImageView mainFlag;
    ImageView flagSlot1, flagSlot2, flagSlot3;
    Button okButton;
    List flags;
    /**
     * Keys are slot numbers 0, 1 and 2; values are DictEntry objects whose learned flag is true.
     */
    HashMap selectedFlags;
    /**
     * After each tap, reflects whether at least one flag is chosen; OK also sets it true.
     */
    public boolean confirmed = false;

    /**
     * slotLang0 to slotLang2 hold the slot values saved before the dialog opened and serve as the
     * fallback shown and saved for unfilled slots.
     */
    String currentLang, slotLang0, slotLang1, slotLang2;

    public MultiLangDialog(DictionaryBaseActivity a, String currentLang) {
        super(a);
        this.activity = a;
        this.resources = this.activity.getResources();
        this.selectedFlags = new HashMap();
        this.currentLang = currentLang;
        this.slotLang0 = Prefs.get(0, currentLang);
        this.slotLang1 = Prefs.get(1, currentLang);
        this.slotLang2= Prefs.get(2, currentLang);
        // Back and outside taps are ignored until onFlagClick finds at least one chosen flag.
        this.setCancelable(false);
    }

    private void onOkClick(View v) {
        confirmed = true;
        dismiss();
        saveLanguages();
    }

    /**
     * selected first counts the entries that were learned before this tap. Unselecting rebuilds
     * selectedFlags from the remaining learned entries in grid order, so later slots shift down.
     * Selecting with fewer than three fills the next free slot. With three, the new entry goes to
     * slot 0, slot 0 moves to 1, slot 1 moves to 2, and the entry that was in slot 2 is unmarked.
     * For example, with A, B and C chosen, tapping D gives D, A, B and clears C.
     */
    private void onFlagClick(String packageName, AdapterView parent, View view, int position, long rowId) {
        DictEntry entry = (DictEntry)flags.get(position);
        int selected = 0;

        for (Iterator it = flags.iterator(); it.hasNext(); ) {
            DictEntry flag = (DictEntry)it.next();
            if (flag.learned) selected++;
        }

        if (entry.learned) {
            entry.learned = false;
            selectedFlags.clear();
            int i = 0;
            for (Iterator it = flags.iterator(); it.hasNext(); ) {
                DictEntry flag = (DictEntry)it.next();
                if (flag.learned) {
                    selectedFlags.put(i, flag);
                    i++;
                }
            }
            selected = selectedFlags.size();

        } else {
            gridView.setSelection(position);
            entry.learned = true;
            if (selected < 3) {
                selectedFlags.put(selected, entry);
                selected++;
            } else {
                DictEntry old = (DictEntry) selectedFlags.put(0, entry);
                old = (DictEntry) selectedFlags.put(1, old);
                old = (DictEntry) selectedFlags.put(2, old);
                if (old != null) old.learned = false;
            }
        }
        // Only reachable after the last chosen flag is unselected, since selecting always leaves
        // at least one.
        if (selected < 1) {
            // Hide continue button
            okButton.setVisibility(View.INVISIBLE);
            setCancelable(false);
            confirmed = false;
        } else {
            confirmed = true;
            okButton.setVisibility(View.VISIBLE);
            setCancelable(true);
        }

        // Resets every slot to its saved language, dimmed; the loop below then overwrites the
        // filled slots at full opacity.
        flagSlot1.setAlpha(0.4f);
        flagSlot2.setAlpha(0.4f);
        flagSlot3.setAlpha(0.4f);

        int id1 = resources.getIdentifier(Language.toCountryCode(slotLang0), "drawable", packageName);
        flagSlot1.setImageResource(id1);
        int id2 = resources.getIdentifier(Language.toCountryCode(slotLang1), "drawable", packageName);
        flagSlot2.setImageResource(id2);
        int id3 = resources.getIdentifier(Language.toCountryCode(slotLang2), "drawable", packageName);
        flagSlot3.setImageResource(id3);

        Set<Integer> set = selectedFlags.keySet();
        for (Iterator it = set.iterator(); it.hasNext(); ) {
            Integer n = (Integer) it.next();
            DictEntry item = (DictEntry) selectedFlags.get(n);

            if (item != null) {
                int id = resources.getIdentifier(Language.toCountryCode(item.word), "drawable", packageName);
                switch(n) {
                    case 0:
                        flagSlot1.setImageResource(id);
                        flagSlot1.setAlpha(1f);
                        break;
                    case 1:
                        flagSlot2.setImageResource(id);
                        flagSlot2.setAlpha(1f);
                        break;
                    case 2:
                        flagSlot3.setImageResource(id);
                        flagSlot3.setAlpha(1f);
                        break;
                }
            }
        }
        updateCountText();

        adapter.notifyDataSetChanged();
    }

    /**
     * Slot i gets the chosen entry's word if there is one and otherwise the value it had when the
     * dialog opened, so all three slots are written on every call.
     */
    public void saveLanguages() {
        for (int i = 0; i < 3; i++) {
            DictEntry item = (DictEntry)selectedFlags.get(i);
            if (item != null) {
                Prefs.set(i, currentLang, item.word);
            } else {
                switch (i) {
                    case 0:
                        Prefs.set(i, currentLang, slotLang0);
                        break;
                    case 1:
                        Prefs.set(i, currentLang, slotLang1);
                        break;
                    case 2:
                        Prefs.set(i, currentLang, slotLang2);
                        break;
                }
            }
        }
    }

    /**
     * Replaces the "[0]" token in the select_upto string with the number of chosen flags.
     */
    public void updateCountText() {
        String msg = resources.getString(R.string.select_upto);
        countText.setText(msg.replace("[0]", String.valueOf(selectedFlags.size())));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String packageName = App.getContext().getPackageName();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.change_langs_dialog);

        countText = (TextView)findViewById(R.id.textview);

        titleView = (TextView)findViewById(R.id.title);
        header = (ViewGroup)findViewById(R.id.header);
        okButton = (Button)findViewById(R.id.ok);

        mainFlag = (ImageView)findViewById(R.id.flag);
        flagSlot1 = (ImageView)findViewById(R.id.flag1);
        flagSlot2 = (ImageView)findViewById(R.id.flag2);
        flagSlot3 = (ImageView)findViewById(R.id.flag3);

        // main flag
        int id = resources.getIdentifier(Language.toCountryCode(currentLang), "drawable", packageName);
        mainFlag.setImageResource(id);

        // all available flags
        String[] langs = resources.getStringArray(R.array.pref_lang_list_values);
        flags = new ArrayList<DictEntry>();

        // Saved slot languages are only marked and shown dimmed, not learned, so selectedFlags
        // starts empty and the first count shows 0.
        for (String lang : langs) {
            DictEntry entry = new DictEntry(lang, Language.toLocalName(resources, lang));
            int id0 = resources.getIdentifier(Language.toCountryCode(entry.word), "drawable", packageName);
            if (lang.equals(slotLang0)) {
                flagSlot1.setImageResource(id0);
                flagSlot1.setAlpha(0.4f);
                entry.marked = true;
            }
            if (lang.equals(slotLang1)) {
                flagSlot2.setAlpha(0.4f);
                entry.marked = true;
                flagSlot2.setImageResource(id0);
            }
            if (lang.equals(slotLang2)) {
                flagSlot3.setAlpha(0.4f);
                entry.marked = true;
                flagSlot3.setImageResource(id0);
            }
            flags.add(entry);
        }
        gridView = (GridView)findViewById(R.id.gridview);
        adapter = new FlagListAdapter(activity, R.layout.flag_grid_item, flags);
        gridView.setAdapter(adapter);

        okButton.setOnClickListener((view) -> onOkClick(view));
        // packageName is captured so each click can look up flag drawables.
        gridView.setOnItemClickListener((parent, view, position, id0) -> onFlagClick(packageName, parent,view,position,id0));
        updateCountText();

    }
}

/*
 * Inflates activity_affixes on creation and declares AffixesListener, an item click and long-click
 * contract keyed by view and list position, with no implementation here.
 */
package info.thana.dictionarychinese.activity;

import android.os.Bundle;
import android.view.View;

import info.thana.dictionarychinese.R;

public class AffixesActivity extends DictionaryBaseActivity {

    public interface AffixesListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_affixes);
    }
}

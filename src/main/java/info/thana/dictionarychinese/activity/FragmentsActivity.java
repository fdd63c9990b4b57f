/*
 * Hosts one fragment, chosen by the "ttx" section name that the contents menu passes in. The
 * fragment is added only when the intent action is "-", the name matches one of the six cases, and
 * there is no saved state. After a configuration change the fragment manager restores the earlier
 * fragment instead of this code adding a second one.
 */
package info.thana.dictionarychinese.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import info.thana.dictionarychinese.R;

import app.fragment.AdvFragment;
import app.fragment.ConjunctionFragment;
import app.fragment.DetailFragment;
import app.fragment.PrepositionFragment;
import app.fragment.VocabFragment;
import app.fragment.WordListFragment;

public class FragmentsActivity extends DictionaryBaseActivity {
   ViewGroup container;
   String action;
   String pageKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragments);
        container = (ViewGroup) findViewById(R.id.container);
        Intent intent = getIntent();
        action = intent.getAction();
        pageKey = intent.getStringExtra("ttx");


        if (action.equals("-")) {
            Fragment fragment  = null;
            FragmentManager manager = getSupportFragmentManager();
            // Names outside these cases leave fragment null, so nothing is added and the container
            // stays empty.
            switch (pageKey) {
                case "常用词 - ALL WORDS":
                    fragment = new WordListFragment();
                    break;
                case "副词 - Adverb":
                    fragment = new AdvFragment();
                    break;
                case "介词 - Preposition":
                    fragment= new PrepositionFragment();
                    break;
                case "限定词 - Determiner":
                    fragment= new DetailFragment();
                    break;
                case "连词 - Conjunction":
                    fragment= new ConjunctionFragment();
                    break;
                case "Vocabulary":
                    fragment= new VocabFragment();
                    break;
            }
            // Skipping the add when savedInstanceState is non-null avoids stacking a new fragment
            // on top of the one the framework restores.
            if (fragment != null && savedInstanceState == null) {
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.add(R.id.container, fragment);
                transaction.commit();
            }
        }
    }

}

/*
 * Supplies the pages of a ViewPager2 tab set. It holds six HSK level pages, or thirteen when built
 * with extended true, which adds classifier, adverb, conjunction, preposition, affix, academic and
 * a final vocabulary page. getTabTitle labels an index and createFragment builds the page at the
 * same index, so the two switches must keep the same order.
 */
package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import info.thana.dictionarychinese.fragment.AffixesFragment;

import app.fragment.AcademicFragment;
import app.fragment.AdvFragment;
import app.fragment.ClassifiersFragment;
import app.fragment.ConjunctionFragment;
import app.fragment.HskFragment;
import app.fragment.PrepositionFragment;
import app.fragment.VocabFragment;

public class TabPagerAdapter extends FragmentStateAdapter{
    boolean extended;
    public TabPagerAdapter(FragmentActivity fragment, boolean extended) {
        super(fragment);
        this.extended = extended;
    }

    /**
     * Indexes 0 to 12 have labels; any other index gets "-".
     */
    public static CharSequence getTabTitle(int k){
        switch(k){
            case 0: return "HSK1";
            case 1: return "HSK2";
            case 2: return "HSK3";
            case 3: return "HSK4";
            case 4: return "HSK5";
            case 5: return "HSK6";
            case 6: return "CLASSIFIER";
            case 7: return "ADVERB";
            case 8: return "CONJUNCTION";
            case 9: return "PREPOSITION";
            case 10: return "AFFIX";
            case 11: return "ACADEMIC";
            case 12: return "\uD83D\uDE0E";
        }
        return "-";
    }

    @Override
    public Fragment createFragment(int pos){
        Fragment page;
        // Positions 0 to 5 become HSK levels 1 to 6; for example, position 3 opens level 4.
        int hskIndex = pos+1;
        String pos2 = "-";
        switch(pos){
            case 0: page = HskFragment.newInstance(hskIndex, pos2); break;
            case 1: page = HskFragment.newInstance(hskIndex, pos2); break;
            case 2: page = HskFragment.newInstance(hskIndex, pos2); break;
            case 3: page = HskFragment.newInstance(hskIndex, pos2); break;
            case 4: page = HskFragment.newInstance(hskIndex, pos2); break;
            case 5: page = HskFragment.newInstance(hskIndex, pos2); break;
            case 6: page = ClassifiersFragment.newInstance(0); break;
            case 7: page = AdvFragment.newInstance(); break;
            case 8: page = ConjunctionFragment.newInstance(); break;
            case 9: page = PrepositionFragment.newInstance(); break;
            case 10: page = AffixesFragment.newInstance(); break;
            case 11: page = AcademicFragment.newInstance(pos2); break;
            // With 13 pages, position 12 is the only one that reaches this default.
            default: page = VocabFragment.newInstance();
        }
        return page;
    }

    @Override
    public int getItemCount() {
        // The count limits which positions createFragment is asked for: with extended false, only
        // 0 to 5 are ever built.
        if (extended){
            return 13;
        }
        return 6;
    }
}

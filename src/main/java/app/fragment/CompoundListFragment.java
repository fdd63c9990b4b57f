/*
 * Reads the fragment arguments and the host CompoundsActivity's settings into fields that
 * subclasses use to draw a list: which result list to show, theme colors, font size and padding.
 * newInstance builds a CompoundTranslationFragment, which does the view work.
 */
package app.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import info.thana.dictionarychinese.R;
import info.thana.dictionarychinese.activity.CompoundsActivity;

import java.util.List;

public class CompoundListFragment extends Fragment {


    CompoundsActivity activity;

    RecyclerView recyclerView;

    int theme;
    String word;
    Drawable buttonBackground;
    List items;

    int listType;
    int textColor;
    int subTextColor;
    int highlightColor;

    int fontSize;

    float density;
    int padding;

    public static CompoundListFragment newInstance(int i, String w) {
        CompoundTranslationFragment fragment = new CompoundTranslationFragment();

        Bundle bundle = new Bundle();
        bundle.putString("w", w);
        bundle.putInt("i", i);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Requires a CompoundsActivity host, since the theme, font level and result lists all come
        // from it.
        activity = (CompoundsActivity) getActivity();

        theme = activity.themeMode;
        Bundle b = getArguments();
        if (b != null) {
            word = b.getString("w");
            listType = b.getInt("i");

            // Type 0 shows directResults and any other value shows indirectResults. items is the
            // activity's own list object, and it stays null when no arguments were set.
            if (listType == 0) {
                items = activity.directResults;
            } else {
                items = activity.indirectResults;
            }

        }
        density = getResources().getDisplayMetrics().density;

        if (theme == 0) {
            buttonBackground = ContextCompat.getDrawable(activity, R.drawable.button_w);

            textColor = ContextCompat.getColor(activity,R.color.white);
            subTextColor = ContextCompat.getColor(activity,R.color.gray0);
        } else {
            buttonBackground = ContextCompat.getDrawable(activity, R.drawable.button_b);
            textColor = ContextCompat.getColor(activity,R.color.black);
            subTextColor = ContextCompat.getColor(activity,R.color.gray5);
        }

        highlightColor = ContextCompat.getColor(activity,R.color.sound);

        int fontSizeLevel = activity.fontSizeLevel;
        // Levels 0 and 1 map to 18 and 21; any other level, negatives included, gives 26.
        if (fontSizeLevel == 0) {
            fontSize = 18;
        } else if (fontSizeLevel == 1) {
            fontSize = 21;
        } else {
            fontSize = 26;
        }

        // Example: fontSize 21 at density 2.0 gives 21 / 3 * 2 = 14, minus 2 = 12 pixels.
        padding = ((int) (fontSize / 3.0f * density)) - 2;


    }
}

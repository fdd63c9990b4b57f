package app.fragment;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import info.thana.dictionarychinese.Scroll;
import info.thana.dictionarychinese.activity.WordActivity;

/**
 * Base for the per-tab word pages. Subclasses build their own views; this class only loads the
 * shared state from the arguments and the host activity.
 */
public abstract class WordFragment extends Fragment {

  View rootView;
  public int index;
  int wordIndex;
  int darkMode;
  boolean isEnglish;
  String word = null;
  String lowerWord;

  WordActivity activity;
  protected ViewGroup container;
  protected Scroll scroll;

  /**
   * Creates the fragment for the given index and language flag and passes
   * both, together with the word, as its arguments.
   */
  public static WordFragment newInstance(int index, String word, boolean isEnglish) {
    WordFragment fragment;
    // Index 1 picks PhraseFragment for Chinese and WebSearchFragment for English; index 2 is always
    // WebSearchFragment; any other index picks WordFragment2 or WordDetailFragment.
    switch (index) {
      case 1:
        if (isEnglish) {
          fragment = new WebSearchFragment();
        } else {
          fragment = new PhraseFragment();
        }
        break;
      case 2:
        fragment = new WebSearchFragment();
        break;
      default:
        if (isEnglish) {
          fragment = new WordDetailFragment();
        } else {
          fragment = new WordFragment2();
        }
    }
    Bundle args = new Bundle();
    args.putString("w", word);
    args.putBoolean("e", isEnglish);
    args.putInt("index", index);
    fragment.setArguments(args);
    return fragment;
  }


  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    BaseBundle args = getArguments();
    // Without arguments, index stays 0 and isEnglish false. The "w" argument is never read here;
    // the word comes from the activity instead.
    if (args != null) {
      index = args.getInt("index");
      isEnglish = args.getBoolean("e");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup containerparent,
                           Bundle savedInstanceState) {
    // The host must be a WordActivity or this cast throws.
    activity = (WordActivity) getActivity();
    word = activity.word;
    if (word != null) lowerWord = word.toLowerCase();
    wordIndex = activity.themeMode;
    darkMode = wordIndex;
    density = getResources().getDisplayMetrics().density;

    // Returns no view; subclasses are expected to inflate their own after calling this.
    return null;
  }

  /**
   * Shared by every instance and overwritten by each onCreateView.
   */
  protected static float density;

  /** Re-reads theme and text size into the views; subclasses override it and call super. */
  public void applyThemeAndSize() {
  }

  @Override
  public void onResume() {
    super.onResume();
    applyThemeAndSize();
  }

  @Override
  public void onDetach() {
    super.onDetach();
  }
}

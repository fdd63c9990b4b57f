/*
 * Shows the entries from WordRepository.listCharactersWithTone() as a themed vertical list.
 * onCreate loads the list, and onCreateView hands that same list to WordAdapter, so every position
 * the adapter reports back indexes straight into words. Each row looks its entry up again with
 * WordRepository.getEntryByWord and shows the word, an optional bracketed alternate form,
 * lower-cased pinyin and the item's description. Taps reach the fragment through
 * OnWordClickListener. Display options must be set on the adapter before rows are created, because
 * each holder reads the text size only once.
 */
package app.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import info.thana.dictionarychinese.App;
import info.thana.dictionarychinese.R;
import info.thana.dictionarychinese.activity.DictionaryBaseActivity;
import info.thana.dictionarychinese.activity.WebsActivity;

import app.data.WordRepository;
import app.model.WordDetail;
import app.tts.DividerDecoration;

import java.util.List;

/**
 * Shows the list from WordRepository.listCharactersWithTone() with one row per entry; tapping a row opens the
 * word, tapping its subtitle looks the word up as "zh-cn".
 */
public class ConjunctionFragment extends Fragment {
  View rootView;
  RecyclerView recyclerView;
  DictionaryBaseActivity activity;

  /**
   * Raw list filled in onCreate. The adapter and the click callbacks both read it, and each
   * element is cast to WordDetail where it is used.
   */
  List words;
  /**
   * Entry opened by the most recent row tap.
   */
  WordDetail selectedWord;

  WordAdapter adapter;

  /**
   * Started from the learn label wired up in onCreateView; passes the fixed extras "qx" = "-" and
   * "tx" = "conj" to WebsActivity.
   */
  private void onLearnClicked(View view) {
    Intent newIntent = new Intent(activity, WebsActivity.class);
    newIntent.putExtra("qx", "-");
    newIntent.putExtra("tx", "conj");
    activity.startActivity(newIntent);
  }

  /**
   * Arguments are an empty Bundle; nothing in this fragment reads them.
   */
  public static ConjunctionFragment newInstance() {
    ConjunctionFragment fragment = new ConjunctionFragment();
    Bundle args = new Bundle();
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
    // The host must be a DictionaryBaseActivity, since themeMode, fontSizeLevel, hideKeyboard and
    // lookup all come from it; any other host makes this cast throw.
    activity = (DictionaryBaseActivity) getActivity();
    // Loaded here so the list exists before onCreateView builds the adapter around it.
    words = WordRepository.listCharactersWithTone();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_conjunction, container, false);
    recyclerView = (RecyclerView) rootView.findViewById(R.id.list);

    ((TextView) rootView.findViewById(R.id.learn)).setOnClickListener(this::onLearnClicked);

    // This initial value is always replaced below: theme mode 0 picks div_b and any other mode
    // picks div_w.
    int div = R.drawable.div_b;

    if (activity.themeMode == 0) {
      div = R.drawable.div_b;
    } else {
      div = R.drawable.div_w;
    }

    recyclerView.setBackground(App.createBackgroundDrawable(activity.themeMode));
    LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setItemAnimator(new DefaultItemAnimator());

    adapter = new WordAdapter(activity, words);

    // Must run before setAdapter, because each WordViewHolder applies textSizeMode in its
    // constructor. A later change reaches only holders created afterwards, while colours follow
    // highlightMode on every bind.
    adapter.setDisplayOptions(activity.fontSizeLevel, activity.themeMode);


    recyclerView.setAdapter(adapter);

    Drawable divider = ContextCompat.getDrawable(activity, div);
    DividerDecoration dividerItemDecoration = new DividerDecoration(divider);
    recyclerView.addItemDecoration(dividerItemDecoration);


    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // hide the keyboard once the list is scrolled down noticeably
        if (dy > 10)
          activity.hideKeyboard();
      }
    });


    // Positions come from the adapter and index words, which is the same list the adapter binds.
    adapter.setOnWordClickListener(new OnWordClickListener() {
      @Override
      public void onWordClick(View view, int position) {
        // A null element is skipped rather than opened.
        selectedWord = (WordDetail) words.get(position);
        if (selectedWord != null) {
          App.openWordAndCloseMain(activity, selectedWord.word);
        }
      }

      // The holder consumes long presses, but nothing happens here.
      @Override
      public void onWordLongClick(View view, int position) {
      }

      // The position comes from the tag set in bindItem, and the word is looked up with the fixed
      // code "zh-cn".
      @Override
      public void onPinyinClick(View view, int position) {
        WordDetail word = (WordDetail) words.get(position);
        activity.lookup(word.word, "zh-cn");
      }
    });

    return rootView;
  }

  @Override
  public void onDetach() {
    super.onDetach();
  }

  /**
   * Binds WordDetail items to simple_listitem rows, fills in each one from WordRepository at bind
   * time, and forwards taps to a single OnWordClickListener.
   */
  public static class WordAdapter extends RecyclerView.Adapter {
    Context context;
    /**
     * Font level read by each WordViewHolder constructor: 0 is small, 1 (the default) is medium,
     * and any other value is large.
     */
    int textSizeMode = 1;
    int positiveColor;
    /**
     * Copied from the theme mode. A value of 0 gives light text, and any other value gives dark
     * text.
     */
    public int highlightMode = 0;
    /**
     * Index of the last tapped row, or -1 before any tap. Both the old and the new row are
     * notified on each tap so that they rebind.
     */
    int selectedPosition = -1;
    FrameLayout.LayoutParams cardParams;
    FrameLayout.LayoutParams gapParams;
    private final List items;



    OnWordClickListener listener;

    public WordAdapter(Context context, List items) {
      this.items = items;
      this.context = context;


      cardParams = new FrameLayout.LayoutParams(
          FrameLayout.LayoutParams.WRAP_CONTENT,
          FrameLayout.LayoutParams.WRAP_CONTENT);

      gapParams = new FrameLayout.LayoutParams(
          FrameLayout.LayoutParams.WRAP_CONTENT,
          FrameLayout.LayoutParams.WRAP_CONTENT);

      // Both parameter sets wrap their content and are centred; gapParams also shifts its view up
      // with a top margin of -14 pixels.
      gapParams.setMargins(0, -14, 0, 0);

      cardParams.gravity = Gravity.CENTER;
      gapParams.gravity = Gravity.CENTER;

      positiveColor = ContextCompat.getColor(context, R.color.positive);
    }

    public void setDisplayOptions(int fontSizeLevel, int themeMode) {
      this.highlightMode = themeMode;
      this.textSizeMode = fontSizeLevel;
    }

    /**
     * Fills a holder from items[i]. It looks the word up again, copies the item's description into
     * the entry's headword, lower-cases the pinyin and sets colours from highlightMode. Both
     * branches store i as the pinyin view's tag, so a pinyin tap can report its position.
     */
    public void bindItem(WordViewHolder holder, int i) {
      WordDetail item = (WordDetail) items.get(i);

      WordDetail w = WordRepository.getEntryByWord(item.word);
      // entries missing from the dictionary show only their stored text
      if (w == null) {
        holder.titleView.setText(item.word);
        holder.mean1View.setText(item.description);
        holder.pinyinView.setText("");
        holder.pinyinView.setTag(Integer.valueOf(i));
        holder.titleAltView.setVisibility(View.GONE);
        return;
      }
      // Sets headword on the object the repository returned, so the meaning line shows the list
      // item's description.
      w.headword = item.description;

      String subtitle = w.pinyin;
      if (subtitle != null) {
        subtitle = subtitle.toLowerCase();
      }


      holder.titleView.setText(w.word);
      // When the traditional form is missing or equals the word, the pinyin gets a leading
      // ideographic space and the bracket view is hidden below. For example, word "A" with
      // traditional "B" shows "〔B〕" and the plain pinyin instead.
      if (w.traditional == null || w.traditional.equals(w.word)) {
        holder.pinyinView.setText("　" + subtitle);
      } else {
        holder.titleAltView.setText("〔" + w.traditional + "〕");
        holder.pinyinView.setText(subtitle);
      }

      holder.pinyinView.setTag(Integer.valueOf(i));
      holder.mean1View.setText(w.headword);

      // Colours are set on every bind so that a recycled holder never keeps an earlier theme: mode
      // 0 uses white and 0xFFCCCCCC, and other modes use black and 0xFF888888.
      if (highlightMode == 0) {
        holder.titleView.setTextColor(0xFFFFFFFF);
        holder.titleAltView.setTextColor(0xFFFFFFFF);
        holder.mean1View.setTextColor(0xFFCCCCCC);
        holder.mean2View.setTextColor(0xFFCCCCCC);
      } else {
        holder.titleView.setTextColor(0xFF000000);
        holder.titleAltView.setTextColor(0xFF000000);
        holder.mean1View.setTextColor(0xFF888888);
        holder.mean2View.setTextColor(0xFF888888);
      }


      // Visibility is reset on every bind because holders are recycled. A null note is hidden
      // the same way as one that matches the word.
      if (w.traditional == null || w.word.equals(w.traditional)) {
        holder.titleAltView.setVisibility(View.GONE);
        return;
      }
      holder.titleAltView.setVisibility(View.VISIBLE);
    }

    @Override
    public WordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View itemView = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.simple_listitem, parent, false);
      return new WordViewHolder(itemView);
    }

    public void setOnWordClickListener(OnWordClickListener listener) {
      this.listener = listener;
    }

    @Override
    public int getItemCount() {
      return items.size();
    }

    /**
     * Holders only come from onCreateViewHolder, so this cast holds.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      bindItem((WordViewHolder) holder, position);
    }

    public class WordViewHolder extends RecyclerView.ViewHolder {
      TextView titleView, titleAltView, pinyinView;
      TextView mean1View, mean2View;


      public WordViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.title);
        titleAltView = (TextView) itemView.findViewById(R.id.title2);
        pinyinView = (TextView) itemView.findViewById(R.id.pinyin);
        mean1View = (TextView) itemView.findViewById(R.id.mean1);
        mean2View = (TextView) itemView.findViewById(R.id.mean2);



        // Clicks update the selection in the adapter before calling listener, so
        // setOnWordClickListener must be called before any tap.
        itemView.setOnClickListener(v -> onItemClick(v));
        itemView.setOnLongClickListener(v -> onItemLongClick(v));

        // Sizes in sp, given as title and alternate form, then pinyin and meanings: level 0 gives
        // 18 and 13, level 1 gives 22 and 15, and level 2 or any other value gives 24 and 17.
        switch (textSizeMode) {
          case 0:
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            titleAltView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            pinyinView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            mean1View.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            mean2View.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            break;
          case 1:
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            titleAltView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            pinyinView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            mean1View.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            mean2View.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            break;
          case 2:
          default:
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            titleAltView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            pinyinView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            mean1View.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            mean2View.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            break;
        }

        pinyinView.setOnClickListener(v -> onPinyinClick(v));
      }

      /**
       * Uses getAdapterPosition so the index matches the current data, and refreshes the
       * previously selected row and the new one before notifying the listener.
       */
      private void onItemClick(View v)
      {
        int pos = getAdapterPosition();
        WordAdapter.this.notifyItemChanged(selectedPosition);
        selectedPosition = pos;
        WordAdapter.this.notifyItemChanged(selectedPosition);
        listener.onWordClick(v, pos);
      }

      /**
       * Returns true to consume the press, so no plain click follows a long press.
       */
      private boolean onItemLongClick(View v)
      {
        int pos = getAdapterPosition();
        WordAdapter.this.notifyItemChanged(selectedPosition);
        selectedPosition = pos;
        WordAdapter.this.notifyItemChanged(selectedPosition);
        listener.onWordLongClick(v, pos);
        return true;
      }

      /**
       * Reads the position from the tag written in bindItem rather than asking the adapter.
       */
      private void onPinyinClick(View v)
      {
        Integer pos = (Integer) v.getTag();
        listener.onPinyinClick(v, pos);
      }
    }
  }

  /**
   * Callbacks the fragment supplies. Each position is an index into the list given to the adapter.
   */
  public interface OnWordClickListener {
    void onWordClick(View view, int position);

    void onWordLongClick(View view, int position);

    void onPinyinClick(View view, int position);
  }
}

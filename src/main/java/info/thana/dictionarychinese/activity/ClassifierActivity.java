/*
 * Shows one classifier taken from the "cl" intent extra: a header with its headword, traditional
 * form, pinyin and source forms, then a RecyclerView of the words tagged with that classifier.
 * ClassifierAdapter binds each WordDetail row and builds a line of tappable classifier links for
 * it from WordRepository.findByRoot. Row, pinyin and link taps are reported through the
 * ItemListener that onCreate installs right after setAdapter. A row tap opens the word, a pinyin
 * tap speaks it, and a link tap reopens this activity on the tapped classifier with CLEAR_TOP
 * after clearing App.recentWords. The header's title and subtitle open the word, and the
 * classifier label returns to ClassifiersActivity.
 */
package info.thana.dictionarychinese.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.WordRepository;
import app.model.ClickableEntrySpan;
import app.model.WordDetail;
import app.model.WordRecord;
import app.tts.DividerDecoration;

import info.thana.dictionarychinese.App;
import info.thana.dictionarychinese.R;

import java.util.ArrayList;
import java.util.List;

public class ClassifierActivity extends DictionaryBaseActivity {

    /**
     * Row last tapped; set from the classifiers list just before its word is opened.
     */
    WordDetail selectedItem;
    /**
     * The "cl" extra. It is kept so openClassifiers can pass the same key back to
     * ClassifiersActivity.
     */
    String classifierKey;
    /**
     * Result of findByTag. The same list object is handed to the adapter, so an adapter position
     * indexes directly into it.
     */
    List classifiers;

    TextView titleView;
    TextView subtitleView;
    TextView pinyinView;
    TextView defView;
    TextView clView;

    RecyclerView listView;
    ClassifierAdapter adapter;

    /**
     * Static, so it holds its own Context. It reaches the activity only through the ItemListener,
     * which must be set before any tap because every handler dereferences it.
     */
    private static class ClassifierAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        ItemListener listener;
        /**
         * Read only in the ItemHolder constructor, so a change reaches only holders created after
         * it; onCreate sets it before setAdapter.
         */
        int textSizeLevel = 1;
        /**
         * 0 selects white and light-gray text; any other value selects black and gray.
         */
        public int darkMode = 0;

        /**
         * -1 until the first tap. After that it tracks the last tapped or long-pressed row so that
         * row and the previous one are rebound.
         */
        int selectedPosition = -1;
        Context context;
        int positiveColor;

        FrameLayout.LayoutParams normalParams;
        FrameLayout.LayoutParams markerParams;

        private final List items;

        public ClassifierAdapter(Context context, List items) {
            this.items = items;
            this.context = context;
            normalParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            );
            markerParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            );
            markerParams.setMargins(0, -14, 0, 0);
            normalParams.gravity = Gravity.CENTER;
            markerParams.gravity = Gravity.CENTER;
            // Resolved once here so each link span's updateDrawState can paint its text without
            // looking the color up again.
            positiveColor = ContextCompat.getColor(context, R.color.positive);
        }

        public void setDisplayOptions(int textSize, int darkMode) {
            this.darkMode = darkMode;
            this.textSizeLevel = textSize;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Fills texts, colors and visibility for one row, then rebuilds its classifier line from
         * scratch on each bind, because holders are recycled between rows.
         */
        public void bindItem(ItemHolder holder, int position) {
            WordDetail item = (WordDetail) items.get(position);
            holder.titleView.setText(item.source);
            // The row index is stored on the view so onPinyinClick can read it back with an int
            // cast.
            holder.pinyinView.setTag(position);
            holder.meaning1View.setText(item.meaning);
            // A note differing from the headword is shown in 〔〕 brackets; otherwise the pinyin is
            // indented with a full-width space instead.
            if (item.note != null && !item.note.equals(item.source)) {
                String sub = "〔" + item.note + "〕";
                holder.subtitleView.setText(sub);
                holder.pinyinView.setText(item.pinyin);
            } else {
                String sim = "　" + item.pinyin;
                holder.pinyinView.setText(sim);
            }
            if (darkMode == 0) {
                holder.titleView.setTextColor(Color.WHITE);
                holder.subtitleView.setTextColor(Color.WHITE);
                holder.meaning1View.setTextColor(Color.LTGRAY);
                holder.meaning2View.setTextColor(Color.LTGRAY);
            } else {
                holder.titleView.setTextColor(Color.BLACK);
                holder.subtitleView.setTextColor(Color.BLACK);
                holder.meaning1View.setTextColor(Color.GRAY);
                holder.meaning2View.setTextColor(Color.GRAY);
            }
            // Hides the subtitle when the note is missing or equals the headword; otherwise it
            // shows the bracketed note set above.
            if (item.note == null || item.source.equals(item.note))
                holder.subtitleView.setVisibility(View.GONE);
            else
                holder.subtitleView.setVisibility(View.VISIBLE);

            // Each entry is either "key|shown" or a plain string; only the part after the first
            // pipe, or the whole string, is displayed and used as the link label.
            List classifiers = WordRepository.findByRoot(item.source);
            List<ClickableEntrySpan> spans = new ArrayList<>();
            StringBuilder sb = new StringBuilder();
            String val;
            int offset = 0;
            for (String cl : (List<String>) classifiers) {
                String[] parts = cl.split("\\|");
                if (parts.length > 1) {
                    val = parts[1];
                } else {
                    val = parts[0];
                }
                sb.append(val);
                sb.append("　");

                // Copied to a final local so each anonymous span captures its own label rather
                // than the shared loop variable.
                final String label = val;
                ClickableEntrySpan span = new ClickableEntrySpan() {
                    @Override
                    public void onClick(View textView) {
                        // listener is looked up when the tap happens, not when the row is bound.
                        listener.onLinkClick(textView, label);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // Always set underline to false
                        ds.setUnderlineText(false);
                        ds.setColor(positiveColor);
                    }
                };
                // each link covers its text plus the trailing separator
                int endOffset = offset + val.length() + 1;
                span.start = offset;
                span.end = endOffset;
                span.label = label;
                offset = endOffset;


                spans.add(span);

            }
            // Spans are attached only after the builder is complete, because a SpannableString's
            // text is fixed when it is constructed.
            SpannableString text = new SpannableString(sb.toString());
            for (ClickableEntrySpan span : spans) {
                text.setSpan(span, span.start, span.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The spans respond to taps only because ItemHolder gave this view LinkMovementMethod.
            holder.classifierView.setText(text);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            // attachToRoot is false because RecyclerView adds the row view itself.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.hsk_listitem, parent, false);

            return new ItemHolder(view);
        }

        public void setItemListener(ItemListener listener) {
            this.listener = listener;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ItemHolder) holder, position);
        }

        /**
         * Non-static inner class, so it reads the adapter's textSizeLevel, selectedPosition and
         * listener directly.
         */
        public class ItemHolder extends RecyclerView.ViewHolder {
            TextView titleView;
            TextView subtitleView;
            TextView pinyinView;
            TextView meaning1View;
            TextView meaning2View;
            TextView classifierView;

            public ItemHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.title);
                subtitleView = itemView.findViewById(R.id.title2);
                pinyinView = itemView.findViewById(R.id.pinyin);
                meaning1View = itemView.findViewById(R.id.mean1);
                meaning2View = itemView.findViewById(R.id.mean2);
                classifierView = itemView.findViewById(R.id.cl);
                // LinkMovementMethod routes touches on the text to the ClickableEntrySpan under
                // the finger; without it the links would not react.
                classifierView.setClickable(true);
                classifierView.setMovementMethod(LinkMovementMethod.getInstance());
                itemView.setOnClickListener(v -> onItemClick(v));
                itemView.setOnLongClickListener(v -> onItemLongClick(v));
                // Sizes in sp: level 0 gives 16 for headings and 13 for body text, level 1 gives
                // 19 and 15, and 2 or any other value gives 22 and 17.
                switch (textSizeLevel) {
                    case 0:
                        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        classifierView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        pinyinView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                        meaning1View.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                        meaning2View.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                        break;
                    case 1:
                        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                        classifierView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                        pinyinView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        meaning1View.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        meaning2View.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        break;
                    case 2:
                    default:
                        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                        classifierView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                        pinyinView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        meaning1View.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        meaning2View.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        break;
                }
                pinyinView.setOnClickListener(v -> onPinyinClick(v));
            }

            /**
             * Rebinds the previously selected row and the new one before reporting the tap, so
             * selection-dependent binding stays current.
             */
            private void onItemClick(View v) {

                int position = getAdapterPosition();
                notifyItemChanged(selectedPosition);
                selectedPosition = position;
                notifyItemChanged(selectedPosition);

                listener.onItemClick(v, position);
            }

            private boolean onItemLongClick(View v) {

                int position = getAdapterPosition();
                notifyItemChanged(selectedPosition);
                selectedPosition = position;
                notifyItemChanged(selectedPosition);

                listener.onItemLongClick(v, position);
                // Returning true consumes the long press, so it is not followed by a normal click.
                return true;
            }

            private void onPinyinClick(View view) {
                // The tag was set in bindItem; a view without one would fail the unboxing cast.
                listener.onPinyinClick(view, (int) view.getTag());
            }
        }
    }

    /**
     * Callbacks from ClassifierAdapter rows: positions index the adapter's list, and root is the
     * label of the tapped classifier link.
     */
    public interface ItemListener {
        void onItemClick(View itemView, int position);

        void onItemLongClick(View itemView, int position);

        void onPinyinClick(View itemView, int position);

        void onLinkClick(View itemView, String root);
    }

    /**
     * Speaks the character in Mandarin; the view argument is unused.
     */
    private void onPinyinClick(WordRecord record, View view) {
        lookup(record.character, "zh-cn");
    }

    /**
     * Opens the simplified headword through App, which also records it in history.
     */
    private void onTitleClick(WordDetail record, View view) {
        App.openWordWithHistory(this, record.word);
    }

    /**
     * Same as onTitleClick but opens the traditional form.
     */
    private void onSubtitleClick(WordDetail record, View view) {
        App.openWordWithHistory(this, record.traditional);
    }

    /**
     * With CLEAR_TOP, an instance of ClassifiersActivity already in the task is brought forward
     * and the activities above it are finished.
     */
    private void openClassifiers(View view) {
        Intent intent = new Intent(this, ClassifiersActivity.class);
        intent.putExtra("cl", classifierKey);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classifier);

        listView = findViewById(R.id.list);
        titleView = findViewById(R.id.text1);
        subtitleView = findViewById(R.id.text2);
        pinyinView = findViewById(R.id.pinyin);
        defView = findViewById(R.id.desc);
        clView = findViewById(R.id.cl);

        // div_w is the default divider; theme 0 switches to div_b.
        int lineStyle = R.drawable.div_w;
        if (themeMode==0) {
            lineStyle = R.drawable.div_b;
        }

        listView.setBackground(App.createBackgroundDrawable(themeMode));

        Intent intent = getIntent();
        classifierKey = intent.getStringExtra("cl");
        WordDetail item = WordRepository.findEntry(classifierKey);
        // May be null. In that case the source forms are hidden and the header pinyin gets no
        // click handler.
        WordRecord record = WordRepository.getCharacterRecord(classifierKey);
        titleView.setText(item.word);
        // The traditional form is shown only when it differs from the simplified headword.
        if (item.word.equals(item.traditional))
            subtitleView.setVisibility(View.GONE);
        else
            subtitleView.setText(item.traditional);

        String radical = item.pinyin;
        pinyinView.setText(radical);
        if (record!=null) {
            String forms = record.getFormattedSources();
            defView.setText(forms);
        } else
            defView.setVisibility(View.GONE);
        classifiers = WordRepository.findByTag(classifierKey);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(layoutManager);
        listView.setItemAnimator(new DefaultItemAnimator());

        adapter = new ClassifierAdapter(this, classifiers);
        // Must run before setAdapter, because ItemHolder reads the text size in its constructor.
        adapter.setDisplayOptions(fontSizeLevel, themeMode);
        listView.setAdapter(adapter);

        Drawable drawableShadow = ContextCompat.getDrawable(this, lineStyle);
        DividerDecoration divider = new DividerDecoration(drawableShadow);
        listView.addItemDecoration(divider);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only a downward scroll of more than 10 pixels in one callback hides the
                // keyboard, so small drags leave it open.
                if (dy > 10) {
                    hideKeyboard();
                }
            }
        });
        adapter.setItemListener(new ItemListener() {
            public void onItemClick(View view, int position) {
                // classifiers is the same list the adapter binds, so the position maps to the row
                // that was tapped.
                selectedItem = (WordDetail) classifiers.get(position);
                if (selectedItem != null) {
                    App.openWordActivity(ClassifierActivity.this,selectedItem.source);
                }
            }

            public void onItemLongClick(View view, int position) {
            }

            public void onPinyinClick(View view, int position) {
                WordDetail item = (WordDetail) classifiers.get(position);
                lookup(item.source, "zh-cn");
            }

            // The parameter shadows the field, so the new intent carries the tapped label rather
            // than the current key.
            public void onLinkClick(View view, String classifierKey) {
                if (classifierKey == null)
                    return;
                Intent intent = new Intent(ClassifierActivity.this, ClassifierActivity.class);
                intent.putExtra("cl", classifierKey);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // History held in App is cleared before switching to another classifier.
                if (App.recentWords != null)
                    App.recentWords.clear();
                startActivity(intent);
            }

        });


        // Skipped when there is no character record, since the handler reads record.character.
        if (record!=null)
        pinyinView.setOnClickListener(v -> onPinyinClick(record, v));

        titleView.setOnClickListener(v -> onTitleClick(item, v));
        subtitleView.setOnClickListener(v -> onSubtitleClick(item, v));
        clView.setOnClickListener(v -> openClassifiers(v));
    }

}

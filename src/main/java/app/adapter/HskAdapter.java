/*
 * Binds dictionary word entries into list rows whose text sizes follow a size mode and whose
 * colours follow a theme. Each row shows the entry's source, its pinyin and meaning, an optional
 * bracketed note, and a line of tappable related words fetched from WordRepository by the source.
 * Row taps, long taps, pinyin taps and related-word taps all go to one WordListener. Row taps and
 * long taps also move selectedPosition and rebind the old and new rows. setStyle has to be called
 * before holders are created, and setListener before the first tap.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.data.WordRepository;
import app.model.ClickableEntrySpan;
import app.model.WordDetail;

import info.thana.dictionarychinese.R;

import java.util.ArrayList;
import java.util.List;

public class HskAdapter extends RecyclerView.Adapter {

    /**
     * Receives every user action from the rows; the adapter calls it directly without a null
     * check, so a listener must be set before the first tap or span click.
     */
    public interface WordListener {
        void onItemClick(View v, int position);
        void onItemLongClick(View v, int position);
        void onPinyinClick(View v, int position);
        void onCharacterClick(View v, String character);
    }

    private final List items;
    /**
     * Read only when a WordHolder is constructed: 0 gives the smallest text, 1 the middle sizes,
     * and any other value the largest.
     */
    int sizeMode = 1;
    /**
     * 0 selects the light-on-dark text colours in bindWord, and any other value the dark-on-light
     * ones; it is read on every bind.
     */
    public int theme = 0;
    Context context;
    FrameLayout.LayoutParams centerParams;
    FrameLayout.LayoutParams offsetParams;

    public HskAdapter(Context context, List items) {
        this.items = items;
        this.context = context;
        centerParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        offsetParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        offsetParams.setMargins(0, -14, 0, 0);
        centerParams.gravity = Gravity.CENTER;
        offsetParams.gravity = Gravity.CENTER;

        // Looked up once here and reused as the colour of every related-word span.
        positiveColor = ContextCompat.getColor(context, R.color.positive);
    }

    /**
     * sizeMode affects only holders created after this call, while theme takes effect at the next
     * bind, so rows that already exist keep their old text sizes.
     */
    public void setStyle(int style, int theme) {
        this.theme = theme;
        this.sizeMode = style;
    }
    WordListener listener;
    /**
     * Adapter position of the last tapped row, or -1 before any tap.
     */
    int selectedPosition = -1;
    int positiveColor;
    /**
     * Inner, not static, so its handlers can read sizeMode, update selectedPosition and reach the
     * enclosing adapter's listener.
     */
    public class WordHolder extends RecyclerView.ViewHolder {


        TextView titleView;
        TextView subtitleView;
        TextView pinyinView;
        TextView meaningView;
        TextView meaningView2;
        TextView sentenceView;
        public WordHolder(View v) {
            super(v);
            titleView = v.findViewById(R.id.title);
            subtitleView = v.findViewById(R.id.title2);
            pinyinView = v.findViewById(R.id.pinyin);
            meaningView = v.findViewById(R.id.mean1);
            meaningView2 = v.findViewById(R.id.mean2);
            sentenceView = v.findViewById(R.id.cl);
            // LinkMovementMethod is what delivers taps to the clickable spans set in bindWord;
            // without it the related words would show but not react.
            sentenceView.setClickable(true);
            sentenceView.setMovementMethod(LinkMovementMethod.getInstance());
            v.setOnClickListener(this::onRowClick);
            v.setOnLongClickListener(this::onRowLongClick);

            // Sizes are fixed per holder, so a recycled holder keeps the mode it was created
            // under; with sizeMode 1 the title is 22sp and the pinyin 15sp.
            switch (sizeMode) {
                case 0:
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    sentenceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    pinyinView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    meaningView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    meaningView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    break;
                case 1:
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                    subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                    sentenceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    pinyinView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    meaningView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    meaningView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    break;
                default:
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                    subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                    sentenceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                    pinyinView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                    meaningView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                    meaningView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                    break;
            }

            pinyinView.setOnClickListener(this::onPinyinTap);
        }

        /**
         * Notifies the previously selected row, records the new position and notifies it too, so
         * both rows are rebound to match selectedPosition before the tap is reported.
         */
        private void onRowClick(View view) {
            int position = getAdapterPosition();
            notifyItemChanged(selectedPosition);


            selectedPosition = position;
            notifyItemChanged(selectedPosition);
            listener.onItemClick(view, position);
        }

        /**
         * Same selection update as a tap; returning true consumes the long press, so no ordinary
         * click follows it.
         */
        private boolean onRowLongClick(View view) {
            int position = getAdapterPosition();
            notifyItemChanged(selectedPosition);

            selectedPosition = position;
            notifyItemChanged(selectedPosition);

            listener.onItemLongClick(view, position);
            return true;
        }

        /**
         * The position comes from the tag that bindWord stores on the pinyin view, which is the
         * position at the last bind, not getAdapterPosition.
         */
        private void onPinyinTap(View view) {
            listener.onPinyinClick(view, (int) view.getTag());
        }
    }

    @Override
    public WordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(
                parent.getContext()).inflate(R.layout.hsk_listitem, parent, false);
        return new WordHolder(v);
    }

    public void setListener(WordListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindWord((WordHolder) holder, position);
    }

    public void bindWord(WordHolder holder, int position) {
        // Items must be WordDetail instances, because the raw list is cast for each row.
        WordDetail detail = (WordDetail) items.get(position);

        holder.titleView.setText(detail.source);
        // A note differing from the source shows as a bracketed subtitle; otherwise the pinyin
        // gets a leading ideographic space instead.
        if (detail.note != null && !detail.note.equals(detail.source)) {
            holder.subtitleView.setText("\u3014" + detail.note + "\u3015");
            holder.pinyinView.setText(detail.pinyin);
        } else {
            holder.pinyinView.setText("\u3000" + detail.pinyin);
        }

        // Read back by onPinyinTap to tell the listener which row's pinyin was tapped.
        holder.pinyinView.setTag(position);
        holder.meaningView.setText(detail.meaning);

        if (theme == 0) {
            holder.titleView.setTextColor(Color.WHITE);
            holder.subtitleView.setTextColor(Color.WHITE);
            holder.meaningView.setTextColor(Color.LTGRAY);
            holder.meaningView2.setTextColor(Color.LTGRAY);
        } else {
            holder.titleView.setTextColor(Color.BLACK);
            holder.subtitleView.setTextColor(Color.BLACK);
            holder.meaningView.setTextColor(
                    ContextCompat.getColor(context, R.color.gray5));
            holder.meaningView2.setTextColor(
                    ContextCompat.getColor(context, R.color.gray5));
        }

        // Hides the subtitle when the note is missing or equals the source.
        if (detail.note == null || detail.source.equals(detail.note)) {
            holder.subtitleView.setVisibility(View.GONE);
        } else {
            holder.subtitleView.setVisibility(View.VISIBLE);
        }

        // Builds one space-separated string of related words with one span per word. Each entry is
        // split on '|': the part after the first bar is shown if there is one, otherwise the whole
        // entry, so 'a|b|c' shows b.
        List<String> strings = WordRepository.findByRoot(detail.source);
        List<ClickableEntrySpan> spans = new ArrayList<>();
        int start = 0;
        int end;
        String text = "";

        for (String s : strings) {
            final String[] split = s.split("\\|");
            final String teachable;

            if (split.length > 1) {
                teachable = split[1];
            } else {
                teachable = split[0];
            }

            text = text.concat(teachable).concat(" ");
            // Calls super for the default link styling, then turns off the underline and forces
            // positiveColor; a click reports the span's label, which is the word shown.
            ClickableEntrySpan span = new ClickableEntrySpan() {
                @Override
                public void onClick(View widget) {
                    listener.onCharacterClick(widget, label);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(positiveColor);
                }
            };
            // Each span covers its word plus the trailing space, so the spans tile the text
            // without gaps: for words of length 2 and 1 the text is 'xx y ' and the spans are
            // [0,3) and [3,5).
            end = start + teachable.length() + 1;

            span.start = start;
            span.end = end;
            span.label = teachable;

            spans.add(span);
            start = end;
        }

        // Spans are attached only after the loop, because a SpannableString is built from text
        // that is already complete.
        SpannableString spannableString = new SpannableString(text);
        for (ClickableEntrySpan span : spans) {
            spannableString.setSpan(span, span.start, span.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        holder.sentenceView.setText(spannableString);
    }
}

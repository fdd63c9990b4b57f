/*
 * Shows, for each Reading, the characters that share its sense, building each row's views by hand
 * on every bind. bindItem asks WordRepository.findBySense for those characters, then for each one
 * adds a WebView cell to rowLayout and, in detailLayout, a centered line of tappable forms and
 * pinyin plus a selectable text of formatted names. Taps call back into the hosting
 * SimilarActivity to show a word or speak it. updateTextSize must run before binding, since it
 * sets the text size and the pinyin color.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import info.thana.dictionarychinese.App;
import info.thana.dictionarychinese.R;
import info.thana.dictionarychinese.activity.SimilarActivity;

import java.util.List;

import app.data.WordRepository;

import app.model.Reading;
import app.model.WordDetail;
import app.model.WordRecord;

import app.tts.TextActionCallback;

public class SimilarAdapter extends RecyclerView.Adapter {

    private final List items;
    /**
     * The constructor casts the context, so any context that is not a SimilarActivity throws
     * ClassCastException.
     */
    SimilarActivity activity;
    /**
     * Holds an sp size after updateTextSize (18, 20 or 24); the initial 1 is used only if binding
     * happens first.
     */
    int textSize = 1;
    int spacing = 0;
    float scale = 1.f;

    /**
     * Stays 0 until updateTextSize reads it from the activity.
     */
    private int soundColor;

    public SimilarAdapter(List items, Context context) {
        this.items = items;
        this.activity = (SimilarActivity) context;
    }

    /**
     * The traditional, simplified and single-form taps all open the tapped word through showWord.
     */
    private void onTraditionalClick(String word, View v) {
        activity.showWord(word);

    }

    private void onSimplifiedClick(String word, View v) {
        activity.showWord(word);

    }

    private void onCharacterClick(String word, View v) {
        activity.showWord(word);

    }

    /**
     * Attached to the pinyin view; it speaks the word in "zh-cn".
     */
    private void onDefinitionClick(String word, View v) {
        activity.speak(word, "zh-cn");
    }

    /**
     * Maps level 0 to 18, 1 to 20 and anything else to 24; scale multiplies cell sizes and
     * padding. Nothing is rebound here.
     */
    public void updateTextSize(int textSize_, int spacing_, float scale_) {
        scale = scale_;
        spacing = spacing_;
        if (textSize_  == 0) {
            textSize = 18;
        } else if (textSize_ == 1) {
            textSize = 20;
        } else {
            textSize = 24;

        }
        soundColor = activity.getColor(R.color.sound);
    }

    public void bindItem(final SimilarViewHolder holder, int position) {
        Reading d = (Reading) items.get(position);
        // E.g. textSize 20 and scale 1.5 give (20 / 2) * 1.5 = 15 pixels.
        int padding = (int) ((textSize / 2f) * scale);
        List correctedinformation = WordRepository.findBySense(d.text);


        // Only the first row gets top padding, so later rows are separated by the previous row's
        // bottom padding alone.
        if (position == 0) {
            holder.frameLayout.setPadding(16, 16, 16, 16);
        } else {
            holder.frameLayout.setPadding(16, 0, 16, 16);
        }


        // A reused holder still holds the views added by its previous bind, so both layouts are
        // emptied first.
        holder.rowLayout.removeAllViews();
        holder.detailLayout.removeAllViews();

        // Cells are 84 units square, shrunk to 60 when more than three characters share the row;
        // with scale 1.5, 60 becomes 90 pixels.
        int baseCellSize = 84;
        // Smaller cells when there are more than three characters
        if (correctedinformation.size() > 3) {
            baseCellSize = 60;
        }
        
        for (String word : (List<String>) correctedinformation) {
            // When a record is found, its character replaces the looked-up string for the entry
            // lookup, labels and speech below.
            WordRecord d2 = WordRepository.getCharacterRecord(String.valueOf(word));
            String s = App.toHtml(d2);
            if (d2 != null) {
                word = d2.character;
            }

            // Scaled cell size
            int cellSize = (int) (baseCellSize * scale);

            // Square cell of the scaled size with 8-pixel margins on every side.
            ViewGroup.MarginLayoutParams view = new LinearLayout.LayoutParams(
                    cellSize,
                    cellSize);
            view.setMargins(8, 8, 8, 8); // Add margins for spacing

            WebView webView = new WebView(activity);
            webView.setLayoutParams(view);
            webView.setId(View.generateViewId());
            // Lifting the finger clears form data, cache and animation and reloads the page;
            // returning false leaves the touch for the WebView to handle.
            webView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        webView.clearFormData();

                        webView.clearCache(true);
                        webView.clearAnimation();

                        webView.reload();

                    }
                    return false;
                }
            });
            webView.loadDataWithBaseURL(null, s, "text/html", "utf-8", null);


            holder.rowLayout.addView(webView);

            // -1 is MATCH_PARENT width and -2 WRAP_CONTENT height; the top margin grows with the
            // text size, e.g. 25 pixels for textSize 20.
            ViewGroup.MarginLayoutParams view2 = new LinearLayout.LayoutParams(
                    -1,
                    -2);

            view2.setMargins(0, textSize + 5, 0, 0);

            LinearLayout linearLayout = new LinearLayout(activity);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

            linearLayout.setLayoutParams(view2);

            holder.detailLayout.addView(linearLayout);

            // The entry is looked up with the word after any replacement above.
            WordDetail e2 = WordRepository.getEntryByKey(word);

            // Shows two tappable forms only when traditional and simplified differ; otherwise shows one form.
            if (e2 != null && !e2.traditional.equals(e2.word) ) {
                TextView textView = new TextView(activity);
                textView.setTextColor(Color.BLACK);
                textView.setText(e2.traditional);
                // Forms are drawn 5 sp larger than the base size, e.g. 25 sp for base 20.
                textView.setTextSize(textSize + 5);

                String traditional = e2.traditional;
                textView.setOnClickListener(v -> onTraditionalClick(traditional, v));
                linearLayout.addView(textView);

                TextView textView2 = new TextView(activity);
                textView2.setTextColor(Color.BLACK);
                textView2.setText(e2.word);
                textView2.setTextSize(textSize + 5);
                // Left padding separates the simplified form from the traditional one drawn just
                // before it.
                textView2.setPadding(padding, 0, 0, 0);

                String definition = e2.word;
                textView2.setOnClickListener(v -> onSimplifiedClick(definition, v));
                linearLayout.addView(textView2);
            } else {

                TextView textView = new TextView(activity);
                textView.setTextColor(Color.BLACK);
                textView.setText(word);
                textView.setTextSize(textSize + 5);

                String character = word;
                textView.setOnClickListener(v -> onCharacterClick(character, v));
                linearLayout.addView(textView);
            }

            // Pinyin and formatted names appear only when a character record exists; without one,
            // the row shows just the cell and the form.
            if (d2 != null) {
                if (d2.pinyin != null) {
                    TextView textView3 = new TextView(activity);
                    textView3.setPadding(padding, padding, padding, padding);
                    textView3.setTextSize(textSize + 8);
                    textView3.setTextColor(soundColor);
                    // The tap speaks the word, not the pinyin text shown.
                    String ekey = word;
                    textView3.setOnClickListener(v -> onDefinitionClick(ekey, v));
                    textView3.setText(d2.pinyin);

                    linearLayout.addView(textView3);
                }

                // -2 is WRAP_CONTENT in both directions, centered inside detailLayout.
                LinearLayout.LayoutParams linearlayoutParams = new LinearLayout.LayoutParams(
                        -2,
                        -2);
                linearlayoutParams.gravity=Gravity.CENTER_HORIZONTAL;

                TextView textView6 = new TextView(activity);
                textView6.setLayoutParams(linearlayoutParams);

                textView6.setTextColor(Color.DKGRAY);
                textView6.setText(d2.getFormattedNames());
                textView6.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
                textView6.setTextSize(textSize - 4);
                textView6.setPadding(0,0,0,3);
                textView6.setPadding(0, 0, 0, 3);
                // The text is selectable, with TextActionCallback supplying the selection menu
                // actions.
                textView6.setTextIsSelectable(true);
                if (activity != null) {
                    textView6.setCustomSelectionActionModeCallback(new TextActionCallback(activity, textView6));
                }

                holder.detailLayout.addView(textView6);
            }

        }



    }

    @Override
    public SimilarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Inflated from the parent's context, unlike the row children, which use the activity.
        View main = inflater.inflate(R.layout.similar_listitem, parent, false);
        return new SimilarViewHolder(main);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((SimilarViewHolder) holder, position);
    }

    /**
     * Static, so it holds only the three containers that bindItem fills each time.
     */
    public static class SimilarViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout detailLayout;
        public LinearLayout rowLayout;
        public FrameLayout frameLayout;

        public SimilarViewHolder(View convertView) {
            super(convertView);
            detailLayout = convertView.findViewById(R.id.linearLayout2);
            rowLayout =  convertView.findViewById(R.id.linearLayout);
            frameLayout = convertView.findViewById(R.id.frame_layout);
        }

    }

}

/*
 * Shows WordDetail items in a RecyclerView. Each row has an ordinal rank, a headword and a
 * meaning, laid out in one of two view modes set in the constructor. Mode 0 looks up the word's
 * first entry through WordRepository and shows its simplified and traditional forms, its pinyin
 * and its description; any other mode shows the stored word with an English gloss. A row tap
 * updates selectedPosition and redraws the old and new rows before calling the WordItemListener,
 * while a tap on the pinyin line reports the position stored in its tag. Night mode colors apply
 * on every bind, but text size applies only when a holder is created.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import info.thana.dictionarychinese.App;
import info.thana.dictionarychinese.R;

import java.util.List;

import app.data.WordRepository;

import app.model.WordDetail;

public class WordAdapter extends RecyclerView.Adapter {
    private final List items;
    public int nightMode = 0;
    int textSizeMode = 1, selectedPosition = -1;
    Context context;
    WordItemListener listener;
    FrameLayout.LayoutParams titleLayoutParams;
    FrameLayout.LayoutParams badgeLayoutParams;
    /**
     * viewMode 0 selects the dictionary-entry layout and any other value the gloss layout. It is
     * set only in the constructor, so changing it needs a new adapter.
     */
    int positiveColor, viewMode;
    public WordAdapter(Context context, List items, int viewMode){
        this.items = items;
        this.context = context;
        titleLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        badgeLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        badgeLayoutParams.setMargins(0, -23+9, 0, 0);
        titleLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        badgeLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        positiveColor = ContextCompat.getColor(context, R.color.positive);
        this.viewMode = viewMode;
    }

    /**
     * nightMode takes effect on the next bind of each row; textSizeMode reaches only holders
     * created after this call.
     */
    public void setTextSizeAndMode(int textSizeMode, int nightMode){
        this.nightMode = nightMode;
        this.textSizeMode = textSizeMode;
    }

    public void bindItem(@NonNull WordAdapter.WordViewHolder holder, int position) {
        WordDetail item = (WordDetail) items.get(position);
        String word2;
        WordDetail word1;

        // nightMode 0 gives white titles with light gray meanings; any other value gives black
        // titles with gray meanings.
        if (nightMode ==0){
            holder.titleView.setTextColor(Color.WHITE);
            holder.title2View.setTextColor(Color.WHITE);
            holder.mean1View.setTextColor(Color.LTGRAY);
            holder.mean2View.setTextColor(Color.LTGRAY);
        } else{
            holder.titleView.setTextColor(Color.BLACK);
            holder.title2View.setTextColor(Color.BLACK);
            holder.mean1View.setTextColor(Color.GRAY);
            holder.mean2View.setTextColor(Color.GRAY);
        }

        // Ranks count from 1, so position 0 is passed as 1. An empty result hides the rank view so
        // it leaves no blank gap.
        String strRank = App.ordinalSuffix(position+1);
        holder.rankView.setText(strRank);
        if (strRank.isEmpty()){
            holder.rankView.setVisibility(View.GONE);
        } else{
            holder.rankView.setVisibility(View.VISIBLE);
        }

        if (viewMode==0){
            // The row is filled from the looked-up entry, not from the item. The result is used
            // directly, so the repository must return an entry for every listed word.
            word1 = WordRepository.findFirstEntry(item.word);
            holder.titleView.setText(word1.word);

            // The traditional form is shown in corner brackets only when it exists and differs
            // from the headword. In that case the pinyin is shown without a prefix.
            if (word1.traditional!=null && !word1.traditional.equals(word1.word)){
                String strNote = "〔"+word1.traditional+"〕";
                holder.title2View.setText(strNote);
                holder.title2View.setVisibility(View.VISIBLE);
                holder.pinyinView.setText(word1.pinyin);
            } else {
                // With no distinct traditional form, the pinyin is prefixed with one full-width
                // space and the bracketed line is hidden.
                String word3 = "　".concat(word1.pinyin);
                holder.pinyinView.setText(word3);
                holder.title2View.setVisibility(View.GONE);
            }
            // The tag holds this bind's position for onPinyinClick. It is set in both branches so
            // a recycled holder never reports an older position.
            holder.pinyinView.setTag(position);
            holder.mean1View.setText(word1.description);
        } else{
            // Only titleView, mean1View and the pinyin tag are set in this branch. The other views
            // keep whatever text the holder last had.
            holder.pinyinView.setTag(position);
            // In gloss mode the title is the item's own word, with no repository entry lookup.
            word2 = WordRepository.getEnglishGloss(item.word);
            holder.titleView.setText(item.word);
            holder.mean1View.setText(word2);
        }
    }

    @NonNull
    @Override
    public WordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.words_listitem, parent, false);
        return new WordViewHolder(view);
    }

    public void setItemClickListener(WordItemListener listener) {
        this.listener = listener;
    }

    public interface WordItemListener {
        void onItemClick(View v, int position);
        void onItemLongClick(View v, int position);
        void onPinyinClick(View v, int position);
    }

    public class WordViewHolder extends RecyclerView.ViewHolder {
        TextView rankView, titleView, title2View, pinyinView, mean1View, mean2View;

        public WordViewHolder(View itemView) {
            super(itemView);
            rankView = itemView.findViewById(R.id.rank);
            titleView = itemView.findViewById(R.id.title);
            title2View = itemView.findViewById(R.id.title2);
            pinyinView = itemView.findViewById(R.id.pinyin);
            mean1View = itemView.findViewById(R.id.mean1);
            mean2View = itemView.findViewById(R.id.mean2);
            itemView.setOnClickListener(this::onItemClick);
            itemView.setOnLongClickListener(this::onItemLongClick);

            // Reads the outer textSizeMode when the holder is built: 0 gives 18sp titles and 13sp
            // for the other lines, 1 gives 20sp and 15sp, and any other value 22sp and 17sp.
            switch(textSizeMode){
                case 0:
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    title2View.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    pinyinView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    mean1View.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    mean2View.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    break;
                case 1:
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    title2View.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    pinyinView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    mean1View.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    mean2View.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    break;
                default:
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                    title2View.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                    pinyinView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                    mean1View.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                    mean2View.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                    break;
            }

            pinyinView.setOnClickListener(this::onPinyinClick);

        }

        private void onItemClick(View view) {
            int cur = getAdapterPosition();
            // The previous row is redrawn before the selection moves, then the new one. Example:
            // with 4 selected and 7 tapped, row 4 is refreshed, 7 is stored, row 7 is refreshed
            // and the listener receives 7.
            WordAdapter.this.notifyItemChanged(selectedPosition);
            selectedPosition = cur;
            WordAdapter.this.notifyItemChanged(cur);
            listener.onItemClick(view, cur);
        }

        private boolean onItemLongClick(View view){
            int cur = getAdapterPosition();
            WordAdapter.this.notifyItemChanged(selectedPosition);
            selectedPosition = cur;
            WordAdapter.this.notifyItemChanged(cur);
            listener.onItemLongClick(view, cur);
            // Returning true consumes the long press, so no click follows it.
            return true;
        }

        private void onPinyinClick(View view) {
            // Uses the tag, not getAdapterPosition, so the reported position comes from the row's
            // latest bind. The cast works because every bind sets the tag.
            listener.onPinyinClick(view, (Integer) view.getTag());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((WordViewHolder) holder, position);
    }
}

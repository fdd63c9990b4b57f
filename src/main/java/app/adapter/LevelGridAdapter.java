/*
 * Shows a grid of numbered level cells, levelCount in all, where position 0 is labelled 1. In
 * displayMode 0 each cell's icon shows progress against Prefs.getMaxLevel: finished levels get a
 * done mark, the current level none, and later levels a lock. Taps on a cell's number or icon send
 * the zero-based position, stored as the view's tag, to the LevelActionListener, which may be left
 * null.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import info.thana.dictionarychinese.R;

import app.tts.Prefs;

public class LevelGridAdapter extends RecyclerView.Adapter<LevelGridAdapter.LevelViewHolder> {

    
    Drawable lockedIcon, doneIcon;
    /**
     * getItemCount returns levelCount directly, so a count of 0 gives an empty grid.
     */
    public int displayMode, levelCount, secondaryMode;
    public LevelActionListener listener;

    public LevelGridAdapter(Context c, int mode, int count, int type) {

        displayMode = mode;
        secondaryMode = type;
        levelCount = count;
        lockedIcon = ContextCompat.getDrawable(c, R.drawable.ic_lock);
        doneIcon = ContextCompat.getDrawable(c, R.drawable.ic_done1);
        
    }

    @Override
    public LevelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.level_griditem, parent, false);
        return new LevelViewHolder(view);
    }

    
    @Override
    public void onBindViewHolder(LevelViewHolder holder, int position) {

        bindLevel(holder, position);
    }


    public void bindLevel(LevelViewHolder holder, int index) {

        Integer level = index;

        //在索引0显示第1级，因此+1
        int levelIndex = index+1;

        // The tag is the zero-based position, not the shown number, so listeners receive one less
        // than the label; for the cell labelled 3 they get 2.
        holder.titleText.setTag(level);
        holder.iconImage.setTag(level);

        // The handlers are set on each bind and read the tag at tap time, so a recycled cell
        // reports its current position.
        holder.titleText.setOnClickListener(view -> this.onTitleClicked(view));
        holder.iconImage.setOnClickListener(view -> this.onIconClicked(view));

        String title = String.valueOf(levelIndex);
        holder.titleText.setText(title);

        // Read from Prefs on every bind, so the icons follow progress whenever cells are redrawn.
        int maxLevelCompleted = Prefs.getMaxLevel();

        // Outside mode 0 the icon is left untouched, so it keeps whatever the layout or the cell's
        // previous bind gave it.
        if (displayMode == 0) {
            // Example with maxLevelCompleted 3: labels 1 and 2 show the done icon, label 3 shows
            // no icon, and labels 4 and up show the lock.
            if (levelIndex < maxLevelCompleted) {

                holder.iconImage.setImageDrawable(this.doneIcon);
                holder.iconImage.setVisibility(View.VISIBLE);
            } else if (levelIndex == maxLevelCompleted) {

                holder.iconImage.setVisibility(View.GONE);
            } else {
                holder.iconImage.setImageDrawable(lockedIcon);
                holder.iconImage.setVisibility(View.VISIBLE);
            }
        }

    }


    private void onIconClicked(View view) {

        // With no listener set, a tap does nothing.
        if (listener != null) {
            Integer level = (Integer) view.getTag();
            listener.onLevelIconTapped(level);
        }
    }

    private void onTitleClicked(View view) {

        if (listener != null) {
            Integer level = (Integer) view.getTag();
            listener.onLevelSelected(level);
        }
    }

    @Override
    public int getItemCount() {
        return levelCount;
    }


    public static class LevelViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText;
        public ImageView iconImage;

        public LevelViewHolder(View itemView) {
            super(itemView);

            titleText = (TextView) itemView.findViewById(R.id.title);
            iconImage = (ImageView) itemView.findViewById(R.id.icon);
        }

    }

    public interface LevelActionListener {
        void onLevelSelected(int level);
        void onLevelIconTapped(int level);
    }
}

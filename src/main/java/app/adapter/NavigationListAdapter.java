/*
 * Shows a RecyclerView list of Segment entries, each as a title with an icon, and reports a tap on
 * a row to a NavigationClickListener with the row's view and adapter position. The list passed in
 * is kept by reference, so its size gives the row count.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import info.thana.dictionarychinese.R;

import app.tts.Segment;

import java.util.List;

public class NavigationListAdapter extends RecyclerView.Adapter<NavigationListAdapter.NavigationViewHolder> {

    /**
     * Elements are cast to Segment in bindNavigation.
     */
    private final List items;
    NavigationClickListener listener;

    public NavigationListAdapter(List src) {

        items = src;
    }

    @Override
    public NavigationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.navigation_listitem, parent, false);
        return new NavigationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NavigationViewHolder holder, int position) {
        bindNavigation(holder, position);


    }

    public void bindNavigation(NavigationViewHolder holder, int position) {

        // item.icon holds the drawable resource id of the entry.
        Segment item = (Segment) items.get(position);
        String title = item.text;

        // Title and icon are both set on every bind, so a reused holder never keeps the previous
        // row's content.
        holder.getTitleText().setText(title);
        holder.getIconImage().setImageResource(item.icon);

    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public class NavigationViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleText;
        private final ImageView iconImage;

        public NavigationViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.title);
            iconImage = (ImageView) itemView.findViewById(R.id.icon);


            // The handler is attached once per holder and reads the position at tap time through
            // getAdapterPosition, so it stays correct after the holder is rebound to another row.
            this.itemView.setOnClickListener(view -> this.onItemClicked(view));
        }

        TextView getTitleText() {
            return titleText;
        }

        ImageView getIconImage() {
            return iconImage;
        }

        private void onItemClicked(View view) {

            // The listener must be set with setListener before a row can be tapped.
            listener.onNavigationClick(view, getAdapterPosition());
        }
    }

    public interface NavigationClickListener {
        void onNavigationClick(View v, int position);
    }

    /**
     * Replaces any earlier listener; only one is kept.
     */
    public void setListener(NavigationClickListener listener) {
        this.listener = listener;
    }

}

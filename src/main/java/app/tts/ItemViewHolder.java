/*
 * Plain holder of six public view references for one item; it has no logic, so callers set and
 * read its fields.
 */
package app.tts;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class ItemViewHolder {
    public TextView titleView;
    public TextView bodyView;
    public ImageView icon;
    public Button actionButton;
    public TextView footerView;
    public ViewGroup container;
}

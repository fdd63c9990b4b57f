/*
 * Paints one drawable as a horizontal line under each child the RecyclerView currently has
 * attached, across the list's inner width.
 */
package app.tts;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DividerDecoration extends RecyclerView.ItemDecoration {

	private final Drawable divider;
	
	public DividerDecoration (Drawable divider) {
		this.divider = divider;
	}
	
	/** Draws the divider below each child. */
	@Override
	public void onDraw (Canvas canvas, RecyclerView parent, RecyclerView.State state) {
		// Left and right padding are excluded, so the line matches the content area rather than
		// the full view width.
		int left  = parent.getPaddingLeft ();
		int right = parent.getWidth () - parent.getPaddingRight ();
		int count = parent.getChildCount ();
		for (int i = 0; i < count; i++) {
			View view = parent.getChildAt (i);
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams ();
			// For example, a child bottom of 200 with bottom margin 8 puts the line's top at 208
			// and its bottom at 208 plus the drawable's intrinsic height.
			int top = view.getBottom () + params.bottomMargin;
			int bottom = top + divider.getIntrinsicHeight ();
			divider.setBounds (left, top, right, bottom);
			divider.draw (canvas);
		}
	}
	
}

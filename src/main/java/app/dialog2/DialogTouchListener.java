/*
 * Lets a dialog whose content sits inset inside its window treat touches in that margin as outside
 * touches. A touch inside the content rectangle is left unconsumed. Any other touch is copied, its
 * action and position are rewritten, and the copy goes to the dialog's own touch handling.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class DialogTouchListener implements View.OnTouchListener {

    private final Dialog dialog;
    private final int insetLeft;
    private final int insetTop;
    private final int touchSlop;

    public DialogTouchListener(Dialog dialog, Rect insetRect) {
        this.dialog = dialog;
        // Only the left and top insets are kept. The rectangle's size comes from the content view
        // itself.
        this.insetLeft = insetRect.left;
        this.insetTop = insetRect.top;

        Context context = dialog.getContext();
        this.touchSlop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        final View contentView = view.findViewById(android.R.id.content);
        int left = contentView.getLeft() + insetLeft;
        int leftRight = left + contentView.getWidth();
        int top = contentView.getTop() + insetTop;
        int topBottom = top + contentView.getHeight();

        // Example: content at 0,0 sized 300 by 200, with insets 16 and 24, gives the rectangle
        // 16,24 to 316,224. A tap at x 10 falls outside it.
        RectF rectF = new RectF(left, top, leftRight, topBottom);
        if (rectF.contains(event.getX(), event.getY())) {
            return false;
        }

        MotionEvent cancelEvent = MotionEvent.obtain(event);
        // From API 28 a finger lifted outside becomes ACTION_OUTSIDE. Below API 28 the next branch
        // overrides this action.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            cancelEvent.setAction(MotionEvent.ACTION_OUTSIDE);
        }
        // Before API 28, report the touch as a down event placed outside the window's touch slop.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            cancelEvent.setAction(MotionEvent.ACTION_DOWN);
            // Example: a slop of 8 gives -9, which lies beyond the slop to the left of and above
            // the window.
            int insetSlop = -touchSlop-1;
            cancelEvent.setLocation(insetSlop,insetSlop);
        }
        view.performClick();

        // The dialog's own result decides whether the touch counts as consumed.
        return dialog.onTouchEvent(cancelEvent);
    }

}

/*
 * Tracks one gesture at a time in touched. A down on a compound drawable claims the gesture and
 * fires the touch callback; moves and other events stay claimed, and an up on the same drawable
 * fires the click. Returning true for a claimed gesture keeps it from the view.
 */
package u2;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Turns touches on the start (left) or end (right) compound drawable of a text view into touch and
 * click calls of its listener. Touches elsewhere are left to the view.
 */
public class DrawableTouchHandler implements View.OnTouchListener {

    public interface OnDrawableTouchListener {
        void onStartDrawableClick(View v);

        void onStartDrawableTouch(View v);

        void onEndDrawableClick(View v);

        void onEndDrawableTouch(View v);
    }

    private static final int NONE = 0;
    private static final int START = 1;
    private static final int END = 2;

    private final OnDrawableTouchListener listener;
    private int touchSlop;
    private int touched = NONE;

    public DrawableTouchHandler(OnDrawableTouchListener listener) {
        this.listener = listener;
    }

    public void setTouchSlop(int touchSlop) {
        this.touchSlop = touchSlop;
    }

    private int drawableAt(TextView view, float x) {
        Drawable[] drawables = view.getCompoundDrawables();
        // Index 0 is the left drawable and 2 the right. The start zone is tested first, so it wins
        // where the zones overlap. With padding 16, width 24 and slop 8, x up to 48 is the start
        // zone.
        if (drawables[0] != null
                && x <= view.getPaddingLeft() + drawables[0].getBounds().width() + touchSlop) {
            return START;
        }
        if (drawables[2] != null
                && x >= view.getWidth() - view.getPaddingRight() - drawables[2].getBounds().width() - touchSlop) {
            return END;
        }
        return NONE;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!(v instanceof TextView)) {
            return false;
        }
        int at = drawableAt((TextView) v, event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touched = at;
                if (at == START) {
                    listener.onStartDrawableTouch(v);
                } else if (at == END) {
                    listener.onEndDrawableTouch(v);
                }
                return at != NONE;
            case MotionEvent.ACTION_MOVE:
                return touched != NONE;
            case MotionEvent.ACTION_UP:
                int down = touched;
                touched = NONE;
                // A click needs the up on the drawable the down was on; lifting elsewhere ends the
                // gesture without a click but still consumes the up.
                if (down != NONE && down == at) {
                    if (at == START) {
                        listener.onStartDrawableClick(v);
                    } else {
                        listener.onEndDrawableClick(v);
                    }
                }
                return down != NONE;
            case MotionEvent.ACTION_CANCEL:
                // Cancel ends a claimed gesture without any click.
                boolean handled = touched != NONE;
                touched = NONE;
                return handled;
            default:
                return touched != NONE;
        }
    }
}

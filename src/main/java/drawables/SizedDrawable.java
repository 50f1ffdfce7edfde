/*
 * Wraps another drawable and reports an intrinsic size of size plus padding on each side. The
 * wrapped drawable is drawn inset by padding within these bounds. Drawing, alpha, colour filter
 * and state all pass straight through to the wrapped drawable.
 */
package drawables;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Shows a drawable at a fixed size (a square of size pixels) with padding pixels around it.
 */
public class SizedDrawable extends Drawable {

    public final Drawable drawable;
    private final int size;
    private final int padding;

    public SizedDrawable(Drawable drawable, int size, int padding) {
        this.drawable = drawable;
        this.size = size;
        this.padding = padding;
        // Bounds are set here so that onBoundsChange places the inner drawable at once. For
        // example, size 24 with padding 4 gives outer bounds 0..32 and inner bounds 4..28.
        setBounds(0, 0, getIntrinsicWidth(), getIntrinsicHeight());
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        drawable.setBounds(bounds.left + padding, bounds.top + padding, bounds.right - padding, bounds.bottom - padding);
    }

    @Override
    public int getIntrinsicWidth() {
        return size + 2 * padding;
    }

    @Override
    public int getIntrinsicHeight() {
        return size + 2 * padding;
    }

    @Override
    public void draw(Canvas canvas) {
        drawable.draw(canvas);
    }

    @Override
    public void setAlpha(int alpha) {
        drawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        drawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Always reported as translucent, whatever the wrapped drawable reports.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean setState(int[] stateSet) {
        return drawable.setState(stateSet);
    }

    @Override
    public boolean isStateful() {
        return drawable.isStateful();
    }
}

/*
 * Sets a drawable's bounds to its intrinsic width and height at origin 0,0 and returns the same
 * drawable, so the call can be chained.
 */
package app.util;

import android.graphics.drawable.Drawable;

public class DrawableUtils {
    public static Drawable setIntrinsicBounds(Drawable drawable) {
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }
}

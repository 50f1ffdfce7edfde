/*
 * Loads a drawable by resource id through the context's own getDrawable and returns it for use in
 * views.
 */
package app.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

public class ResourceDrawables {
    private static Map<String, Map<String, Map<String, Integer>>> cache = new HashMap<>();

    public static Drawable getDrawable(Context context, int resId) {
        return context.getDrawable(resId);
    }
}

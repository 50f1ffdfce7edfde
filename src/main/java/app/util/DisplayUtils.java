/*
 * Measures a display in pixels, given either directly, through an activity's window manager or
 * through a context's window service, and every overload ends in the Display version. With
 * includeNavigation set it uses getRealSize, which covers the whole screen. Otherwise it uses
 * getSize, which can leave out system decoration such as the navigation bar.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

public class DisplayUtils {

    public static Point getDisplaySize(Display display, boolean includeNavigation) {
        Point size = new Point();

        if(includeNavigation) {
            display.getRealSize(size);
        } else {
            display.getSize(size);
        }

        return size;
    }

    public static Point getDisplaySize(Activity activity, boolean includeNavigation) {
        return getDisplaySize(activity.getWindowManager().getDefaultDisplay(), includeNavigation);
    }

    public static Point getDisplaySize(Context context, boolean includeNavigation) {
        return getDisplaySize(getWindowManager(context).getDefaultDisplay(), includeNavigation);
    }

    public static WindowManager getWindowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }
}

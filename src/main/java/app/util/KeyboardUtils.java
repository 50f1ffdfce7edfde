/*
 * Shows and hides the soft keyboard through the InputMethodManager taken from a view's context.
 * The context overloads can hide it only for an Activity's focused view and log when that is not
 * possible. The view overloads act on the given view's window. A true autoClose passes flag 0, and
 * false passes HIDE_IMPLICIT_ONLY or SHOW_IMPLICIT.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import logging.Logger;

public class KeyboardUtils {

    private KeyboardUtils() {}

    public static InputMethodManager getInputMethodManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void hideSoftKeyboard(Context context) {
        hideSoftKeyboard(context, true);
    }

    /**
     * Only an Activity has a current focus view whose window token identifies the window to hide
     * the keyboard from. Any other context, or an activity with no focused view, just logs and
     * returns.
     */
    public static void hideSoftKeyboard(Context context, boolean autoClose) {
        if (context instanceof Activity) {
            View focus = ((Activity) context).getCurrentFocus();

            if(focus != null) {
                hideSoftInput(focus, autoClose);
            } else {
                Logger.warning(KeyboardUtils.class.getSimpleName(), "Unable to hide soft keyboard as getCurrentFocus returned no view");
            }
        } else {
            Logger.error(KeyboardUtils.class.getSimpleName(), "Unable to hide soft keyboard as the context is not an instance of an activity");
        }
    }

    public static void hideSoftKeyboard(View view) {
        hideSoftInput(view, true);
    }

    public static void hideSoftInput(View view, boolean autoClose) {
        // With HIDE_IMPLICIT_ONLY the keyboard is hidden only if the user did not open it
        // explicitly.
        getInputMethodManager(view.getContext())
                .hideSoftInputFromWindow(view.getWindowToken(), autoClose ? 0 : InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public static boolean showSoftKeyboard(View view) {
        return showSoftInput(view, true);
    }

    public static boolean showSoftInput(View view, boolean autoClose) {
        // Returns the manager's result, which tells whether the show request succeeded.
        return getInputMethodManager(view.getContext()).showSoftInput(view, autoClose ? 0 : InputMethodManager.SHOW_IMPLICIT);
    }
}

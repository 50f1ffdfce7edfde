package com.lanvolix.kryten.ui.home.view;

import android.view.MotionEvent;

/**
 * Lets a child view of MenuViewer claim a horizontal touch gesture, so that MenuViewer
 * leaves it to the child instead of treating it as a menu swipe.
 */
public interface ViewTouchInterceptor {
    /**
     * Return true to keep a horizontal gesture; MenuViewer then leaves it alone.
     */
    boolean onInterceptTouch(MotionEvent event);
}

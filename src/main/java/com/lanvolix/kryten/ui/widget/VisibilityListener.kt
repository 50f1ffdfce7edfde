/*
 * Lets views react when a ScrollSource marks them shown or hidden. dispatch walks the view tree
 * depth first and notifies each listener before its children.
 */
package com.lanvolix.kryten.ui.widget

import android.view.View
import android.view.ViewGroup

interface VisibilityListener {

    fun onReasonChange(reason: ScrollSource, isVisible: Boolean)

    companion object {

        // Notifies the given view and every descendant that implements VisibilityListener
        @JvmStatic
        fun dispatch(reason: ScrollSource, isVisible: Boolean, rootView: View) {
            (rootView as? VisibilityListener)?.onReasonChange(reason, isVisible)

            (rootView as? ViewGroup)?.let { group ->
                for (i in 0 until group.childCount) {
                    // Recursion reaches listeners at any nesting depth, not only direct children.
                    dispatch(reason, isVisible, group.getChildAt(i))
                }
            }
        }
    }
}

/*
 * RecyclerView that takes no touch or generic motion input: it never intercepts or consumes
 * events, never reports itself clickable, and has nested scrolling off.
 */
package com.lanvolix.kryten.ui.common.recycler

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class UntouchableRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    init {
        isClickable = false
        isNestedScrollingEnabled = false
        isFocusableInTouchMode = false
    }

    override fun isClickable() = false

    override fun onGenericMotionEvent(event: MotionEvent?) = false

    override fun onInterceptTouchEvent(e: MotionEvent?) = false

    override fun onTouchEvent(e: MotionEvent?) = false

    override fun requestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        // The argument is ignored; true is always forwarded, so every request becomes a disallow
        // request.
        super.requestDisallowInterceptTouchEvent(true)
    }
}

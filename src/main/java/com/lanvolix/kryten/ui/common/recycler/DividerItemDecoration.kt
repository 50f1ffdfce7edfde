/*
 * Decoration that reserves room under each item and paints a horizontal divider into it.
 * getItemOffsets grows every item's bottom offset by the drawable's intrinsic height. onDraw then
 * draws the dividers under the items, within the padded area or the full width depending on
 * clipToPadding.
 */
package com.lanvolix.kryten.ui.common.recycler

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.lanvolix.kryten.R
import kotlin.math.roundToInt

class DividerItemDecoration @JvmOverloads constructor(
    context: Context,
    private val divider: Drawable = ContextCompat.getDrawable(context, R.drawable.divider)!!
) : RecyclerView.ItemDecoration() {

    /**
     * Scratch rect refilled for each child on every draw pass.
     */
    private val bounds: Rect = Rect()

    private fun drawDividers(canvas: Canvas, view: RecyclerView) {
        val left: Int
        val right: Int
        // save/restore brackets the optional clip so it does not leak into later drawing on the
        // same canvas.
        canvas.save()
        // With clipToPadding on, dividers span only the padded content width and are clipped to
        // it; otherwise they run edge to edge.
        if (view.clipToPadding) {
            left = view.paddingLeft
            right = view.width - view.paddingRight
            canvas.clipRect(left, view.paddingTop, right, view.height - view.paddingBottom)
        } else {
            left = 0
            right = view.width
        }
        val childCount = view.childCount
        // The range stops before the last attached child, so no divider is drawn under it; with
        // zero or one child nothing is drawn.
        for (i in (0 until childCount - 1)) {
            val child = view.getChildAt(i)
            view.getDecoratedBoundsWithMargins(child, bounds)
            // The divider fills the last intrinsicHeight pixels of the decorated bounds and
            // follows the child's translation, e.g. bounds.bottom 200, translationY 3.4 and height
            // 2 give top 201, bottom 203.
            val bottom = bounds.bottom + child.translationY.roundToInt()
            val top = bottom - divider.intrinsicHeight
            divider.setBounds(left, top, right, bottom)
            divider.draw(canvas)
        }
        canvas.restore()
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Without a layout manager there is no layout to draw against, so drawing is skipped.
        if (parent.layoutManager == null) {
            return
        }
        drawDividers(c, parent)
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        outRect.bottom += divider.intrinsicHeight
    }
}

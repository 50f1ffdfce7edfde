/*
 * TextView helpers that read and replace compound drawables in relative start/end order and set
 * visibility from text length.
 */
package app.util2

import android.graphics.drawable.Drawable
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.TextView

fun TextView.setCompoundDrawablesWithIntrinsicBounds(
    start: Drawable? = startDrawable,
    top: Drawable? = topDrawable,
    end: Drawable? = endDrawable,
    bottom: Drawable? = bottomDrawable
) {
    setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom)
}

/**
 * A null argument keeps the current drawable, while 0 clears that side through getDrawableOrNull.
 */
fun TextView.setCompoundDrawablesRes(start: Int? = null, top: Int? = null, end: Int? = null, bottom: Int? = null) {
    setCompoundDrawablesRelativeWithIntrinsicBounds(
        if (start != null) context.getDrawableOrNull(start) else startDrawable,
        if (top != null) context.getDrawableOrNull(top) else topDrawable,
        if (end != null) context.getDrawableOrNull(end) else endDrawable,
        if (bottom != null) context.getDrawableOrNull(bottom) else bottomDrawable
    )
}

/**
 * Returns whether text was present, after setting VISIBLE or the given hidden state.
 */
fun TextView.setVisibleIfNotEmpty(visibility: Int = GONE, ): Boolean {
    val notEmpty = isNotEmpty
    this.visibility = if (notEmpty) VISIBLE else visibility
    return notEmpty
}

/**
 * Start and end come from the relative array, so they follow layout direction; top and bottom sit
 * at the same index in both arrays.
 */
val TextView.startDrawable get() = compoundDrawablesRelative[0]

val TextView.topDrawable get() = compoundDrawables[1]

val TextView.endDrawable get() = compoundDrawablesRelative[2]

val TextView.bottomDrawable get() = compoundDrawables[3]

val TextView.isEmpty get() = length() == 0

val TextView.isNotEmpty get() = !isEmpty

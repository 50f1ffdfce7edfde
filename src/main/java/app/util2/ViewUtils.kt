/*
 * View extensions for resizing through layout params, fading visibility in or out, hiding the
 * keyboard, setting relative padding per side, and attaching debounced click listeners.
 * animateVisibility keeps its running animator in a view tag, so a newer call cancels the older
 * one before starting.
 */
package app.util2

import android.animation.ObjectAnimator
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.inputmethod.InputMethodManager
import app.common.ClickDebounceKeys
import ui.animation.AnimatorCallbacks
import ui.tags.ViewTagKeys

fun View.setHeight(height: Int, ignoreMissingLayoutParams: Boolean = true) {
    val lp = layoutParams?.apply {
        this.height = height
    }
    // Throws IllegalStateException when there are no layout params and ignoreMissingLayoutParams
    // is false; otherwise missing params make the call a no-op.
    check(lp != null || ignoreMissingLayoutParams) { "Cannot set width on a view with no layout params." }
    if (lp != null) {
        // Reassigning the params, not only mutating them, makes the view request a new layout.
        layoutParams = lp
    }
}

fun View.setWidth(width: Int, ignoreMissingLayoutParams: Boolean = true) {
    val lp = layoutParams?.apply {
        this.width = width
    }
    check(lp != null || ignoreMissingLayoutParams) { "Cannot set width on a view with no layout params." }
    if (lp != null) {
        layoutParams = lp
    }
}

inline fun View.animateVisibility(visible: Boolean = true, visibilityWhenHidden: Int = GONE, animate: Boolean = false, duration: Int = resources.getInteger(android.R.integer.config_shortAnimTime)) {
    (getTag(ViewTagKeys.animatorTagKey) as? ObjectAnimator)?.cancel()
    if (animate) {
        // With a single value, the animation starts from the current alpha, so a fade can resume
        // from wherever a cancelled one stopped.
        val animator = ObjectAnimator.ofFloat(this, View.ALPHA, if (visible) 1f else 0f).apply {
            addListener(
                AnimatorCallbacks(
                    start = {
                        if (visible) {
                            this@animateVisibility.visibility = VISIBLE
                        }
                    },
                    end = {
                        if (!visible) {
                            this@animateVisibility.visibility = visibilityWhenHidden
                        }
                        this@animateVisibility.setTag(ViewTagKeys.animatorTagKey, null)
                    }
                )
            )
        }
        // Kept in the tag so a later call can cancel it. The end callback clears the tag again.
        setTag(ViewTagKeys.animatorTagKey, animator)
        animator.duration = duration.toLong()
        animator.start()
    } else {
        // Restores full alpha because an earlier fade-out may have left it at 0.
        if (visible) alpha = 1f
        visibility = if (visible) VISIBLE else visibilityWhenHidden
    }
}

inline fun View.hideKeyboard(flags: Int = InputMethodManager.HIDE_NOT_ALWAYS) {
    context.getInputMethodManager().hideSoftInputFromWindow(windowToken, flags)
}

fun View.setHorizontalPadding(padding: Int) {
    setPaddingRelative(start = padding, end = padding)
}

fun View.setVerticalPadding(padding: Int) {
    setPaddingRelative(top = padding, bottom = padding)
}

fun View.setPaddingRelative(
    start: Int = paddingStart,
    top: Int = paddingTop,
    end: Int = paddingEnd,
    bottom: Int = paddingBottom
    ) {
    // Resolves to the platform member method, since members take precedence over extensions with
    // the same signature. The named-argument calls above can only reach this extension.
    setPaddingRelative(start, top, end, bottom)
}

fun <V: View> V.setDebouncedClickListener(debounceKey: Any, debounceTimeMs: Long, listener: () -> Unit): V {
    setOnClickListener(ClickDebounceKeys.DebounceClickListener(
        debounceKey = debounceKey,
        debounceTimeMs = debounceTimeMs,
        onClick = listener
    ))
    return this
}

fun <V: View> V.setDefaultDebouncedClickListener(listener: () -> Unit): V {
    // Uses the shared default key with a 300 ms window.
    return setDebouncedClickListener(ClickDebounceKeys.defaultKey, 300, listener)
}

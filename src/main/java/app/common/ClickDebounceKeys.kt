package app.common

import android.view.View

/**
 * Click debouncing shared across views: a click is dropped when another click with the same key
 * was accepted less than its debounce time ago.
 */
object ClickDebounceKeys {

    /** The key of every default debounced click, so one such click at a time goes through. */
    val defaultKey = Any()

    private val lastClickTimes = HashMap<Any, Long>()

    class DebounceClickListener(
        private val debounceKey: Any,
        private val debounceTimeMs: Long,
        private val onClick: () -> Unit
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val now = System.currentTimeMillis()
            val last = lastClickTimes[debounceKey]
            if (last == null || now - last >= debounceTimeMs) {
                lastClickTimes[debounceKey] = now
                onClick()
            }
        }
    }
}

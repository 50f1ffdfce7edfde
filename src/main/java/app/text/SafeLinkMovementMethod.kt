/*
 * Handles touches on links in a TextView by mapping the touch point to a character offset and
 * looking for a clickable span there. A press highlights that span and a release clicks it. Any
 * ActivityNotFoundException thrown along the way is caught and passed to the listener, whose
 * answer becomes the touch result.
 */
package app.text

import android.content.ActivityNotFoundException
import android.text.Layout
import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.CharacterStyle
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.widget.TextView

class SafeLinkMovementMethod(private val listener: ActivityNotFoundListener) : LinkMovementMethod() {
    companion object {
        /**
         * Shared instance whose listener returns false, so a missing activity reports the event as
         * unhandled.
         */
        val instance: SafeLinkMovementMethod by lazy { SafeLinkMovementMethod(NoOpActivityNotFoundListener()) }
    }

    fun interface ActivityNotFoundListener {
        /* Returns true if the event is handled */
        fun onActivityNotFound(e: ActivityNotFoundException): Boolean
    }

    private class NoOpActivityNotFoundListener : ActivityNotFoundListener {
        override fun onActivityNotFound(e: ActivityNotFoundException) = false
    }

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        return try {
            val action = event.action
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
                var x = event.x.toInt()
                var y = event.y.toInt()
                // Moves view coordinates into layout space: a touch at x=50 with left padding 10
                // and scrollX 20 maps to layout x=60.
                x -= widget.totalPaddingLeft
                y -= widget.totalPaddingTop
                x += widget.scrollX
                y += widget.scrollY
                val layout: Layout = widget.layout
                val line = layout.getLineForVertical(y)
                val charOffset = layout.getOffsetForHorizontal(line, x.toFloat())
                var link: ClickableSpan? = null

                // Look through the character styles for an underlying clickable span
                val buffer1: Array<CharacterStyle> = buffer.getSpans(charOffset, charOffset, CharacterStyle::class.java)
                for (span in buffer1) {
                    // Unwraps wrapping styles so that a ClickableSpan hidden inside another
                    // character style is still found.
                    val characterStyle = span.underlying
                    if (characterStyle is ClickableSpan) {
                        link = characterStyle
                        break
                    }
                }
                if (link != null) {
                    when (action) {
                        MotionEvent.ACTION_UP -> link.onClick(widget)
                        // Pressing selects the link's full span range so it shows as highlighted
                        // until the release.
                        MotionEvent.ACTION_DOWN -> Selection.setSelection(
                            buffer, buffer.getSpanStart(link),
                            buffer.getSpanEnd(link)
                        )
                    }
                    return true
                } else {
                    // Touches with no link under them clear any earlier link highlight.
                    Selection.removeSelection(buffer)
                }
            }
            super.onTouchEvent(widget, buffer, event)
        } catch (e: ActivityNotFoundException) {
            // Catches failures from both link.onClick and the superclass handler.
            listener.onActivityNotFound(e)
        }
    }
}

package app.text

import android.text.TextPaint
import android.text.style.URLSpan

/**
 * A link in text: a click opens url as a URLSpan does. linkType is the Linkify kind of the link
 * (1 = Linkify.WEB_URLS); the text is underlined only when underline is set.
 */
class LinkSpan(val linkType: Int, url: String, private val underline: Boolean) : URLSpan(url) {
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = underline
    }
}

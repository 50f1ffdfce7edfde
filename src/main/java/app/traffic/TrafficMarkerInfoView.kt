package app.traffic

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lanvolix.kryten.R

/**
 * Toolbar view of the traffic cameras screen: the cameras' disclaimer above their footer note.
 */
class TrafficMarkerInfoView(context: Context) : LinearLayout(context) {

    private val titleView = TextView(context).apply { setTextAppearance(R.style.Text_Small_Bold) }
    private val messageView = TextView(context).apply { setTextAppearance(R.style.Text_Small) }

    init {
        orientation = VERTICAL
        addView(titleView)
        addView(messageView)
    }

    /**
     * A null or empty text hides its line.
     */
    fun setInfo(title: String?, message: String?) {
        titleView.text = title
        titleView.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        messageView.text = message
        messageView.visibility = if (message.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}

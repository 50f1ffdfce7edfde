package app.traffic

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lanvolix.kryten.App
import com.lanvolix.kryten.R

/**
 * Toolbar view of the traffic cameras screen: the cameras' disclaimer above their footer (sponsor) image.
 */
class TrafficMarkerInfoView(context: Context) : LinearLayout(context) {

    private val titleView = TextView(context).apply { setTextAppearance(R.style.Text_Small_Bold) }
    private val imageView = ImageView(context).apply { adjustViewBounds = true }

    init {
        orientation = VERTICAL
        addView(titleView)
        addView(imageView, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, resources.getDimensionPixelSize(R.dimen.padding_20)))
    }

    /**
     * A null or empty title or image URL hides its line.
     */
    fun setInfo(title: String?, imageUrl: String?) {
        titleView.text = title
        titleView.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        imageView.visibility = if (imageUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (!imageUrl.isNullOrEmpty()) {
            App.requireInstance().displayImage(imageView, imageUrl, null, null)
        }
    }
}

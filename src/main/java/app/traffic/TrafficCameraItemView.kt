/*
 * A vertical row that shows one traffic item's image above its title. init builds the views in
 * code. setData stores the item, puts its title in the text and the content description, and has
 * the app load the item's timestamped URL into the image.
 */
package app.traffic

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lanvolix.kryten.App
import com.lanvolix.kryten.R
import com.lanvolix.kryten.model.module.TrafficModule

/** One traffic camera row on the traffic card: the camera's latest image and its title. */
class TrafficCameraItemView(context: Context) : LinearLayout(context) {

    private val imageView = ImageView(context)
    private val titleView = TextView(context)

    /** The camera shown, read by the card's click listener. */
    var data: TrafficModule.TrafficItem? = null
        private set

    init {
        orientation = VERTICAL
        val padding = resources.getDimensionPixelSize(R.dimen.padding_10)
        setPadding(padding, padding, padding, 0)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        // The image band fills the width and is twice padding_60 high. CENTER_CROP fills the band
        // whatever the picture's shape.
        addView(imageView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.padding_60) * 2))
        addView(titleView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    fun setData(item: TrafficModule.TrafficItem) {
        data = item
        titleView.text = item.title
        contentDescription = item.title
        App.requireInstance().displayImage(imageView, item.timestampedUrl, null, null)
    }
}

/*
 * On activation, sends the first radar image's formatted time and URL to the view; when there are
 * no images, both values sent are null.
 */
package radar

import com.lanvolix.kryten.model.module.RadarModule
import com.lanvolix.kryten.ui.common.LceModelBasePresenter
import com.lanvolix.kryten.util.ValueFormatter
import app.util.ArrayUtils

class RadarSummaryPresenter : LceModelBasePresenter<RadarView, RadarModule>() {

    override fun onActivate() {
        // The model and the view must both be set before activation, because either being null
        // throws here.
        val module = getModel()!!
        val view = view!!

        val data = module.data
        val images = data.radarImages
        val image = if (ArrayUtils.isNotEmpty(images)) images[0] else null
        val issueTime = image?.let { ValueFormatter.formatDateTime2(it.dateTime, false) }
        view.setIssueDate(issueTime)
        view.setThumbnailPath(image?.imageUrl)
    }

}

package app.traffic

import com.lanvolix.kryten.model.module.TrafficModule
import com.lanvolix.kryten.ui.common.LceModelBasePresenter

/** Hands the module's camera items to the traffic card. */
class TrafficWidgetPresenter : LceModelBasePresenter<TrafficWidgetView, TrafficModule>() {

    override fun onActivate() {
        val view = view ?: return
        val data = getModel()?.data ?: return
        view.setTrafficCameraData(data.items.orEmpty())
    }
}

package app.traffic

import com.lanvolix.kryten.model.module.TrafficModule
import mvp.MvpView

/** The traffic card as its presenter fills it. */
interface TrafficWidgetView : MvpView<TrafficWidgetPresenter> {
    fun setTrafficCameraData(items: List<TrafficModule.TrafficItem>)
    fun notifyEvent(category: String, action: String)
}

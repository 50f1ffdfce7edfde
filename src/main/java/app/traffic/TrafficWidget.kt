/*
 * Shows traffic camera entries as a module card. The constructor builds a fixed number of camera
 * item views, taken from the app config, inside the card's linear layout. setTrafficCameraData
 * later fills or hides those views from a list. One shared click handler passes the tapped view's
 * data to the consumer that was set last, and TrafficViewHolder creates a widget and sets that
 * consumer.
 */
package app.traffic

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.core.util.Consumer
import com.welveza.android.widget.LinearLayout
import com.lanvolix.kryten.App
import com.lanvolix.kryten.R
import com.lanvolix.kryten.model.module.Module
import com.lanvolix.kryten.model.module.TrafficModule
import com.lanvolix.kryten.ui.UiDependencies
import com.lanvolix.kryten.ui.module.ModuleCardView

class TrafficWidget constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ModuleCardView<LinearLayout, TrafficWidgetView, TrafficWidgetPresenter>(R.layout.widget_linear_layout, context),
    TrafficWidgetView {

    private var cameraViews: ArrayList<TrafficCameraItemView>? = null
    private var clickListener: Consumer<TrafficModule.TrafficItem>? = null
    private var listener: TrafficWidgetListener? = null

    /**
     * Built on first access without synchronization, so it should be read from one thread only.
     */
    override val presenter: TrafficWidgetPresenter by lazy(LazyThreadSafetyMode.NONE) {
        val app = App.requireInstance()
        UiDependencies(
            app.bus,
            app.broker,
            app.locationProvider,
            app,
            app.ui,
            app.resourceHelper,
            app.fileStore,
            app.config,
            app.repository,
            app.resources,
            app.adsManager
        )
        TrafficWidgetPresenter()
    }

    init {
        setTitleText(resources.getString(R.string.module_traffic))
        setFooterText(resources.getString(R.string.traffic_footer))

        // If the interior view is null, the camera views are still created and updated but are
        // never attached to the layout.
        val container = interiorView as LinearLayout?

        val numberOfCameraEntries = App.requireInstance().config.trafficCameraCount
        cameraViews = ArrayList<TrafficCameraItemView>(numberOfCameraEntries).apply {
            // Reads clickListener at click time, so a consumer set after construction still
            // receives clicks; with none set, a click does nothing.
            val onClick = View.OnClickListener { view ->
                val cameraView = view as TrafficCameraItemView
                val listener = clickListener

                if (listener != null) {
                    listener.accept(cameraView.data)
                }
            }
            // A count of zero creates no views; a negative count already fails in the ArrayList
            // constructor.
            for (i in 0..<numberOfCameraEntries) {
                TrafficCameraItemView(context).also {
                    add(it)
                    container?.addView(it)
                    it.setOnClickListener(onClick)
                }
            }
        }
    }

    fun setOnTrafficCameraItemClickListener(listener: Consumer<TrafficModule.TrafficItem>?) {
        this.clickListener = listener
    }

    /**
     * Example: with four views and two items, the first two show the items and the last two are
     * hidden; items beyond the view count are ignored.
     */
    override fun setTrafficCameraData(items: List<TrafficModule.TrafficItem>) {
        cameraViews?.let { views ->
            for (i in views.indices) {
                val cameraView = views[i]

                if (i < items.size) {
                    cameraView.setData(items[i])
                    cameraView.visibility = View.VISIBLE
                } else {
                    cameraView.visibility = View.GONE
                }
            }
        }
    }

    override fun notifyEvent(category: String, action: String) {
        listener?.let { it.onEvent(category, action) }
    }

    /**
     * Creates its own widget from the parent's context without adding it to the parent.
     */
    class TrafficViewHolder(parent: ViewGroup, onTrafficCameraItemClickListener: Consumer<TrafficModule.TrafficItem>) : ModuleCardView.ModulePresenter<TrafficModule, TrafficWidget, TrafficWidgetPresenter>(
        Module.ModuleType.TRAFFIC,
        TrafficWidget(parent.getContext())
    ) {
        init {
            (view as TrafficWidget).setOnTrafficCameraItemClickListener(onTrafficCameraItemClickListener)
        }
    }
}

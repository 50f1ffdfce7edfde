/*
 * Card view showing the compact 48-hour forecast graph inside a ModuleCardView, whose interior
 * view is a ForecastGraphRecyclerView. It lazily builds a ForecastGraphPresenter without a
 * location, which puts that presenter in summary mode. It implements GraphView by forwarding graph
 * calls to the recycler view and footer calls to the card. ForecastBannerHolder binds the card to
 * the 48-hourly module type and routes footer image taps to a CprBannerClickListener.
 */
package com.lanvolix.kryten.ui.module.graph

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.lanvolix.kryten.App
import com.lanvolix.kryten.R
import com.lanvolix.kryten.model.module.FortyEightHourlyModule
import com.lanvolix.kryten.model.module.Module
import com.lanvolix.kryten.service.broker.RefreshInterval
import com.lanvolix.kryten.ui.UiDependencies
import com.lanvolix.kryten.ui.module.ModuleCardView
import com.lanvolix.kryten.ui.module.graph.common.ForecastGraphRecyclerView

class ForecastGraphView
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ModuleCardView<ForecastGraphRecyclerView, GraphView, ForecastGraphPresenter>(
        R.layout.widget_forty_eight_hourly_forecast, context,
    ), GraphView {

    // Built on first access without locking, so that first access has to happen on a single
    // thread; the delegate below reads it.
    private val presenterLazy = lazy(LazyThreadSafetyMode.NONE) { makePresenter() }
    override val presenter: ForecastGraphPresenter by presenterLazy
    // Null when the layout has no interior view, and every forwarding call then does nothing.
    private var graphView: ForecastGraphRecyclerView? =null

    init {
        // A nullable cast: a missing interior view gives null, but an interior view of any other
        // type throws.
        graphView = interiorView as ForecastGraphRecyclerView?
        graphView?.let {
            // Fills the width and fixes the height to the summary dimension.
            it.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                it.resources.getDimensionPixelSize(R.dimen.forecastSegment_summaryHeight)
            );
            // Taps on the graph are passed on to the card's own click handling.
            it.setOnClickListener { _ -> performClick() }
            // Hides the graph's children from accessibility, so the card's description set below
            // is announced instead.
            it.importantForAccessibility=IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
        }

        contentDescription = resources!!.getString(R.string.acc_48hGraph)
        setFooterText(resources!!.getString(R.string.graph_footer))
    }

    // Does nothing without an image; a link only gets a click listener when an image is set, and
    // that listener opens the link through the presenter.
    override fun showMessage(image: String?, link: String?) {
        image?.let {
            setFooterImage(it)
            link?.let { setFooterImageClickListener { _ -> presenter.openUrl(it) } }
        }
    }

    override fun clearGraph() {
        // The presenter calls this when sponsorship is on but no sponsor image exists.
        setFooterImage(R.drawable.ic_cpr_banner)
    }

    override fun setForecast(
        fullGraph: Boolean,
        segmentData: List<FortyEightHourlyModule.HourlyForecast>,
        min: Double?,
        max: Double?,
        currentIndex: Int,
        dataInterval: RefreshInterval
    ) {
        // The recycler view takes fullGraph as its last argument.
        graphView?.setForecast(segmentData,min,max,currentIndex,fullGraph)
    }

    override fun scrollToPosition(position: Int) {
        graphView?.scrollToPosition(position)

    }

    override fun showCurrentTime(index: Int) {
        // The index may be -1 when no hour matches, and it is passed on unchanged.
        graphView?.setSelectedPosition(index)
    }

    // Pairs a new card, built with the parent's context, with the FORTY_EIGHT_HOURLY module type.
    class ForecastBannerHolder(parent: ViewGroup, cprBannerClickListener: CprBannerClickListener) :
        ModuleCardView.ModulePresenter<FortyEightHourlyModule, ForecastGraphView,ForecastGraphPresenter>(
            Module.ModuleType.FORTY_EIGHT_HOURLY, ForecastGraphView(parent.context)) {
        init {
            // Footer image taps go to the listener; showMessage with a link later calls
            // setFooterImageClickListener as well.
            view.setFooterImageClickListener(View.OnClickListener { _ -> cprBannerClickListener.onClick() })
        }
    }

    // Collects dependencies from the App singleton and uses four of them; passing no location
    // makes the presenter run in summary mode.
    private fun makePresenter(): ForecastGraphPresenter {
        val app = App.requireInstance()
        val uiDependencies = UiDependencies(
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
        return ForecastGraphPresenter(
            uiDependencies.locationBroker,
            uiDependencies.firebaseRemoteConfigSource,
            uiDependencies.constants,
            uiDependencies.resources
        )

    }
}

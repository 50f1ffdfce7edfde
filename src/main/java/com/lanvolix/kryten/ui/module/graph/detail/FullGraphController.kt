/*
 * Shows a location's 48-hour forecast graph as a scrolling list of segments on a second-level
 * screen. The presenter is built lazily from app-wide dependencies and the location in the
 * arguments. It drives the screen through the GraphDetailView methods, which forward data, scroll
 * position and selection to the segments view found after inflation. showProgress opens a dialog
 * with a custom key layout, and the listener callback fills its wind-range rows with labels from
 * the presenter, matching the dialog by its tag.
 */
package com.lanvolix.kryten.ui.module.graph.detail

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.lanvolix.kryten.App
import com.lanvolix.kryten.R
import com.lanvolix.kryten.R.id as GraphIds
import com.lanvolix.kryten.model.Location
import com.lanvolix.kryten.model.module.FortyEightHourlyModule
import com.lanvolix.kryten.service.broker.RefreshInterval
import com.lanvolix.kryten.ui.UiDependencies
import com.lanvolix.kryten.ui.module.SecondLevelController
import com.lanvolix.kryten.ui.module.graph.ForecastGraphPresenter
import com.lanvolix.kryten.ui.module.graph.GraphView
import com.lanvolix.kryten.ui.module.graph.common.ForecastGraphRecyclerView
import com.lanvolix.kryten.ui.widget.KeyValueWidget
import ui.dialog.AlertDialogController
import app.util2.setDefaultDebouncedClickListener

class FullGraphController(bundle: Bundle) :
    SecondLevelController<ViewGroup, GraphView, ForecastGraphPresenter>(bundle),
    GraphDetailView,
    AlertDialogController.OnCustomLayoutListener {
    /**
     * Stays null until onContentInflated runs, and the view methods use safe calls, so updates
     * that arrive earlier change nothing.
     */
    private var segmentsView: ForecastGraphRecyclerView? = null

    /**
     * Evaluated when the controller is constructed, so a null from getLocation throws at that
     * point.
     */
    private val locationName: String = getLocation()!!.niceName
    private val screenKey: String = "forty-eight-hour-graph"
    override val analyticsScreenName: String
        get() = screenKey

    /**
     * Built on first access without synchronisation, so it must only be touched from one thread.
     * The full dependency bundle is assembled only to pass four of its values to the presenter.
     */
    override val presenter: ForecastGraphPresenter by lazy(LazyThreadSafetyMode.NONE) {
        val app = App.requireInstance()
        val dependencies = UiDependencies(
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
        ForecastGraphPresenter(
            dependencies.locationBroker,
            dependencies.firebaseRemoteConfigSource,
            dependencies.constants,
            dependencies.resources,
            getLocation()
        )
    }

    override fun getContentLayoutId(): Int {
        return R.layout.controller_full_graph
    }

    override fun onContentInflated(contentView: ViewGroup) {
        // The cast throws if the view with this id is not a ForecastGraphRecyclerView.
        segmentsView = findView<View>(GraphIds.fullGraph_segments) as ForecastGraphRecyclerView

        findView<View>(GraphIds.fullGraph_aboutBtn)
            .setDefaultDebouncedClickListener(presenter::showDisclaimer)

        setRightButtonIcon(R.drawable.btn_information, R.string.acc_infoBtn)
        setRightButtonClickListener { presenter.openFullGraph() }
    }

    override fun getTitle(context: Context): String {
        return context.getString(R.string.module_graph)
    }

    override fun clearGraph() {}

    override fun setForecast(
        animate: Boolean,
        segmentData: List<FortyEightHourlyModule.HourlyForecast>,
        min: Double?,
        max: Double?,
        currentIndex: Int,
        dataInterval: RefreshInterval
    ) {
        // The segments view takes its arguments in a different order, with animate last.
        segmentsView?.setForecast(segmentData, min, max, currentIndex, animate)
    }

    override fun scrollToPosition(position: Int) {
        segmentsView?.scrollToPosition(position)
    }

    override fun showCurrentTime(position: Int) {
        segmentsView?.setSelectedPosition(position)
    }

    override fun showProgress() {
        // Tagged with DIALOG_TAG so that onCustomLayoutInflated fills the key rows only for this
        // dialog.
        AlertDialogController.Builder(this)
            .setTag(DIALOG_TAG)
            .setCustomLayout(R.layout.dialog_full_graph_key)
            .setTitleRes(R.string.dialogGraphKey_title)
            .show()
    }

    override fun showMessage(title: String?, message: String?) {}

    /**
     * A missing row, or one that is not a KeyValueWidget, is skipped. Otherwise its key text comes
     * from the presenter, chosen by the row's view id.
     */
    private fun bindKeyValue(view: View, viewId: Int) {
        val keyValue = view.findViewById<View>(viewId)
        val widget = if (keyValue is KeyValueWidget) keyValue else null
        widget?.setKey(presenter.getWindRangeLabel(viewId))
    }

    override fun onCustomLayoutInflated(tag: String?, view: View, extras: Bundle) {
        // Layouts from other dialogs, or with a null tag, are left untouched.
        if (DIALOG_TAG == tag) {
            bindKeyValue(view, GraphIds.dialogGraphKey_light)
            bindKeyValue(view, GraphIds.dialogGraphKey_regular)
            bindKeyValue(view, GraphIds.dialogGraphKey_moderate)
            bindKeyValue(view, GraphIds.dialogGraphKey_strong)
            bindKeyValue(view, GraphIds.dialogGraphKey_gale)
        }
    }

    companion object FACTORY {
        fun newInstance(location: Location): FullGraphController {
            return FullGraphController(createArguments(location))
        }

        /**
         * Shared by showProgress and onCustomLayoutInflated to recognise the key dialog.
         */
        private const val DIALOG_TAG = "keyDialog"
    }
}

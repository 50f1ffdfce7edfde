/*
 * Presents one location page of the home screen, with a HomeLocationItem as its model. onActivate
 * registers the page with the view's homePresenter, pushes the location's module stream to the
 * view and calls fetchData, which refreshes through LocationBroker only when modules are stale or
 * a refresh is forced. Module clicks, refresh requests and date, model and CPR callbacks are
 * routed to the homePresenter or to the view. The scroll position and the pending-popover flag are
 * kept across stop, save and restore, so a page that needs no reload comes back where the user
 * left it.
 */
package com.lanvolix.kryten.ui.home.location

import android.content.res.Resources
import android.net.Uri
import android.os.Bundle

import com.lanvolix.kryten.App
import com.lanvolix.kryten.AppSettings
import com.lanvolix.kryten.R
import com.lanvolix.kryten.model.ForecastEntry
import com.lanvolix.kryten.model.Location
import com.lanvolix.kryten.model.module.Module
import com.lanvolix.kryten.model.module.MaintenanceWarningModule
import com.lanvolix.kryten.model.module.RadarModule
import com.lanvolix.kryten.model.module.TrafficModule
import com.lanvolix.kryten.model.module.WarningModule
import com.lanvolix.kryten.service.broker.LocationBroker
import com.lanvolix.kryten.ui.ErrorView
import com.lanvolix.kryten.ui.common.LceModelBasePresenter
import com.lanvolix.kryten.ui.home.LocationState
import com.lanvolix.kryten.ui.module.DateListener
import com.lanvolix.kryten.ui.module.ModelListener
import com.lanvolix.kryten.ui.module.graph.CprBannerClickListener
import com.lanvolix.kryten.util.AnalyticsTracker
import service.error.ErrorCode
import service.exception.KnownError
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import logging.Logger
import mvp.addDisposable
import app.util.TextUtils2

import org.joda.time.DateTime

class LocationPresenter(
    private val locationBroker: LocationBroker,
    private val analyticsAdapter: AnalyticsTracker,
    private val appState: AppSettings,
    res: Resources,
    private val app : App
) :
    LceModelBasePresenter<LocationView, HomeLocationItem>(), CprBannerClickListener,
    DateListener, ModelListener {

    /**
     * Holds a first-visible position waiting to be restored. Zero means nothing is pending, since
     * fetchData restores only positive values.
     */
    private var savedScrollPosition = 0
    /**
     * Holds the last scroll percent sent to analytics, so repeats are not sent again. It starts at
     * 0, so an initial 0% is never sent.
     */
    private var lastScrollPercent = 0
    /**
     * Is true while the multi-day forecast popover waits for a TODAY_CONDITIONS module to arrive.
     */
    private var showPopover = false
    private val resources: Resources = res
    /**
     * The website address is read once, at construction, and shared by onWebsiteClicked and
     * websiteHost.
     */
    private val websiteUrl: String = res.getString(R.string.lanvolix_website)

    /**
     * Does nothing unless the view, model, homePresenter and location are all present. Fresh
     * modules without force only restore the saved scroll, and anything else starts a network
     * refresh.
     */
    private fun fetchData(force: Boolean) {
        val view = view
        val homePresenter = view?.homePresenter
        val model = getModel()
        if (view != null && model != null && homePresenter != null) {
            model.location?.let { location ->
                if (location.areModulesStale().not() && force.not()) {
                    Logger.debugFormat(LocationPresenter::class.java.simpleName, "fetchData(%s) - no load required", location)
                    // Calls setState(1) directly here, the same state the loading callback sets
                    // once a refresh ends.
                    view.setState(1)
                    if (savedScrollPosition > 0) {
                        Logger.debugFormat(LocationPresenter::class.java.simpleName,
                                "setVerticalPosition(): %d, %s", savedScrollPosition, location)
                        view.setVerticalPosition(savedScrollPosition)
                        // Resetting to 0 makes the saved position apply only once.
                        savedScrollPosition = 0
                    }
                } else {
                    // A reload replaces the content, so any pending scroll restore is dropped.
                    savedScrollPosition = 0
                    Logger.debugFormat(LocationPresenter::class.java.simpleName, "fetchData(%s) - loading", location)
                    // Disposes the previous request so that only one refresh per page is in
                    // flight.
                    locationRequest?.dispose()
                    val isResultedLocation = homePresenter.isResultedLocation(location)
                    locationBroker.refreshLocationWith(location, isResultedLocation)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeWithErrorHandling(
                                    { locationFetched ->
                                        this@LocationPresenter.view?.let { view ->
                                            if (view.homePresenter.isFirstLocation(location)) {
                                                // Integration tags are saved only from the first
                                                // location's ad targeting.
                                                val integrationTag = locationFetched.adTargeting
                                                appState.saveIntegrationTags(integrationTag)
                                            }
                                        }
                                    },
                                    { error: KnownError ->
                                        var consumeError = false
                                        this@LocationPresenter.view?.let { view ->
                                            val homePresenter = view.homePresenter
                                            // Only APP_OUT_OF_DATE is consumed here, by showing
                                            // the out-of-date screen. The handler returns false
                                            // for every other error and when no view is attached.
                                            if (homePresenter != null && error.hasCode(ErrorCode.APP_OUT_OF_DATE)) {
                                                homePresenter.showAppOutOfDate(error)
                                                consumeError = true
                                            }
                                        }
                                        consumeError
                                    },
                                    { locationRequest = it },
                                    { loading ->
                                        if (loading) {
                                            // Sets state 0 while loading and state 1 when loading
                                            // ends.
                                            view.setState(0)
                                        } else {
                                            view.setState(1)
                                        }
                                    },
                                    LocationHasNoModules
                            )
                }
            }
        }
    }

    private fun onModulesUpdated(weatherModules: List<Module<*>>) {
        Logger.debug(LocationPresenter::class.java.simpleName, "Modules updated")
        view?.setData(weatherModules)

        // A popover deferred by updateShowPopover is retried on each module update until
        // TODAY_CONDITIONS exists.
        if (showPopover) {
            updateShowPopover()
        }
    }

    private fun saveScrollPosition() {
        view?.let {
            // Saves the view's first visible position so fetchData can restore it later.
            savedScrollPosition = it.getVerticalStartPosition()
        }
    }

    fun onViewStopped() {
        val view = view
        val model = getModel()
        if (view != null && model != null) {
            // Unregisters this presenter from the homePresenter, undoing the registration in
            // onActivate.
            view.homePresenter.removePresenter(model)
        }
        saveScrollPosition()
    }

    /**
     * Holds the current refresh subscription so the next fetchData can dispose it.
     */
    private var locationRequest: Disposable? = null

    fun onViewAttached(locationView : LocationView?) {
        // Falls back to the passed view when this presenter has none yet.
        val view = view ?: locationView
        val model = getModel()
        val homePresenter = view?.homePresenter
        if (model != null && view != null && homePresenter != null &&
                homePresenter.isCurrentPage(model)) {
            // Refreshes visible items only for the page the homePresenter reports as current.
            view.refreshVisibleItems()
        }
    }

    fun onRefresh(){
        val view = view
        val location = getModel()
        // Without a model nothing happens. Without a location the homePresenter handles the
        // location error, because there is nothing to fetch.
        if (location != null) {
            if (location.location != null) {
                fetchData(true)
            } else {
                view?.homePresenter?.handleLocationError()
            }
        }
    }

    fun scrollToTop() {
        view?.setVerticalPosition(0)
    }

    fun onHomeShown() {
        view?.homePresenter?.clearLocationError()
    }

    fun onModuleClicked(type: Module.ModuleType, identifier: String?) {
        val view = view
        val model = getModel()
        if (view != null && model != null) {
            val location = model.location
            // OFFLINE_WARNING forces a refetch even when the location is null. The other types
            // need a location.
            if (type === Module.ModuleType.OFFLINE_WARNING) {
                fetchData(true)
            } else if (location != null) {
                if (type === Module.ModuleType.SEVERE_WEATHER) {
                    // The severe-weather screen gets a null location and the warning code as its
                    // identifier, and nothing opens without a warning module.
                    val module = location.getModule(type) as WarningModule? ?: return
                    view.homePresenter.showModuleWith(type, null, module.data.code)
                } else if (type === Module.ModuleType.MAINTENANCE_WARNING) {
                    val module: MaintenanceWarningModule? = location.getModule(type) as MaintenanceWarningModule?
                    if (module != null && TextUtils2.isNotEmpty(module.data.clickthroughUrl)) {
                        view.openUrl(module.data.clickthroughUrl)
                    }
                } else if (type == Module.ModuleType.TODAY_CONDITIONS) {
                    // Today's conditions open the forecast only when a long-range forecast module
                    // exists.
                    if (location.getModule<Module<*>>(Module.ModuleType.LONG_RANGE_FORECAST) != null) {
                        view.homePresenter.loadForecast(location)
                    }
                } else if (type === Module.ModuleType.RADAR) {
                    // Opens only when the radar URL is non-empty, and passes that URL as the identifier
                    // instead of the one passed in.
                    val module = location.getModule(type) as RadarModule? ?: return
                    if (TextUtils2.isNotEmpty(module.data.imageListUrl)) {
                        view.homePresenter.showModuleWith(type, location, module.data.imageListUrl)
                    }
                } else {
                    // The other module types pass the caller's identifier through unchanged.
                    view.homePresenter.showModuleWith(type, location, identifier)
                }
            }
        }
    }

    fun onGraphClosedRefresh() {
        val model = getModel()
        // Forces a refetch after the graph closes, but only when a location exists.
        if (model != null && model.location != null) {
            fetchData(true)
        }
    }

    /**
     * Adds an event that tracks how far, as a percentage, the user has scrolled through the
     * location, whenever that percentage changes.
     */
    fun trackScrollPercent() {
        val view = view
        val model = getModel()
        if (view != null && model != null) {
            val itemCount = view.getItemCount()
            val start = view.getVerticalStartPosition()
            val end = view.getVerticalEndPosition()

            // Skips the check when there are no items or the end position is 0.
            if (itemCount > 0 && end > 0) {
                // Reports 0 whenever the first visible item is at the top. Otherwise the last
                // visible index is divided by the last item index, so with 11 items and an end of
                // 5 the result is 5 / 10 * 100 = 50.
                val percent = if (start == 0)
                    0
                else
                    (end.toFloat() / (itemCount - 1).toFloat() * 100).toInt()

                if (lastScrollPercent != percent) {
                    lastScrollPercent = percent
                    analyticsAdapter.newEvent("location_scrolled")
                            .addInt("scroll_percent", percent)
                            .withSelectedLocation(getModel()).send()
                }
            }
        }
    }

    /**
     * Shows the popover when TODAY_CONDITIONS is present. Otherwise it sets showPopover so
     * onModulesUpdated retries once modules arrive.
     */
    fun updateShowPopover() {
        val view = view
        val model = getModel()
        if (model != null && model.location != null && model.location!!.getModule<Module<*>>(Module.ModuleType.TODAY_CONDITIONS) != null) {
            showPopover = false
            view?.let { it.showFirstTimeMultiDayForecastPopover() }
        } else {
            showPopover = true
        }
    }

    fun onWebsiteClicked() {
        // Opens the site and sends the analytics event only while a view is attached.
        view?.let{
            it.openUrl(websiteUrl)
            analyticsAdapter.newEvent("lanvolix_web")
                .withSelectedLocation(getModel())
                .send()
        }
    }

    /**
     * Forwards the date, the CPR banner click and the forecast entry to the homePresenter, and
     * does nothing without one.
     */
    override fun setDate(time: DateTime?) {
        view?.homePresenter?.setDate(time)
    }

    override fun onClick() {
        view?.homePresenter?.showCprInstructions()
    }

    override fun setModel(entry: ForecastEntry?) {
        view?.homePresenter?.setModel(entry)
    }

    override fun onRestoreState(state: Bundle) {
        super.onRestoreState(state)
        // These keys must match those written in onSaveState.
        savedScrollPosition = state.getInt("scrollPos")
        showPopover = state.getBoolean("showPopover")
    }

    override fun onSaveState(state: Bundle) {
        super.onSaveState(state)
        // Reads the view's current position first. With no view attached, the previously saved
        // value is written instead.
        saveScrollPosition()
        state.putInt("scrollPos", savedScrollPosition)
        state.putBoolean("showPopover", showPopover)
    }

    override fun onActivate() {
        // Needs both model and view, and throws if either is null.
        val model = getModel()!!
        val view = view!!
        // Registers with the homePresenter, which onViewStopped later undoes.
        view.homePresenter.registerPresenter(model, this)
        if (model.location != null) {
            view.setState(1)

            val location = model.location!!
            val module = location.getModule(Module.ModuleType.TRAFFIC) as TrafficModule?
            val footer = module?.data?.footer
            if (footer != null) {
                // A traffic module with a footer triggers an uncached fetch of that footer. The
                // result is not used here.
                app.buildNoCacheRequest(footer).fetch()
            }


            val s = model.location!!.modules
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer<List<Module<*>>> { this.onModulesUpdated(it) })

            // Ties the subscription to this presenter through addDisposable.
            addDisposable(s)

            // Without force, cached modules are reused unless they are stale.
            fetchData(false)
        } else {
            // A null location here throws unless this is the current-location page.
            if (model.isCurrentLocation.not()) {
                throw IllegalStateException("Location is null on a saved location")
            }
            // An OtherError goes to the app-wide error handler. Other states show the error view
            // with resource-based text.
            when (val location: LocationState = model.locationState) {
                is LocationState.OtherError -> App.requireInstance().ui.handleError(view, location.throwable)
                else -> {
                    view.setState(2)
                    // The title and message are empty when their resource is 0 or less.
                    val title = if ((location.fallbackTitleRes > 0)) resources.getString(
                        location.fallbackTitleRes) else ""
                    val message = if (location.messageRes > 0) resources.getString(location.messageRes) else ""
                    // titleRes and actionRes are passed as given, unlike the fallback title and
                    // message, which are resolved to strings here.
                    view.setError(
                        ErrorView.ErrorParams(
                            0,
                            title,
                            message,
                            null,
                            location.titleRes,
                            location.actionRes
                        )
                    )
                }
            }
        }
    }

    companion object

    /**
     * Returns the host part of the website URL, or null when the parsed URI has none.
     */
    val websiteHost: String?
        get() = Uri.parse(websiteUrl).host
}

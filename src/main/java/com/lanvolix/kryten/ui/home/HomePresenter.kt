/*
 * Drives the home screen by merging the device's current-location state with the saved locations
 * into pager pages, and keeps the view in step with them. Location state lives in
 * locationStateSubject; startLocationUpdates feeds it from device fixes. onActivate combines that
 * state with the saved-locations stream to rebuild the pages, publish the merged list to
 * locationsSubject and replay any pending request. The periodic refresh reads locationsSubject, so
 * it always works on the latest merged list. Requests made before a view or pages exist are parked
 * in pendingLocation or pendingShowMainView and replayed on the next combined emission.
 */
package com.lanvolix.kryten.ui.home

import android.app.PendingIntent
import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import service.exception.ApiException
import service.exception.KnownError
import com.lanvolix.kryten.App
import com.lanvolix.kryten.AppConfig
import com.lanvolix.kryten.AppSettings
import com.lanvolix.kryten.EncodedConstants
import com.lanvolix.kryten.R
import com.lanvolix.kryten.model.ForecastEntry
import com.lanvolix.kryten.model.GeoPoint
import com.lanvolix.kryten.model.Location
import com.lanvolix.kryten.model.module.LongRangeForecastModule
import com.lanvolix.kryten.model.module.Module
import com.lanvolix.kryten.model.module.NotificationErrorType
import com.lanvolix.kryten.service.broker.LocationBroker
import com.lanvolix.kryten.service.dto.tagFor
import com.lanvolix.kryten.service.location.LocationSource
import com.lanvolix.kryten.ui.PermissionCallback
import com.lanvolix.kryten.ui.PermissionCallback.PermissionResult
import com.lanvolix.kryten.ui.PermissionRequester
import com.lanvolix.kryten.ui.PermissionRequester.PermissionType
import com.lanvolix.kryten.ui.StateCallback
import com.lanvolix.kryten.ui.common.LceBasePresenter
import com.lanvolix.kryten.ui.home.location.HomeLocationItem
import com.lanvolix.kryten.ui.home.location.LocationPresenter
import com.lanvolix.kryten.ui.home.view.MenuViewer
import com.lanvolix.kryten.ui.home.view.MenuViewer.MenuPosition
import com.lanvolix.kryten.ui.module.DateListener
import com.lanvolix.kryten.ui.module.ModelListener
import com.lanvolix.kryten.ui.module.notifications.NotificationErrorPresenter
import com.lanvolix.kryten.ui.notifications.NotificationType
import com.lanvolix.kryten.ui.notifications.isAlertEnabled
import com.lanvolix.kryten.ui.notifications.isBannerEnabled
import com.lanvolix.kryten.ui.notifications.setBannerEnabled
import com.lanvolix.kryten.ui.notifications.setEnabled
import com.lanvolix.kryten.util.AnalyticsTracker
import com.lanvolix.kryten.util.NotificationHelper
import com.lanvolix.kryten.util.NzClock
import com.lanvolix.kryten.util.PlayServicesIntents
import service.error.ErrorCode
import service.error.LocationError
import features.FeatureFlags
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.subjects.BehaviorSubject
import logging.Logger
import mvp.addToPresenter
import org.joda.time.DateTime
import org.joda.time.Days
import android.text.style.TextAppearanceSpan
import app.util.ArrayUtils.isNotEmpty
import app.util.ArrayUtils.isValidIndex
import app.util.TextUtils2
import io.reactivex.rxjava3.schedulers.Schedulers
import widget2.MetWidgetProvider
import java.util.concurrent.TimeUnit

/**
 * Constructor arguments seed the state. pendingLocation and pendingModule are kept only when
 * firstTime is false, and location becomes the initial current-location result if location use is
 * on.
 */
class HomePresenter(
    firstTime: Boolean,
    location: Location?,
    pendingLocation: Location?,
    pendingModule: Module.ModuleType?,
    active: Boolean,
    showSplash: Boolean,
    private val analyticsAdapter: AnalyticsTracker,
    private val locationBroker: LocationBroker,
    private val locationSource: LocationSource,
    private val timeProvider: NzClock,
    private val constants: AppConfig,
    private val appState: AppSettings,
    private val notificationHelper: NotificationHelper,
    private val resources: Resources,
    private val context: Context
) :
    LceBasePresenter<HomeView>(), StateCallback, PermissionCallback, LocationItemView.LocationItemListener,
    MenuViewer.MenuViewerListener, DateListener, ModelListener {
    /**
     * Latest current-location state. setLocationState emits only when the new state differs, and
     * combineLatest in onActivate replays the held value on subscribe.
     */
    private val locationStateSubject: BehaviorSubject<LocationState> = BehaviorSubject.create()
    /**
     * Page item to presenter, filled by registerPresenter and emptied by removePresenter.
     * onPageSelected and showPrimaryLocation look presenters up here, and get null for pages that
     * never registered.
     */
    private val locationPresenters: MutableMap<HomeLocationItem, LocationPresenter> = LinkedHashMap()
    /**
     * Created with an empty list so getValue() is never null; updateView's default argument relies
     * on that. After each combined emission it holds the resulted current location first (when
     * there is one), then the saved locations.
     */
    private val locationsSubject: BehaviorSubject<List<Location>> =
        BehaviorSubject.createDefault<List<Location>>(ArrayList<Location>())
    /**
     * Page chosen last through onPageSelected. It survives saved state, decides isCurrentPage, and
     * is re-selected when pages are rebuilt.
     */
    private var lastDisplayed: HomeLocationItem? = null
    private var locationSubscription: Disposable? = null
    private var pollingSubscription: Disposable? = null
    /**
     * Resolution intent captured from the last location error, handed to the view by
     * handleLocationError.
     */
    private var pendingIntent: PendingIntent? = null
    /**
     * Time of the first activation; later activations compare its day of year with now to detect a
     * day change.
     */
    private var firstAttachedDate: DateTime? = null
    /**
     * Null until the first combined emission arrives; showLocation and showPrimaryLocation do
     * nothing or defer while it is null.
     */
    private var locationPages: List<HomeLocationItem>? = null

    /**
     * Title resource of the latest location state, read by updateView.
     */
    private var errorResId = 0
    private var pendingLocation: Location? = null
    private var pendingModuleType: Module.ModuleType? = null
    private var pendingShowMainView = false
    private var active2: Boolean
    /**
     * Location whose multi-day forecast overlay is open. While it is non-null, back closes the
     * overlay and each activation reloads it.
     */
    private var sideLocation: Location? = null
    /**
     * Reordered list handed over through setSavedLocations while editing, written to settings when
     * toggleEditMode leaves edit mode.
     */
    private var savedLocations: List<Location>? = null
    private var firstTime: Boolean
    private var editMode = false
    private val showSplash: Boolean
    private var errorPresenter: NotificationErrorPresenter? = null
    private var haveShownWhatsNew = false


    /**
     * The location state is seeded here so that combineLatest in onActivate has a value from this
     * side before the first saved-locations emission.
     */
    init {
        this.firstTime = firstTime
        this.active2 = active

        this.showSplash = showSplash

        if (!this.firstTime) {
            this.pendingLocation = pendingLocation
            this.pendingModuleType = pendingModule
        }

        this.initLocationState(location)
    }

    /**
     * Runs on every attach, and each subscription made here is bound to the presenter. The
     * day-change branch returns before any subscription is made.
     */
    override fun onActivate() {
        Logger.info(TAG, "---- onViewAttached() ----")
        updateView()

        val newTime = timeProvider.now()
        if (firstAttachedDate == null) {
            firstAttachedDate = newTime

            // Display what's new if this is the first presentation
            if (showSplash && !haveShownWhatsNew) {
                haveShownWhatsNew = true

                view?.showNotifications()
            }
        } else {
            // Only the day of year is compared. For example, a first attach on day 40 and a
            // reattach on day 41 restarts at the splash, while a reattach later on day 40 carries
            // on.
            val newDay = newTime.getDayOfYear()
            if (newDay != firstAttachedDate!!.getDayOfYear()) {
                Logger.info(TAG, "Day changed, showing splash")
                view?.restartAtSplash()

                return
            }
        }

        // isClick is true here, so reopening the overlay after reattach sends no analytics event.
        if (sideLocation != null) {
            updateForecast(sideLocation, true)
        }

        // Turning location use on starts updates, which is a no-op if already running. Turning it
        // off disposes the fix subscription and moves to Disabled, which drops the
        // current-location page on the next combined emission.
        val subscription = this.appState.observeUseLocation()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { useLocation: Boolean ->
                val logTag = HomePresenter::class.java.simpleName

                Logger.debug(logTag, "useLocation: %s", useLocation)

                if (useLocation) {
                    startLocationUpdates()

                    // Location widgets without background location get a reminder, unless already shown
                    if (!appState.isBackgroundLocationGranted && MetWidgetProvider.hasUserLocationWidgets(context)
                        && !appState.wasBackgroundLocationReminded()
                    ) {
                        view?.askBackgroundLocation()
                    }
                } else {
                    // The reference is kept after dispose. startLocationUpdates checks isDisposed,
                    // so a later enable still restarts the updates.
                    if (locationSubscription != null) {
                        locationSubscription!!.dispose()
                    }

                    setLocationState(LocationState.Disabled)
                }
            }

        subscription.addToPresenter(this)

        // Synchronize the resulted location with the saved locations
        val combinedSubscription = Observable.combineLatest<List<Location>, LocationState, Pair<LocationState, List<Location>>>(
            appState.observeLocations(),
            locationStateSubject,
            BiFunction { savedLocations, loc ->
                loc to savedLocations
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { locAndLocations: Pair<LocationState, List<Location>> ->
                val state: LocationState = locAndLocations.first
                val savedLocations: List<Location> = locAndLocations.second

                // Only a Resulted state contributes a location; Locating, Disabled and the error
                // states give null.
                val location: Location? = when {
                    state is LocationState.Resulted -> state.location
                    else -> null
                }

                val newLocations: MutableList<Location> = ArrayList<Location>(savedLocations)

                if (location != null) {
                    // The resulted location goes first. For example, saved [A, B] with current C
                    // gives [C, A, B], which isFirstLocation then treats as headed by C.
                    newLocations.add(0, location)
                }

                this.locationsSubject.onNext(newLocations)

                val pages = mutableListOf<HomeLocationItem>()

                // The current-location page exists for every state except Disabled, even when
                // location is null. It carries the state so the page can show locating or error
                // content.
                if (state != LocationState.Disabled) {
                    pages
                        .add(
                            HomeLocationItem.builder()
                                .setLocation(
                                    location
                                )
                                .setCurrentLocation(true).setLocationState(state).build()
                        )
                }

                for (saved in savedLocations) {
                    // A saved entry equal to the current location gets no second page. For
                    // example, current A with saved [A, B] gives pages [current A, B], while the
                    // list published above still holds [A, A, B].
                    if (saved == location) continue

                    pages.add(HomeLocationItem.builder().setLocation(saved).build())
                }

                locationPages = pages

                val homeView = view
                homeView?.showLocationList(if (locationPages != null) locationPages!! else emptyList())

                errorResId = state.titleRes
                updateView(newLocations)

                // Display the selected location
                val openableLocation = pendingLocation
                val displayed = lastDisplayed
                if (openableLocation != null) {
                    openLocation(openableLocation, pendingModuleType)
                } else if (pendingShowMainView) {
                    showMainView()
                } else if (this.firstTime && !appState.hasDisplayedFirst()) {
                    // This is no longer the first time
                    appState.setHaveDisplayedFirst(true)

                    if (location != null) {
                        val niceName = location.niceName
                        val subtitle: CharSequence =
                            resources.getString(R.string.firstTime_located_message, niceName)

                        // The popover is shown from the callback once the main view is in place,
                        // with niceName highlighted in bold inside the subtitle.
                        view?.showView(MenuPosition.MainView) {
                            view?.showFirstTimeYourLocationPopover(
                                TextUtils2.highlight(
                                    subtitle, niceName, true,
                                    TextAppearanceSpan(context, R.style.Text_Bold)
                                )
                            )
                        }
                    } else {
                        view?.showView(MenuPosition.RightMenu) { view?.showFirstTimeDefaultedLocationsPopover() }
                    }
                } else if (displayed != null) {
                    // Ensure the pager is showing the expected pager
                    showLocation(displayed, false, false)
                }
            }
        combinedSubscription.addToPresenter(this)

        // Refresh location data on a timer
        startPeriodicRefresh()

        // Show the update if we haven't for more than three days
        val requiredUpdate = this.appState.getUpdateVersion()
        var message = this.appState.getRequiredUpdateMessage()
        val displayTime = this.appState.getUpdateDisplayTime()
        // A recommended update is shown only when the stored version is above the fixed threshold
        // and the last display was at least three days ago. For example, a display two days back
        // is skipped and one three days back is repeated. saveUpdateDisplay then records the new
        // display time.
        if (requiredUpdate > 277 && (displayTime == null || Days.daysBetween(displayTime, newTime).getDays() >= 3)) {
            if (message == null) {
                message = resources.getString(R.string.recommended_update_body)
            }

            view?.showRecommendedUpdate(message)

            this.appState.saveUpdateDisplay()
        }

        // Called with isHomeChanged false, so tags are refreshed here only when their timestamp
        // has expired.
        updateNotificationTags()

        // Refreshes any error banner remembered from an earlier click, then forgets it.
        dismissErrorPresenter()
    }

    /**
     * Restores the fields written by onSaveState, then re-seeds the location state from the saved
     * current location.
     */
    override fun onRestoreState(state: Bundle) {
        super.onRestoreState(state)

        sideLocation = state.getParcelable("sideLoc")
        firstTime = state.getBoolean("firstTime")

        // Written with DateTime.toString and parsed back with the DateTime(Object) constructor,
        // which reads that ISO string.
        val firstAttached = state.getString("firstAttachedDate")
        if (firstAttached != null) {
            firstAttachedDate = DateTime(firstAttached)
        }

        lastDisplayed = state.getParcelable("lastDisplayed")

        initLocationState(state.getParcelable("currLoc"))
    }

    /**
     * Three outcomes: Resulted when location use is on and a location is known, Locating when use
     * is on without one, and Disabled when use is off.
     */
    private fun initLocationState(location: Location?) {
        // If we're not using the current location, start off in the disabled case
        val useLoc: Boolean = this.appState.isUseLocation()
        if (useLoc && location != null) {
            setLocationState(LocationState.Resulted(location))
        } else {
            setLocationState(if (useLoc) LocationState.Locating else LocationState.Disabled)
        }
    }

    /**
     * Only the location inside a Resulted state is saved. Any other state is saved as null and is
     * rebuilt as Locating or Disabled on restore.
     */
    override fun onSaveState(state: Bundle) {
        super.onSaveState(state)

        state.putParcelable("sideLoc", sideLocation)
        state.putBoolean("firstTime", firstTime)
        state.putBoolean("haveShownWhatsNew", haveShownWhatsNew)

        val firstAttached = firstAttachedDate
        state.putString("firstAttachedDate", if (firstAttached != null) firstAttached.toString() else null)

        val locationState = locationStateSubject.getValue()
        val resulted = if (locationState is LocationState.Resulted) locationState else null
        state.putParcelable("currLoc", if (resulted != null) resulted.location else null)
        state.putParcelable("lastDisplayed", lastDisplayed)
    }

    /**
     * The forecast overlay takes back presses before the base presenter does.
     */
    override fun onBackPressed(): Boolean {
        if (sideLocation != null) {
            hideSideLocation()
            return true
        }

        return super.onBackPressed()
    }

    /**
     * Does nothing under Robolectric. Otherwise it leaves a live poll alone, so repeat calls from
     * onActivate and onPositionChanged start at most one poll.
     */
    private fun startPeriodicRefresh() {
        if (!EncodedConstants.isRobolectric) {
            if ((pollingSubscription != null) && !pollingSubscription!!.isDisposed) {
                return
            }

            // Fires immediately, then every constants.getLocationsRefreshMinutes() minutes. Each tick
            // re-subscribes to locationsSubject, which replays the latest list. Empty lists are
            // ignored, and throttleFirst drops further list changes for 10 s after one is passed
            // on. The inner switchMap cancels a refresh still in flight when a newer list arrives.
            Observable.interval(0, this.constants.locationsRefreshMinutes.toLong(), TimeUnit.MINUTES, Schedulers.computation())
                .switchMap {
                    locationsSubject
                        .filter { locations -> !locations.isEmpty() }
                        .throttleFirst(10, TimeUnit.SECONDS)
                        .switchMap { locations -> locationBroker.refreshSummaries(locations).toObservable() }
                }
                .subscribe(object : Observer<List<Location>> {
                    // Assigned in onSubscribe, so the guard above already sees the poll before the
                    // first tick arrives.
                    override fun onSubscribe(d: Disposable) {
                        pollingSubscription = d.addToPresenter(this@HomePresenter)
                    }

                    // Refreshed summaries are not used here; only the refresh call itself matters.
                    override fun onNext(locations: List<Location>) {
                        // Do nothing.
                    }

                    override fun onError(e: Throwable) {
                        // Marks the poll as ended so the guard above lets a new one start.
                        pollingSubscription?.dispose()
                    }

                    override fun onComplete() {
                        // Do nothing.
                    }
                })
        }
    }

    /**
     * Restarts only when no fix subscription exists or the previous one has ended. An error ends
     * it, so handleLocationError can retry through this method.
     */
    private fun startLocationUpdates() {
        if (locationSubscription != null && !locationSubscription!!.isDisposed) {
            // Already running - skip restart
            return
        }

        val state = locationStateSubject.getValue()
        // A Resulted state with a location is kept, so the page goes on showing the last result
        // while a new fix is fetched.
        if (state == null || state !is LocationState.Resulted || (state.location == null)) {
            // If we have no idea where we are, assume locating mode
            setLocationState(LocationState.Locating)
        } // Otherwise keep the state as they are

        // Each new fix is compared with the fix just before it, whether or not that one was passed
        // on. A fix within constants.locationChangeMetres metres of it counts as unchanged and is
        // dropped, so no weather fetch starts for small moves.
        val subscription = this.locationSource.locationObservable
            .distinctUntilChanged { lhs: android.location.Location, rhs: android.location.Location ->
                val result = FloatArray(1)
                android.location.Location.distanceBetween(
                    lhs.getLatitude(), lhs.getLongitude(),
                    rhs.getLatitude(), rhs.getLongitude(), result
                )

                // The comparator returns true for "same". With a threshold of 100, for example, a
                // fix 80 m from the previous one gives changed=false, and the fix is dropped.
                val changed = result[0] > constants.locationChangeMetres

                Logger.debug(
                    TAG, "locationSubscription - compare %s to %s exceeds minimum: %s", lhs, rhs,
                    changed
                )

                !changed
            }
            .switchMap { androidLocation: android.location.Location ->
                val point = GeoPoint.fromLocation(androidLocation)

                Logger.debug(TAG, "locationSubscription - Fetching %s", point)

                // A fetch error is logged and then passed downstream, which ends the subscription
                // and reaches the error handler below.
                locationBroker.fetchLocationWeather(point).toObservable()
                    .doOnError { e -> Logger.warn(TAG, e, "locationSubscription - Failed to load location") }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ location ->
                Logger.debug(TAG, "locationSubscription - loaded %s", location)

                // Each successful fetch becomes the Resulted state; an equal state is not
                // re-emitted.
                setLocationState(LocationState.Resulted(location))
            }, { throwable ->
                Logger.error(TAG, throwable, "locationSubscription - error")

                if (throwable is LocationError) {
                    // Map the location failure to the error code of the location page
                    val resultCode = throwable.resultCode
                    // Device result codes map to page error codes as follows: 1 gives 5 with a
                    // Play services resolution intent; 2 gives 3 and 3 gives 4 when the error
                    // carries an intent, otherwise 5; 4 gives 2 if permission was denied before,
                    // else 1. handleLocationError dispatches on these same page codes.
                    when (resultCode) {
                        1 -> {
                            pendingIntent = PlayServicesIntents.resolutionIntent(context)
                            setLocationState(LocationState.LocationError(5))
                        }

                        2, 3 -> {
                            pendingIntent = throwable.pendingIntent
                            if (pendingIntent != null) {
                                setLocationState(
                                    LocationState.LocationError(if (resultCode == 2) 3 else 4)
                                )
                            } else {
                                setLocationState(LocationState.LocationError(5))
                            }
                        }

                        4 -> {
                            setLocationState(
                                LocationState.LocationError(
                                    if (appState.isLocationPermissionDenied) 2 else 1
                                )
                            )
                        }

                        else -> throw IllegalArgumentException("Not implemented $resultCode")
                    }
                } else if ((throwable is ApiException)
                    && throwable.hasErrorCode(ErrorCode.APP_OUT_OF_DATE)
                ) {
                    // This case leaves the location state as it is and only shows the update
                    // message.
                    showAppOutOfDate(throwable)
                } else {
                    setLocationState(LocationState.OtherError(throwable))
                }
            })

        // Kept so the running-check at the top of this method can see it.
        locationSubscription = subscription.addToPresenter(this)
    }

    /**
     * Compared with !=, so a state equal to the current one is not emitted, and the combined
     * subscriber does not rebuild pages for it.
     */
    private fun setLocationState(locationState: LocationState) {
        val currentState = locationStateSubject.getValue()
        if (currentState == null || currentState != locationState) {
            locationStateSubject.onNext(locationState)
        }
    }

    /**
     * True when the location heads the merged list, which is the resulted current location when
     * there is one, otherwise the first saved location.
     */
    fun isFirstLocation(location: Location): Boolean {
        val locations = this.locationsSubject.getValue()
        return isNotEmpty(locations) && locations?.get(0) == location
    }

    /**
     * The default argument reads locationsSubject, which is never null because it is created with
     * an empty default.
     */
    private fun updateView(locations: List<Location> = this.locationsSubject.getValue()!!) {
        val v = view
        if (v != null) {
            val state = locationStateSubject.getValue()
            v.setEditButtonLabel(if (editMode) R.string.menu_location_edit_on else R.string.menu_location_edit_off)
            v.refreshLocationList(editMode)

            val l1 = locations;
            // The home-specific not-found title is swapped for the general one before it reaches
            // the location list.
            val titleRes = if (this.errorResId == R.string.err_location_not_found_home) R.string.err_location_not_found else this.errorResId;
            val descriptionRes = if (editMode) 0 else R.string.menu_location_help;
            // Location settings are offered in every state except Disabled, error states included.
            val hasLocationSettings = state != null && state != LocationState.Disabled;

            v.showLocations(l1, titleRes, descriptionRes, hasLocationSettings)
        }
    }

    /**
     * Opens the overlay only when the location has a long-range module with at least one forecast.
     * It records the location as sideLocation and sends analytics only when isClick is false, as
     * with loadForecast.
     */
    private fun updateForecast(location: Location?, isClick: Boolean) {
        val homeView = view;
        if (location == null || homeView == null) {
            return;
        }

        val forecastModule =
            location.getModule(Module.ModuleType.LONG_RANGE_FORECAST) as LongRangeForecastModule?;

        if (forecastModule != null) {
            val forecasts = forecastModule.data.forecasts;
            if (!forecasts.isEmpty()) {
                sideLocation = location;

                if (hasView()) {
                    homeView.showMultiDayForecast(buildForecastDays(forecastModule));
                }

                if (!isClick) analyticsAdapter.newEvent("five_day_forecast").withLocation(location)
                    .send()
            }
        }
    }

    /**
     * Edit mode is left first, which saves any reordered list before the search screen opens.
     */
    fun showFindLocation() {
        val homeView = view;
        if (homeView != null) {
            if (editMode) {
                toggleEditMode();
            }

            homeView.showFindLocation();
        }
    }

    /**
     * Opening the right menu restarts polling if it has ended; moving to any other position leaves
     * edit mode, which saves the order.
     */
    override fun onPositionChanged(menuPosition: MenuPosition) {
        if (menuPosition == MenuPosition.RightMenu) {
            startPeriodicRefresh()
        } else if (editMode) {
            // Close the edit mode if we are closing the menu
            toggleEditMode()
        }
    }

    val active: Boolean
        get() = this.active2

    /**
     * The customise popover is shown from the callback once the left menu is open.
     */
    fun openLeftMenu() {
        val homeView = view;
        if (homeView != null) {
            homeView.showView(MenuPosition.LeftMenu) { view?.showFirstTimeCustomisePopover() };
        }
    }

    fun onLeftMenuOpened(menu: MenuPosition) {
        if (menu == MenuPosition.LeftMenu && FeatureFlags.isWidgetsHintEnabled()) {
            val homeView = view;
            if (homeView != null) {
                homeView.showWidgetsPopover();
            }
        }
    }

    fun showModuleWith(type: Module.ModuleType, location: Location?, arg: String?) {
        val homeView = view
        homeView?.showModule(type, location, arg)
    }

    fun showModule(type: Module.ModuleType, location: Location?) {
        showModuleWith(type, location, null)
    }

    /**
     * The cast selects showLocation(Any), which accepts either a Location or a page item.
     */
    override fun onLocationClick(location: Location) {
        showLocation(location as Any)
    }

    fun removePresenter(item: HomeLocationItem) {
        locationPresenters.remove(item)
    }

    /**
     * Only enabling acts here; disabling goes through the settings observer in onActivate.
     */
    override fun setLocationEnabled(enabled: Boolean) {
        if (enabled) {
            startLocationUpdates()
        }
    }

    fun setUseLocation(enabled: Boolean) {
        appState.setUseLocation(enabled)
    }

    fun onMenuStateChanged(open: Boolean) {}

    /**
     * Clears a pending location so it cannot override this request. Without a view, the request is
     * parked and replayed by the next combined emission.
     */
    fun showMainView() {
        val homeView = view;

        pendingShowMainView = false;
        pendingLocation = null;
        if (homeView != null) {
            homeView.selectTab(0, true)
            homeView.showView(MenuPosition.MainView, null)
        } else {
            // Defer the request to show the page
            pendingShowMainView = true;
        }
    }

    /**
     * The module opens at once even if showLocation had to defer. pendingModuleType is cleared, so
     * a deferred location is later reopened without the module.
     */
    fun openLocation(location: Location, moduleType: Module.ModuleType? = null) {
        showLocation(location)

        if (moduleType != null) {
            showModule(moduleType, location)
            pendingModuleType = null
        }
    }

    /**
     * The presenter is remembered so dismissErrorPresenter can refresh its banner after the user
     * acts on it.
     */
    fun onNotificationErrorClick(presenter: NotificationErrorPresenter) {
        errorPresenter = presenter
        val type = presenter.getError()
        when (type) {
            NotificationErrorType.MISSING_NOTIFICATION_PERMISSION -> {
                val homeView = view
                if (homeView != null) {
                    homeView.showNotificationPermissionError()
                }
            }

            NotificationErrorType.MISSING_BACKGROUND_LOCATION_PERMISSION -> {
                val homeView = view
                if (homeView != null) {
                    homeView.showLocationPermissionError()
                }
            }

            else -> {}
        }

        trackNotificationError("notif_error_banner_click", type)
    }

    fun onNotificationGrantClick(errorState: NotificationErrorType) {
        when (errorState) {
            NotificationErrorType.MISSING_NOTIFICATION_PERMISSION -> {
                val homeView = view
                if (homeView != null) {
                    homeView.openNotificationSettings()
                }
            }

            // A missing background-location permission goes through the same permission check as
            // the menu.
            NotificationErrorType.MISSING_BACKGROUND_LOCATION_PERMISSION -> checkPermissions()
            else -> {}
        }
        trackNotificationError("notif_error_banner_click_grant", errorState)
    }

    /**
     * A missing notification permission turns off both current-location and home-banner
     * notifications for every type. A missing background-location permission turns off only the
     * current-location ones. Any other error type changes nothing, and the banner is refreshed
     * either way.
     */
    fun onNotificationPermissionChanged(errorState: NotificationErrorType) {
        val notification = errorState == NotificationErrorType.MISSING_NOTIFICATION_PERMISSION
        val background = notification || errorState == NotificationErrorType.MISSING_BACKGROUND_LOCATION_PERMISSION
        for (type in NotificationType.values()) {
            if (background) {
                type.setEnabled(appState, false)
                notificationHelper.setCurrentLocationNotifications(type, false, null, false)
            }

            if (notification) {
                type.setBannerEnabled(appState, false)
                notificationHelper.setHomeLocationNotifications(type, false, null)
            }
        }

        dismissErrorPresenter()

        if (notification) {
            trackNotificationError("notif_disabled", errorState)
        } else if (background) {
            trackNotificationError("notif_current_disabled", errorState)
        }
    }

    /**
     * NO_ERROR is never tracked.
     */
    private fun trackNotificationError(eventName: String, error: NotificationErrorType) {
        if (error != NotificationErrorType.NO_ERROR) {
            analyticsAdapter
                .newEvent(eventName).addString("item_variant", error.key).send()
        }
    }

    /**
     * Refresh happens before the reference is dropped, so each remembered banner is refreshed at
     * most once.
     */
    private fun dismissErrorPresenter() {
        if (errorPresenter != null) {
            errorPresenter!!.refreshError()
        }

        errorPresenter = null
    }

    /**
     * Skipped during edit mode. Otherwise the tags are fetched only when at least one type is
     * enabled and either the home changed or the last refresh is older than dayMillis. A stored
     * timestamp of 0 always counts as expired.
     */
    private fun updateNotificationTags(isHomeChanged: Boolean = false) {
        if (editMode) {
            // Don't update tags during edit mode
            return
        }

        // Determine if subscriptions should be updated
        var enabled = false
        for (type in NotificationType.entries) {
            if (isTypeEnabled(type)) {
                enabled = true
                break
            }
        }

        // Wall-clock time, not timeProvider, because the stored timestamp is also written from
        // System.currentTimeMillis.
        val now = System.currentTimeMillis()
        val elapsed = now - appState.getNotificationHomeLocationTimestamp()
        val expired = elapsed > this.constants.dayMillis

        val updateSubscription = enabled && (isHomeChanged || expired)

        Logger.info(
            TAG,
            "updateHomeLocationSubscriptionTags enabled=" + enabled + ", homeChanged=" + isHomeChanged + ", expired=" + expired
        )

        if (updateSubscription) {
            // Resolve the current home location geo point
            val home = appState.getFirstLocation()

            if (home != null) {
                val point = home.geo
                if (point != null) {
                    val single = locationBroker.fetchLocationInfo(point)
                        .observeOn(AndroidSchedulers.mainThread())
                    single.subscribeWithErrorHandling(
                        { item ->
                            val location = item.get().location
                            if (location != null) {
                                for (type in NotificationType.entries) {
                                    if (isTypeEnabled(type)) {
                                        val tag =
                                            location.subscriptionTags.tagFor(type)

                                        Logger.info(
                                            TAG,
                                            "updateHomeLocationSubscriptionTags tag for " + type + " = " + tag
                                        )

                                        // Each enabled type is subscribed with the tag that the
                                        // fetched location gives for that type.
                                        notificationHelper.setHomeLocationNotifications(type, true, tag)
                                    }

                                    // Update the timestamp
                                    appState.setNotificationHomeLocationTimestamp(System.currentTimeMillis())
                                }
                            }
                        },
                        {
                            Logger.info(
                                TAG,
                                "updateHomeLocationSubscriptionTags ERROR"
                            )

                            // A reset timestamp makes the next call see the tags as expired and
                            // fetch again.
                            appState.setNotificationHomeLocationTimestamp(0) // Reset notification tags freshness

                            true
                        })
                }
            }
        }
    }

    /**
     * A type counts as enabled only when both its banner and its alert settings are on.
     */
    private fun isTypeEnabled(type: NotificationType): Boolean {
        return type.isBannerEnabled(appState) && type.isAlertEnabled(appState)
    }

    /**
     * Settings record every result first; only a granted location permission restarts updates.
     */
    override fun onPermissionResults(permissionResults: Map<PermissionType, PermissionResult>) {
        this.appState.onPermissionsResult(permissionResults)

        val locationResult = permissionResults.get(PermissionType.Location)
        if (locationResult != null && locationResult == PermissionResult.Granted) {
            startLocationUpdates()
        }
    }

    override fun onRequestRationale() {
        if (appState.isLocationPermissionGranted()) {
            startLocationUpdates()
        }
    }

    /**
     * If either permission was denied before, the view is told permissions are cleared instead of
     * asking again. Otherwise every permission is requested.
     */
    fun checkPermissions() {
        val presenter: PermissionRequester? = view;
        if (presenter != null) {
            if (appState.isLocationPermissionDenied || appState.isBackgroundPermissionDenied) {
                presenter.onPermissionsCleared();
            } else {
                presenter.requestPermission(PermissionType.All)
            }
        }
    }

    /**
     * Only an error state turns location use off; the settings observer in onActivate then sets
     * Disabled.
     */
    fun clearLocationError() {
        // Save that we did not want to use location
        val locationState = locationStateSubject.getValue()
        if (locationState != null && locationState is LocationState.LocationError) {
            appState.setUseLocation(false)
        }
    }

    /**
     * Matches only when the state is Resulted and its location equals the given one.
     */
    fun isResultedLocation(location: Location?): Boolean {
        val state = locationStateSubject.getValue()

        return (state != null) && state is LocationState.Resulted && state.location == location
    }

    fun confirmDisableLocation() {
        val homeView = view
        if (homeView != null) {
            homeView.confirmLocationEnabled(false)
        }
    }

    /**
     * Acts on the page error codes set in startLocationUpdates. Code 1 asks for permission, all of
     * them when user-location widgets exist; 3 and 4 hand over the stored intent; 5 does so only
     * if one exists. OtherError retries the updates, Locating shows the main view at tab 0, and
     * any other state is reported.
     */
    fun handleLocationError() {
        val homeView = view
        val state = locationStateSubject.getValue()
        if (homeView != null && state != null) {
            if (state == LocationState.Disabled) {
                homeView.confirmLocationEnabled(true)
            } else if (state is LocationState.LocationError) {
                when (state.error) {
                    1 -> homeView.requestPermission(
                        if (MetWidgetProvider.hasUserLocationWidgets(context)) PermissionType.All else PermissionType.Location
                    )

                    2 -> homeView.onPermissionsCleared()
                    3, 4 -> homeView.setPendingIntent(pendingIntent)
                    5 -> {
                        val intent = pendingIntent
                        if (intent != null) {
                            homeView.setPendingIntent(intent)
                        }
                    }
                }
            } else if (state is LocationState.OtherError) {
                startLocationUpdates()
            } else if (state == LocationState.Locating) {
                homeView.selectTab(0, true)
                homeView.showView(MenuPosition.MainView, null)
            } else {
                App.requireInstance().ui.report(
                    NotImplementedError(), "Unknown error state " + state
                )
            }
        }
    }

    /**
     * Reorders modules on every location in the merged list, the current location included.
     */
    fun reorderModules() {
        val location = locationsSubject.getValue();
        if (location != null) {
            for (loc in location) {
                loc.reorderModules();
            }
        }
    }

    /**
     * pendingLocation is set first, so the new location opens once its page appears. When
     * appState.addLocation returns false, no event is sent and the location is shown now if a view
     * exists.
     */
    fun addLocation(location: Location) {
        pendingLocation = location

        if (appState.addLocation(location)) {
            analyticsAdapter.newEvent("location_added").withLocation(location)
                .addInt("item_variant", 0).send()
        } else {
            if (hasView()) {
                showLocation(location)
            }
        }
    }

    fun registerPresenter(item: HomeLocationItem, presenter: LocationPresenter) {
        locationPresenters.put(item, presenter)
    }

    /**
     * Held until toggleEditMode leaves edit mode and writes it out.
     */
    fun setSavedLocations(list: List<Location>?) {
        savedLocations = list
    }

    override fun setDate(date: DateTime?) {
        val homeView = view;
        if (homeView != null) {
            homeView.showHazards(date);
        }
    }

    override fun setModel(model: ForecastEntry?) {
        val homeView = view
        if (homeView != null) {
            homeView.showHeatAlert(model)
        }
    }

    /**
     * Check if the current page is selected.
     */
    fun isCurrentPage(item: HomeLocationItem): Boolean {
        val homeView = view
        if (homeView != null) {
            // We only need to consider items previously displayed, or the location shown at the
            // tab position
            var shown: HomeLocationItem? = null
            if (lastDisplayed != null) {
                shown = lastDisplayed
            } else if (locationPages != null && hasView()) {
                val position: Int = homeView.getCurrentTab()
                if (isValidIndex(locationPages, position)) {
                    shown = locationPages!!.get(position)
                }
            }

            // Without an attached view this is always false, even when lastDisplayed is set.
            return item == shown
        }

        return false
    }

    /**
     * Out-of-range positions are ignored. A selected page that has a registered presenter gets
     * onViewAttached(null).
     */
    fun onPageSelected(position: Int) {
        // Save the presenter for interactions
        if (locationPages != null && (position >= 0) && (position < locationPages!!.size)) {
            lastDisplayed = locationPages!!.get(position)

            // If we have an attached presenter, it's the location is currently visible
            val presenter = locationPresenters.get(lastDisplayed!!)
            presenter?.onViewAttached(null)
        }
    }

    /**
     * If the first page is the current-location page still without a location, the second page is
     * selected instead. That page's presenter, if one is registered, scrolls to top once the main
     * view shows.
     */
    fun showPrimaryLocation() {
        val homeView = view
        val pages = locationPages
        if (homeView != null && pages != null) {
            var page = pages.first()

            // Skip the current location page while it has no location yet
            if (page.isCurrentLocation() && page.getLocation() == null) {
                val next = pages.get(1)
                showLocation(next, false, true)
                page = next
            }

            val presenter = locationPresenters.get(page)
            if (presenter != null) {
                homeView.showView(MenuPosition.MainView) { presenter.scrollToTop() }
            }
        }
    }

    fun showLicense() {
        val homeView = view;
        if (homeView != null) {
            homeView.showLicense();
        }
    }

    /**
     * sideLocation is cleared only when a view can hide the overlay, so without a view the overlay
     * state persists.
     */
    fun hideSideLocation() {
        val homeView = view;
        if (homeView != null) {
            homeView.hideMultiDayForecast();

            sideLocation = null;
        }
    }

    /**
     * The module is opened before the overlay is hidden, since hiding clears sideLocation.
     */
    fun showLongRangeForecast() {
        if (sideLocation != null) {
            showModule(Module.ModuleType.LONG_RANGE_FORECAST, sideLocation);
        }

        hideSideLocation();
    }

    fun showNationalWeather() {
        val homeView = view
        homeView?.showNationalWeather()
    }

    fun showNotifications() {
        val homeView: HomeView? = view

        if (homeView != null) {
            homeView.showNotifications()
        }
    }

    /**
     * Each page is compared with equals and the last match wins. Before pages or a view exist, a
     * Location is parked in pendingLocation and a page item is dropped. A Location with no
     * matching page is parked the same way, and any other object throws.
     */
    private fun showLocation(`object`: Any, animated: Boolean = true, updateState: Boolean = true) {
        val isLocation = `object` is Location
        val isPage = `object` is HomeLocationItem
        if (!isLocation && !isPage) {
            throw RuntimeException("Cannot show " + `object`.javaClass)
        }

        val homeView = view
        if (locationPages == null || homeView == null) {
            if (isLocation) {
                // Just try again later
                this.pendingLocation = `object` as Location
            }

            return
        }

        val tabIndex = locationPages!!.indexOfLast { it == `object` };
        if (tabIndex >= 0) {
            // Select the tab
            homeView.selectTab(tabIndex, updateState)

            // Clear any pending states
            this.pendingLocation = null
            this.pendingShowMainView = false

            if (animated) {
                homeView.showView(MenuPosition.MainView, null)
            }
        } else if (isLocation) {
            // Delay the display of the owner until the location appears
            this.pendingLocation = `object` as Location
        }
    }

    /**
     * The current-location entry is not removed; the user is asked to turn location off instead.
     */
    override fun onDeleteClick(item: Location) {
        if (item.isCurrentLocation()) {
            confirmDisableLocation()
        } else {
            appState.removeLocation(item)
        }
    }

    fun showSevereWeather() {
        showModule(Module.ModuleType.SEVERE_WEATHER, null);
    }

    fun loadForecast(location: Location) {
        updateForecast(location, false)
    }

    fun openPlayStore() {
        val homeView = view;
        if (homeView != null) {
            homeView.openPlayStore()
        }
    }

    override fun onStateChanged(active: Boolean) {
        this.active2 = active
    }

    /**
     * require throws IllegalArgumentException for any error without APP_OUT_OF_DATE. The error's
     * own message is used when present, otherwise the stock text.
     */
    fun showAppOutOfDate(appUpdate: KnownError) {
        require(appUpdate.hasErrorCode(ErrorCode.APP_OUT_OF_DATE))

        val homeView = view
        if (homeView != null) {
            var message: String
            if (appUpdate.hasMessage()) {
                message = appUpdate.message!!
            } else {
                message = resources.getString(R.string.required_update_body)
            }

            homeView.showMessage(message)
        }
    }

    fun showCprInstructions() {
        val homeView = view
        homeView?.showCprInstructions()
    }

    fun showNotificationPrompt() {
        val homeView = view
        homeView?.showNotificationsPrompt()
    }

    /**
     * Leaving edit mode writes the reordered list without the current location. Entering only
     * flips the flag, and updateNotificationTags(true) then returns at once because editMode is
     * already true. The tags are refreshed as a home change only when edit mode ends.
     */
    fun toggleEditMode() {
        // Save the edited location order, leaving out the current location
        val locations = savedLocations
        if (editMode && (locations != null)) {
            val newLocations: MutableList<Location> = mutableListOf<Location>()
            for (location in locations) {
                if (!location.isCurrentLocation()) {
                    newLocations.add(location)
                }
            }

            appState.setLocations(newLocations)
            savedLocations = null
        }

        // Toggle the edit mode and ask the menu viewer to update the state
        this.editMode = !editMode

        updateView()
        updateNotificationTags(true)
    }

    val isEditMode: Boolean
        get() = editMode

    fun showWidgetsLearnMore() {
        val homeView = view
        homeView?.showWidgetsLearnMore()
    }

    /**
     * Returns exactly forecastDays entries when forecasts is not empty, truncating longer lists
     * and padding shorter ones. For example, with 5 days and forecasts starting D, D+1 and D+2,
     * placeholders for D+3 and D+4 are added, each with start and issuedAt set to that date.
     */
    private fun buildForecastDays(longRangeForecast: LongRangeForecastModule): ArrayList<LongRangeForecastModule.LongRangeForecastDetail?> {
        val result: ArrayList<LongRangeForecastModule.LongRangeForecastDetail?> =
            ArrayList<LongRangeForecastModule.LongRangeForecastDetail?>()

        val forecasts = longRangeForecast.data.forecasts;

        // Build a list of the configured number of days
        val days = constants.forecastDays
        var lastDate: DateTime? = null
        for (i in 0..<days) {
            // An empty forecast list leaves lastDate null, so nothing is padded and the result is
            // empty; updateForecast only calls here with forecasts present.
            if (forecasts.size > i) {
                val forecast =
                    forecasts.get(i) as LongRangeForecastModule.LongRangeForecastDetail

                // Track the last date fetched for later use
                lastDate = forecast.getStart()

                result.add(forecast)
            } else if (lastDate != null) {
                // Build up a list of "empty" days
                lastDate = lastDate.plusDays(1)

                result.add(
                    LongRangeForecastModule.LongRangeForecastDetail.newBuilder()
                        .setStart(lastDate).setIssuedAt(lastDate).build()
                )
            }
        }

        return result
    }

    companion object {
        private const val TAG: String = "HomePresenter"
    }
}

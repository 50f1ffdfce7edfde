/*
 * Drives the home screen: a swipeable pager of saved locations under a two-line heading, left and
 * right slide-out menus, a multi-day forecast sidebar, first-run popovers and alert dialogs.
 * HomeController is the view for HomePresenter, which is built lazily from the launch Bundle. Taps
 * and pager events are passed to the presenter, which calls back through the HomeView methods here
 * to push detail screens or show dialogs. Views are looked up in onViewReady, and several methods
 * use !! on those references, so that method must have run first. Heading state (currentPage and
 * headingSubscription) is shared by the page callbacks, updateHeadings, detach and list refresh,
 * and dialog answers return through onButtonClick keyed by each builder's tag.
 */
package com.lanvolix.kryten.ui.home

import adapters.ListAdapterBase
import android.animation.AnimatorListenerAdapter
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.welveza.android.widget.Button
import com.welveza.android.widget.LinearLayout
import com.welveza.android.widget.TextView
import com.bluelinelabs.conductor.RouterTransaction
import com.brightcove.player.data.Optional
import com.lanvolix.kryten.App
import com.lanvolix.kryten.R
import com.lanvolix.kryten.model.ForecastEntry
import com.lanvolix.kryten.model.Location
import com.lanvolix.kryten.model.WeatherIcon
import com.lanvolix.kryten.model.module.LongRangeForecastModule
import com.lanvolix.kryten.model.module.Module
import com.lanvolix.kryten.model.module.NotificationErrorType
import com.lanvolix.kryten.ui.BaseController
import com.lanvolix.kryten.ui.UiDependencies
import com.lanvolix.kryten.ui.addlocation.FindLocationController
import com.lanvolix.kryten.ui.common.recycler.SpacingItemDecoration
import com.lanvolix.kryten.ui.cpr.CprInstructionsController
import com.lanvolix.kryten.ui.home.location.HomeLocationItem
import com.lanvolix.kryten.ui.home.location.LocationWidget
import com.lanvolix.kryten.ui.customise.modules.CustomiseModulesController
import com.lanvolix.kryten.ui.home.view.MenuViewer
import com.lanvolix.kryten.ui.license.LicenseController
import com.lanvolix.kryten.ui.module.current_observations.detail.CurrentObservationsDetailController
import com.lanvolix.kryten.ui.module.fire_weather.detail.FireWeatherDetailController
import com.lanvolix.kryten.ui.module.graph.detail.FullGraphController
import com.lanvolix.kryten.ui.module.hazards.detail.HazardDetailController
import com.lanvolix.kryten.ui.module.heat_alert.detail.HeatAlertDetailFragment
import com.lanvolix.kryten.ui.module.long_range.detail.LongRangeDetailController
import com.lanvolix.kryten.ui.module.mountainspots.detail.MountainSpotsDetailFragment
import com.lanvolix.kryten.ui.module.radar.detail.RadarDetailController
import com.lanvolix.kryten.ui.module.severe_warning.menu.SevereWarningMenuModule
import com.lanvolix.kryten.ui.module.sun_moon.detail.SunMoonDetailView
import com.lanvolix.kryten.ui.module.tides.TidesEditController
import com.lanvolix.kryten.ui.module.tides.TidesTimetableController
import com.lanvolix.kryten.ui.module.traffic.details.TrafficDetailsController
import com.lanvolix.kryten.ui.module.video.detail.VideoDetailController
import com.lanvolix.kryten.ui.module.widget_learn_more.detail.LearnMoreDetailController
import com.lanvolix.kryten.ui.nationalweather.NationalWeatherController
import com.lanvolix.kryten.ui.notifications.NotificationsController
import com.lanvolix.kryten.ui.widget.PopoverView
import com.lanvolix.kryten.ui.widget.ScrollSource
import com.lanvolix.kryten.ui.widget.VisibilityListener
import com.lanvolix.kryten.util.ValueFormatter
import com.lanvolix.kryten.util.toStringOrEmpty
import app.splash.SplashController
import app.util2.openPlayStore
import app.util2.setDefaultDebouncedClickListener
import ui.dialog.AlertDialogController
import logging.Logger
import org.joda.time.DateTime
import app.util.DisplayUtils
import app.util.ViewUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import java.lang.ref.WeakReference
import kotlin.math.abs

/**
 * Implements the callback interfaces of the location list, the find-location and customise-modules
 * screens, the pager and the alert dialogs, so those components report back to this controller,
 * which mostly hands each event on to the presenter.
 */
class HomeController(args: Bundle) : BaseController<HomeView, HomePresenter>(args),
    HomeView,
    LocationListAdapter.Callbacks,
    FindLocationController.Callbacks,
    CustomiseModulesController.Callbacks,
    ViewPager.OnPageChangeListener,
    AlertDialogController.OnClickListener {

    override val layoutResId = R.layout.controller_home

    /**
     * Built on first access with LazyThreadSafetyMode.NONE, so no locking is done and first access
     * is expected from a single thread. The launch arguments are read once. Missing booleans give
     * false, missing parcelables give null and a missing showModule gives -1.
     */
    override val presenter: HomePresenter by lazy(LazyThreadSafetyMode.NONE) {
        val app = App.requireInstance()
        // The presenter receives its collaborators through this bundle of app-wide objects rather
        // than reading App itself.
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
        val firstTime = args.getBoolean("firstTime")
        val userLocation = args.getParcelable<Location>("userLoc")
        val shownLocation = args.getParcelable<Location>("showLoc")
        // A value of -1 means no module was requested, and the range check below turns it into
        // null.
        val moduleIndex = args.getInt("showModule", -1)
        // Only map indices that exist in the module type enum
        val shownModule = if (moduleIndex >= 0 && moduleIndex <= Module.ModuleType.values().lastIndex) {
            // Example: if the enum had five constants, indices 0 to 4 would map to a constant,
            // while -1 or 5 would give null and no module would be preselected.
            Module.ModuleType.values()[moduleIndex]
        } else {
            null
        }
        val expandWeatherWarning = args.getBoolean("expandWeatherWarning", false)
        val whatsNewNotifications = args.getBoolean("whatsNew_Notifications")
        HomePresenter(
            firstTime,
            userLocation,
            shownLocation,
            shownModule,
            expandWeatherWarning,
            whatsNewNotifications,
            dependencies.analyticsHelper,
            dependencies.locationBroker,
            dependencies.locationSource,
            dependencies.timeProvider,
            dependencies.constants,
            dependencies.appState,
            dependencies.notificationHelper,
            dependencies.resources,
            dependencies.context
        )
    }

    override val analyticsScreenName = "home"

    /**
     * Measured in onViewReady as the display width in pixels. It sets both the title swipe
     * distance and the sidebar animation positions.
     */
    private var screenWidth = 0
    /**
     * Pixel width of the multi-day forecast panel. When shown, the panel rests at x = screenWidth
     * - popupWidth.
     */
    private var popupWidth = 0
    /**
     * Set to 40% of screenWidth. It is the largest horizontal shift given to the heading titles
     * while paging.
     */
    private var swipeDistance = 0f

    private var sidebarLayout: LinearLayout? = null
    private var sidebarAdapter: MultiDayForecastSidebarAdapter? = null
    private var sidebarContainer: View? = null
    private var popupContainer: ViewGroup? = null
    private var multiDayScrollView: View? = null

    private var menuViewer: MenuViewer? = null

    private var locationsButton: View? = null
    private var locationListAdapter: LocationListAdapter? = null
    private var editLocationsButton: TextView? = null
    private var findLocationButton: Button? = null
    private var itemTouchHelper: ItemTouchHelper? = null

    private var pager: ViewPager? = null
    private var pagerAdapter: LocationPagerAdapter? = null
    private var widgetsButton: View? = null
    private var customiseButton: View? = null
    private var regionTitleView: TextView? = null
    private var locationTitleView: TextView? = null
    /**
     * Live subscription to the current page's region name. It is replaced on every heading change
     * and disposed by clearHeading.
     */
    private var headingSubscription: Disposable? = null
    /**
     * Index whose headings are on screen, or -1 when none are. The value -1 makes the next
     * updateHeadings call redraw whatever position it gets.
     */
    private var currentPage = -1
    /**
     * Last ViewPager scroll state. onPageSelected updates headings itself only when this is idle.
     */
    private var scrollState = 0
    /**
     * Offset from the previous onPageScrolled call. It is compared with the new offset to tell
     * which way the user is swiping.
     */
    private var lastPageOffset = 0f

    /**
     * The selected flag is ignored. The pager always moves to the position with smooth scrolling.
     */
    override fun selectTab(position: Int, selected: Boolean) {
        pager?.setCurrentItem(position, true)
    }

    /**
     * Fades and slides both heading titles as the page moves: alpha is 1 at offset 0, falls to 0
     * at offset 0.5 and climbs back toward 1. Example with screenWidth 1080, so swipeDistance 432:
     * offset 0.25 gives alpha 0.5 and x -108, and offset 0.75 gives alpha 0.5 and x 108. At offset
     * 0.5 the x value jumps from about -216 to +216 while the titles are invisible, and that is
     * the point where the text is swapped below.
     */
    override fun onPageScrolled(position: Int, offset: Float, offsetPx: Int) {
        val alpha = abs(0.5f - offset) * 2
        val translation = if (offset < 0.5f) {
            swipeDistance * -offset
        } else {
            swipeDistance * (1 - offset)
        }
        regionTitleView?.apply {
            this.alpha = alpha
            x = translation
        }
        locationTitleView?.apply {
            this.alpha = alpha
            x = translation
        }
        // A growing offset means the swipe heads toward position + 1, so past the midpoint the
        // headings switch to that page. Falling back below the midpoint switches them to position.
        // The currentPage checks stop the headings from being rebuilt on every frame.
        val isSwipingLeft = lastPageOffset < offset
        if (isSwipingLeft && offset > 0.5f && currentPage != position + 1) {
            updateHeadings(position + 1)
        } else if (!isSwipingLeft && offset < 0.5f && currentPage != position) {
            updateHeadings(position)
        }
        lastPageOffset = offset
    }

    /**
     * On idle, the headings are set from the page the pager settled on, and a viewed_location
     * event is sent with the current location item, which may be null. Every state change, idle or
     * not, is passed to VisibilityListener along with whether the pager is now idle. pager!! means
     * this callback relies on onViewReady having run.
     */
    override fun onPageScrollStateChanged(state: Int) {
        scrollState = state
        when (state) {
            ViewPager.SCROLL_STATE_IDLE -> {
                pager?.currentItem?.let { updateHeadings(it) }
                App.requireInstance().fileStore.newEvent("viewed_location")
                    .withSelectedLocation(currentLocationComponent())
                    .send()
            }
        }
        VisibilityListener.dispatch(ScrollSource.ViewPagerScroll, state == ViewPager.SCROLL_STATE_IDLE, pager!!)
    }

    /**
     * Headings are updated here only when the pager is idle. During a drag or settle, the scroll
     * callbacks above handle them.
     */
    override fun onPageSelected(position: Int) {
        presenter.onPageSelected(position)
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) updateHeadings(position)
    }

    /**
     * Clamps position into the adapter's range. If the result differs from currentPage, it drops
     * the old subscription, sets the location title and region text at once, and subscribes for
     * later region-name values delivered on the main thread. Example: with count 3, position 5
     * becomes 2 and position -1 becomes 0. Nothing happens before the pager adapter exists.
     */
    private fun updateHeadings(position: Int) {
        pagerAdapter?.let { adapter ->
            val safePosition = Math.max(0, Math.min(adapter.count - 1, position))
            if (currentPage != safePosition) {
                Logger.logf(adapter.javaClass.simpleName, "updateHeadings(pos: %d)", safePosition)
                // clearHeading sets currentPage to -1, so it has to run before the new index is
                // stored on the next line.
                clearHeading()
                currentPage = safePosition
                val title: CharSequence = adapter.getPageTitle(safePosition) ?: ""
                locationTitleView?.text = title
                regionTitleView?.apply {
                    val locationName = adapter.getLocationName(safePosition) ?: ""
                    text = locationName
                    // The accessibility description is built from the string resource, this view's
                    // getString() value and the location title.
                    contentDescription = resources.getString(
                        R.string.acc_home_forecastRegion,
                        getString(),
                        title
                    )
                }
                // RegionTitleObserver holds the view weakly. The returned Disposable is kept so
                // the next heading change or a detach can cancel it.
                headingSubscription = adapter.getNameObservable(safePosition)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(RegionTitleObserver(regionTitleView))
            }
        }
    }

    /**
     * Forgets the shown page and cancels any pending region-name subscription. A second call in a
     * row has no further effect.
     */
    private fun clearHeading() {
        currentPage = -1
        headingSubscription?.dispose()
        headingSubscription = null
    }

    /**
     * Returns the item at the pager's current index. It returns null if the pager or adapter is
     * missing, or if the index falls outside 0 until count, as with an empty list.
     */
    private fun currentLocationComponent(): HomeLocationItem? {
        return pager?.currentItem?.let { position ->
            pagerAdapter?.let { adapter ->
                if (position >= 0 && position < adapter.count) {
                    adapter.getLocationAt(position)
                } else {
                    null
                }
            }
        }
    }

    /**
     * The text view is held weakly, so a pending subscription doesn't keep a destroyed view alive.
     * An absent value is shown as toStringOrEmpty().
     */
    private class RegionTitleObserver(titleView: TextView?) : Consumer<Optional<String>> {
        private val titleViewRef = WeakReference<TextView?>(titleView)

        /**
         * A value that arrives after the view has been collected finds a null reference and is
         * dropped.
         */
        override fun accept(optional: Optional<String>) {
            titleViewRef.get()?.let { it.text = optional.toStringOrEmpty() }
        }
    }

    /**
     * Looks up and wires every view the other methods later touch. Order matters here: menuViewer
     * is assigned before the license label and logo read its menuPadding, and locationListAdapter
     * is created before its dragCallback goes to ItemTouchHelper.
     */
    override fun onViewReady(view: View, savedViewSavedViewState: Bundle?) {
        super.onViewReady(view, savedViewSavedViewState)

        screenWidth = DisplayUtils.getDisplaySize(view.context, false).x
        // Example: a 720-pixel-wide display gives swipeDistance 288.
        swipeDistance = screenWidth * 0.4f

        popupWidth = resources!!.getDimensionPixelSize(R.dimen.multiDayForecastPopup_width)

        popupContainer = findView(R.id.home_popupContainer)

        regionTitleView = findView(R.id.toolbarTitle_region)
        locationTitleView = findView(R.id.toolbarTitle_location)

        multiDayScrollView = findView(R.id.homeController_main_multiDayForecastScrollView)

        menuViewer = findView<MenuViewer>(R.id.home_menuViewer).apply {
            setMenuViewerListener(presenter)
        }

        pager = findView<ViewPager>(R.id.homeController_main_locationPager).apply {
            // The pager adapter gets the presenter so its pages can report to it. This controller
            // registers as the page listener so it can drive the headings.
            pagerAdapter = LocationPagerAdapter(this, presenter)
            this.adapter = pagerAdapter
            addOnPageChangeListener(this@HomeController)
        }

        val locationList = findView<RecyclerView>(R.id.menuRight_location_list)
        locationListAdapter = LocationListAdapter(this)
        locationList.adapter = locationListAdapter
        locationList.addItemDecoration(
            SpacingItemDecoration(locationList, R.dimen.padding_10, 0, R.dimen.padding_10)
        )
        // Drags are started later through onStartDrag, which needs this helper, so the helper is
        // kept in itemTouchHelper.
        val touchHelper = ItemTouchHelper(locationListAdapter!!.dragCallback)
        touchHelper.attachToRecyclerView(locationList)
        itemTouchHelper = touchHelper

        // The sidebar renders one row per daily forecast through the inner adapter. A tap anywhere
        // on it asks the presenter for the long-range forecast.
        findView<LinearLayout>(R.id.homeController_main_multiDayForecastSidebar).apply {
            val forecastAdapter = MultiDayForecastSidebarAdapter()
            sidebarAdapter = forecastAdapter
            setAdapter(forecastAdapter)
            setDefaultDebouncedClickListener { presenter.showLongRangeForecast() }
            sidebarLayout = this
        }

        // The edit and find buttons only forward taps to the presenter. The helper's return value
        // is cast to each field's widget type.
        editLocationsButton = findView<View>(R.id.homeController_rightMenu_edit)
            .setDefaultDebouncedClickListener { presenter.toggleEditMode() } as TextView?
        findLocationButton = findView<View>(R.id.menuRight_location_find)
            .setDefaultDebouncedClickListener { presenter.showFindLocation() } as Button?
        locationsButton = findView<View>(R.id.homeController_main_pagerToolbar_locationsBtn)
            .setDefaultDebouncedClickListener {
                // The locations button opens the right menu directly on the menu viewer, without
                // going through the presenter.
                menuViewer!!.showPosition(MenuViewer.MenuPosition.RightMenu)
            }
        customiseButton = findView<View>(R.id.homeController_leftMenu_customise)
            .setDefaultDebouncedClickListener { showCustomiseModules() }

        // A tap on the container behind the forecast panel asks the presenter to hide it.
        sidebarContainer = findView<View>(R.id.homeController_main_sidebarContainer)
            .setDefaultDebouncedClickListener { presenter.hideSideLocation() }

        findView<View>(R.id.homeController_leftMenu_severeWeather)
            .setDefaultDebouncedClickListener {
                presenter.showSevereWeather()
            }
        findView<View>(R.id.homeController_leftMenu_notifications)
            .setDefaultDebouncedClickListener {
                presenter.showNotifications()
            }
        findView<View>(R.id.homeController_leftMenu_nationalWeather)
            .setDefaultDebouncedClickListener {
                presenter.showNationalWeather()
            }
        findView<View>(R.id.homeController_leftMenu_cpr)
            .setDefaultDebouncedClickListener { presenter.showCprInstructions() }
        widgetsButton = findView<View>(R.id.homeController_leftMenu_widgets)
            .setDefaultDebouncedClickListener { presenter.showWidgetsLearnMore() }
        findView<View>(R.id.homeController_main_pagerToolbar_menuBtn)
            .setDefaultDebouncedClickListener {
                // Calls showView with no completion, so presenter.onLeftMenuOpened runs after the
                // menu has moved.
                showView(MenuViewer.MenuPosition.LeftMenu)
            }

        val licenseLabel = findView<TextView>(R.id.homeController_buildLicenseLabel)
        licenseLabel.setDefaultDebouncedClickListener { presenter.showLicense() }
        // The license label and the logo are both indented on the left by the menu viewer's
        // menuPadding.
        ViewUtils.setLeftPadding(licenseLabel, menuViewer!!.menuPadding)
        // The label text is the buildLicensing_label resource, filled with a fixed label string
        // and the licensing title.
        licenseLabel.setFormattedText(
            R.string.buildLicensing_label,
            "2.20.3",
            licenseLabel.resources!!.getString(R.string.licensing_title)
        )

        findView<View>(R.id.homeController_leftMenu_logo).run {
            ViewUtils.setLeftPadding(this, menuViewer!!.menuPadding)
        }
    }

    /**
     * Posted to the main thread. setRoot replaces the whole back stack with the splash screen.
     */
    override fun restartAtSplash() {
        postOnMainThread { router.setRoot(RouterTransaction.with(SplashController(Bundle.EMPTY))) }
    }

    override fun showNationalWeather() {
        // Passes an empty Bundle with initial capacity 0, so the screen gets no arguments.
        pushController(NationalWeatherController(Bundle(0)))
    }

    override fun showWidgetsLearnMore() {
        pushController(LearnMoreDetailController.create())
    }

    override fun showCprInstructions() {
        pushController(CprInstructionsController())
    }

    override fun showLicense() {
        pushController(LicenseController())
    }

    /**
     * With a completion, the menu viewer runs it after moving. Without one, the presenter is told
     * which position opened. The one-argument calls in this class rely on a default for completion
     * declared in the overridden signature.
     */
    override fun showView(position: MenuViewer.MenuPosition, completion: Runnable?) {
        if (completion != null) {
            menuViewer?.showPositionThen(position, completion)
        } else {
            menuViewer?.showPositionThen(position) {
                presenter.onLeftMenuOpened(position)
            }
        }
    }

    /**
     * Cancels the region-name subscription so it cannot write into a detached view. It also resets
     * currentPage so the next attach redraws the headings from scratch.
     */
    override fun onDetach(view: View) {
        clearHeading()
        currentPage = -1
        super.onDetach(view)
    }

    /**
     * Each LocationWidget child is destroyed before the view is torn down. Walking from the last
     * child down keeps the remaining indices valid if destroy removes a child. Children of other
     * types are skipped.
     */
    override fun onDestroyView(view: View) {
        pager?.let {
            (it.childCount - 1 downTo 0).forEach { index ->
                (it.getChildAt(index) as? LocationWidget)?.onViewDestroyed()
            }
        }

        super.onDestroyView(view)
    }

    override fun isEditMode() = presenter.isEditMode

    /**
     * Tagged "update". In onButtonClick, a positive answer calls presenter.openPlayStore and a
     * negative one does nothing.
     */
    override fun showRecommendedUpdate(message: String) {
        AlertDialogController.Builder(this)
            .setTag("update")
            .setTitleRes(R.string.recommended_update_heading)
            .setMessage(message)
            .setTextGravity(Gravity.CENTER)
            .setPositiveButtonRes(R.string.recommended_update_buttonPrimary)
            .setNegativeButtonRes(R.string.recommended_update_buttonSecondary)
            .show()
    }

    /**
     * The tag routes the answer in onButtonClick. Positive calls onNotificationGrantClick and
     * negative calls onNotificationPermissionChanged, both with the missing background-location
     * error type.
     */
    override fun showLocationPermissionError() {
        AlertDialogController.Builder(this)
            .setTag("notifError_locationPermission")
            .setTitleRes(R.string.notifications_error_location_permission_title)
            .setMessageRes(R.string.notifications_error_location_permission_dialog_body)
            .setTextGravity(Gravity.CENTER)
            .setPositiveButtonRes(R.string.notifications_error_dialog_grant_permission)
            .setNegativeButtonRes(R.string.notifications_error_dialog_disable_notification_current)
            .show()
    }

    /**
     * Same routing as the location dialog, with the missing notification-permission error type.
     */
    override fun showNotificationPermissionError() {
        AlertDialogController.Builder(this)
            .setTag("notifError_notificationPermission")
            .setTitleRes(R.string.notifications_error_notification_permission_title)
            .setMessageRes(R.string.notifications_error_notification_permission_dialog_body)
            .setTextGravity(Gravity.CENTER)
            .setPositiveButtonRes(R.string.notifications_error_dialog_grant_permission)
            .setNegativeButtonRes(R.string.notifications_error_dialog_disable_notification_all)
            .show()
    }

    /**
     * Does nothing when no activity is attached. Otherwise it opens the store page for the given
     * package id.
     */
    override fun openPlayStore() {
        activity?.let {
            it.openPlayStore("com.lanvolix.kryten")
        }
    }

    /**
     * Dismissing the message asks the presenter to confirm turning location off.
     */
    override fun onMessageDismissed() {
        presenter.confirmDisableLocation()
    }

    override fun showNotifications() {
        pushController(NotificationsController())
    }

    /**
     * The requested state travels in the dialog's extras under "isEnable", so onButtonClick can
     * read it back without a field here. Example: enabled false shows disable_location with a
     * yes_turn_off button, and a positive answer calls setUseLocation(false).
     */
    override fun confirmLocationEnabled(enabled: Boolean) {
        val extras = Bundle(1).apply {
            putBoolean("isEnable", enabled)
        }
        AlertDialogController.Builder(this)
            .setTag("locForecast")
            .setTitleRes(R.string.locationDialog_title)
            .setMessageRes(
                when (enabled) {
                    true -> R.string.enable_location
                    false -> R.string.disable_location
                }
            )
            .setTextGravity(Gravity.CENTER)
            .setPositiveButtonRes(
                when (enabled) {
                    true -> R.string.enable
                    false -> R.string.yes_turn_off
                }
            )
            .setNegativeButtonRes(R.string.no_thanks)
            .setExtras(extras)
            .show()
    }

    override fun askBackgroundLocation() {
        AlertDialogController.Builder(this)
            .setTag("locBG")
            .setTitleRes(R.string.locationDialog_title)
            .setMessageRes(R.string.request_background_location_reminder)
            .setTextGravity(Gravity.CENTER)
            .setPositiveButtonRes(R.string.yes_please)
            .setNegativeButtonRes(R.string.no_thanks)
            .show()
    }

    /**
     * Routes every dialog answer by tag. Only which == 1 counts as positive, and any other value
     * is treated as negative. Null or unknown tags are ignored. For both notification errors each
     * answer reaches the presenter, while for locBG, locForecast and update the negative answer
     * does nothing.
     */
    override fun onButtonClick(tag: String?, which: Int, extras: Bundle) {
        val isPositive = which == 1
        when (tag) {
            "notifError_notificationPermission" -> {
                when (isPositive) {
                    true -> presenter.onNotificationGrantClick(NotificationErrorType.MISSING_NOTIFICATION_PERMISSION)
                    false -> presenter.onNotificationPermissionChanged(NotificationErrorType.MISSING_NOTIFICATION_PERMISSION)
                }
            }
            "notifError_locationPermission" -> {
                when (isPositive) {
                    true -> presenter.onNotificationGrantClick(NotificationErrorType.MISSING_BACKGROUND_LOCATION_PERMISSION)
                    false -> presenter.onNotificationPermissionChanged(NotificationErrorType.MISSING_BACKGROUND_LOCATION_PERMISSION)
                }
            }
            "locBG" -> {
                when (isPositive) {
                    true -> {
                        presenter.checkPermissions()
                    }
                    false -> {}
                }
            }
            "locForecast" -> {
                when (isPositive) {
                    true -> {
                        presenter.setUseLocation(extras.getBoolean("isEnable"))
                    }
                    false -> {}
                }
            }
            "update" -> {
                when (isPositive) {
                    true -> {
                        presenter.openPlayStore()
                    }

                    false -> {}
                }
            }
        }
    }

    /**
     * Only shown when popupContainer exists, and customiseButton!! needs onViewReady to have run.
     * The popover is anchored on the customise button, uses view_customise_btn as its duplicate
     * layout, and sends its click to onCustomisePopoverClick.
     */
    override fun showFirstTimeCustomisePopover() {
        Logger.log(HomeController::class.java.simpleName, "showFirstTimeCustomisePopover()")
        popupContainer?.let { popupContainer ->
            PopoverView.Builder(popupContainer.context)
                .setContainer(popupContainer)
                .setAnchor(customiseButton!!)
                .setDuplicateLayout(R.layout.view_customise_btn)
                .setScale(0.4f)
                .setOffsetRes(0)
                .setMessageRes(R.string.firstTime_customise_message)
                .setListener(::onCustomisePopoverClick)
                .show()
        }
    }

    /**
     * Same pattern, anchored on the locations button, with text supplied by the caller. Its click
     * opens the left menu through the presenter.
     */
    override fun showFirstTimeYourLocationPopover(message: CharSequence) {
        Logger.log(HomeController::class.java.simpleName, "showFirstTimeYourLocationPopover()")
        popupContainer?.let { popupContainer ->
            PopoverView.Builder(popupContainer.context)
                .setContainer(popupContainer)
                .setAnchor(locationsButton!!)
                .setDuplicateLayout(R.layout.view_location_menu_btn)
                .setMessage(message)
                .setListener(::onLocationPopoverClick)
                .show()
        }
    }

    /**
     * Anchored on the find-location button in the right menu. Its click also calls
     * presenter.openLeftMenu.
     */
    override fun showFirstTimeDefaultedLocationsPopover() {
        Logger.log(HomeController::class.java.simpleName, "showFirstTimeDefaultedLocationsPopover()")
        popupContainer?.let { popupContainer ->
            PopoverView.Builder(popupContainer.context)
                .setContainer(popupContainer)
                .setAnchor(findLocationButton!!)
                .setDuplicateLayout(R.layout.view_find_location_btn)
                .setMessageRes(R.string.firstTime_defaulted_message)
                .setListener(::onFindLocationPopoverClick)
                .show()
        }
    }

    /**
     * The target controller is set so the pushed screen can report back to this controller.
     */
    override fun showNotificationsPrompt() {
        val sheet = NotificationsController().apply {
            targetController = this@HomeController
        }
        pushController(sheet)
    }

    /**
     * Items are set before the slide-in starts, so the panel arrives already filled. Null entries
     * reach the adapter's createView as null items.
     */
    override fun showMultiDayForecast(dailyForecasts: List<LongRangeForecastModule.LongRangeForecastDetail?>) {
        sidebarAdapter?.setItems(dailyForecasts)
        animateMultiDayForecast(true)
    }

    /**
     * Unlike the other popovers, this one auto-dismisses. Its listener is the companion function
     * that marks the widgets popover done in the repository, rather than a presenter call.
     */
    override fun showWidgetsPopover() {
        popupContainer?.let { popupContainer ->
            PopoverView.Builder(popupContainer.context)
                .setContainer(popupContainer)
                .setAnchor(widgetsButton!!)
                .setDuplicateLayout(R.layout.view_widgets_btn)
                .setScale(0.4f)
                .setOffsetRes(0)
                .setAutoDismiss(true)
                .setMessageRes(R.string.widgetInstructions_popover_message)
                .setListener(::onWidgetsPopoverClick)
                .show()
        }
    }

    /**
     * A null entry pushes nothing.
     */
    override fun showHeatAlert(forecastEntry: ForecastEntry?) {
        forecastEntry?.let {
            pushController(HeatAlertDetailFragment.create(it))
        }
    }

    override fun hideMultiDayForecast() {
        animateMultiDayForecast(false)
    }

    override fun setEditButtonLabel(labelRes: Int) {
        editLocationsButton?.setText(labelRes)
    }

    /**
     * Location rows report straight to the presenter.
     */
    override fun getLocationItemListener(): LocationItemView.LocationItemListener = presenter
    /**
     * pager!! throws if this is called before onViewReady.
     */
    override fun getCurrentTab(): Int = pager!!.currentItem
    override fun showHome() = showView(MenuViewer.MenuPosition.MainView)
    override fun showCustomiseModules() {
        pushController(CustomiseModulesController().apply { targetController = this@HomeController })
    }

    /**
     * Passes everything unchanged to the right-menu list adapter.
     */
    override fun showLocations(
        locations: List<Location>,
        titleRes: Int,
        descriptionRes: Int,
        hasLocationSettings: Boolean
    ) {
        locationListAdapter?.setLocations(locations, titleRes, descriptionRes, hasLocationSettings)
    }

    /**
     * Needs a location item on the current page. With none, nothing is pushed.
     */
    override fun showHazards(forecastInstant: DateTime?) {
        currentLocationComponent()?.location?.let {
            pushController(HazardDetailController.newInstance(it, forecastInstant))
        }
    }

    override fun showFindLocation() {
        val findLocation = FindLocationController().apply {
            targetController = this@HomeController
        }
        pushController(findLocation)
    }

    override fun showLocationList(locations: List<HomeLocationItem>) {
        // A new list can change the titles at the current index, so the pager's next scroll
        // callback rebuilds the headings.
        currentPage = -1
        // The adapter then rebuilds its pages from the new list.
        pagerAdapter?.setLocations(locations)
    }

    /**
     * The same request code is registered and passed to startActivityForResult, so the result can
     * be matched when the user returns from the system notification settings for this package.
     */
    override fun openNotificationSettings() {
        val activity = activity ?: return
        registerForActivityResult(21)
        activity.startActivityForResult(
            Intent("android.settings.APP_NOTIFICATION_SETTINGS").apply {
                putExtra("android.provider.extra.APP_PACKAGE", activity.packageName)
            },
            21
        )
    }

    /**
     * Picks the detail screen by module type. Most branches use forecastLocation!!, so callers
     * must pass a location for those types. SEVERE_WEATHER uses only url, TRAFFIC and RADAR accept
     * a null location, and any type not listed pushes nothing.
     */
    override fun showModule(
        moduleType: Module.ModuleType,
        forecastLocation: Location?,
        url: String?
    ) {
        when (moduleType) {
            // For tides, a null url opens the edit screen, and a non-null url opens the timetable
            // for that url.
            Module.ModuleType.TIDES -> {
                pushController(
                    if (url == null) {
                        TidesEditController.create(forecastLocation!!)
                    } else {
                        TidesTimetableController.create(forecastLocation!!, url)
                    }
                )
            }
            Module.ModuleType.SUN_MOON -> {
                pushController(SunMoonDetailView.create(forecastLocation!!))
            }
            Module.ModuleType.VIDEO -> {
                pushController(VideoDetailController.newInstance(forecastLocation!!))
            }
            Module.ModuleType.FIRE_WEATHER -> {
                pushController(FireWeatherDetailController.create(forecastLocation!!))
            }
            Module.ModuleType.MOUNTAIN_SPOTS -> {
                pushController(MountainSpotsDetailFragment.newInstance(forecastLocation!!))
            }
            Module.ModuleType.LONG_RANGE_FORECAST -> {
                pushController(LongRangeDetailController.newInstance(forecastLocation!!))
            }
            Module.ModuleType.CURRENT_OBSERVATIONS -> {
                pushController(CurrentObservationsDetailController.newInstance(forecastLocation!!))
            }
            Module.ModuleType.FORTY_EIGHT_HOURLY -> {
                pushController(FullGraphController.newInstance(forecastLocation!!))
            }
            Module.ModuleType.SEVERE_WEATHER -> {
                pushController(SevereWarningMenuModule.newInstance(url))
            }
            Module.ModuleType.TRAFFIC -> {
                pushController(TrafficDetailsController.newInstance(forecastLocation, url))
            }
            Module.ModuleType.RADAR -> {
                pushController(RadarDetailController.newInstance(forecastLocation, url))
            }
            Module.ModuleType.WIDGET_LEARN_MORE -> {
                pushController(LearnMoreDetailController.create())
            }
            Module.ModuleType.TODAY_SUMMARY -> pushController(com.lanvolix.kryten.ui.module.today_summary.customise.CustomiseSnippetsScreen())
            else -> {  }
        }
    }

    /**
     * Called back by FindLocationController once a location is picked. The choice is added through
     * the presenter.
     */
    override fun onLocationChosen(locationId: Location) {
        presenter.addLocation(locationId)
    }

    /**
     * Called back by CustomiseModulesController after a save. The presenter then reorders the
     * modules.
     */
    override fun onModulesSaved() {
        presenter.reorderModules()
    }

    /**
     * Starts a drag of the given row on the helper attached in onViewReady. The !! means it must
     * not run before that.
     */
    override fun onStartDrag(holder: RecyclerView.ViewHolder) {
        itemTouchHelper!!.startDrag(holder)
    }

    override fun onMessageClicked() {
        presenter.showCprInstructions()
    }

    /**
     * The new order is saved through the presenter as the saved locations.
     */
    override fun onLocationsReordered(locations: List<Location>) {
        presenter.setSavedLocations(locations)
    }

    /**
     * editMode is not used; the whole list is redrawn.
     */
    override fun refreshLocationList(editMode: Boolean) {
        locationListAdapter?.notifyDataSetChanged()
    }

    /**
     * Fades the container and slides the forecast panel together. Example: screenWidth 1080 and
     * popupWidth 300 give x 780 when shown and 1080 when hidden. Showing animates alpha 0 to 1 and
     * x 1080 to 780, and hiding reverses both. The container becomes visible when a show starts
     * and gone when a hide ends, so once hidden it no longer takes taps.
     */
    private fun animateMultiDayForecast(enable: Boolean) {
        val multiDayForecastNormalX = screenWidth - popupWidth
        val multiDayForecastHiddenX = screenWidth

        AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(
                    sidebarContainer,
                    View.ALPHA,
                    if (enable) 0f else 1f,
                    if (enable) 1f else 0f
                ),
                ObjectAnimator.ofFloat(
                    multiDayScrollView,
                    View.X,
                    if (enable) multiDayForecastHiddenX.toFloat() else multiDayForecastNormalX.toFloat(),
                    if (enable) multiDayForecastNormalX.toFloat() else multiDayForecastHiddenX.toFloat()
                )
            )
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    if (enable) {
                        sidebarContainer?.visibility = View.VISIBLE
                    }
                }

                override fun onAnimationEnd(animation: Animator) {
                    if (!enable) {
                        sidebarContainer?.visibility = View.GONE
                    }
                }
            })
            start()
        }
    }

    /**
     * The popover click handlers ignore the clicked view and only call the presenter.
     */
    private fun onCustomisePopoverClick(view: View) {
        presenter.showPrimaryLocation()
    }

    private fun onLocationPopoverClick(view: View) {
        presenter.openLeftMenu()
    }

    private fun onFindLocationPopoverClick(view: View) {
        presenter.openLeftMenu()
    }

    /**
     * Declared as an inner class so rows can inflate against sidebarLayout and use the
     * controller's activity for text styles. Each row shows a day label, either a weather icon or
     * a missing-icon view, and the minimum temperature.
     */
    private inner class MultiDayForecastSidebarAdapter :
        ListAdapterBase<LongRangeForecastModule.LongRangeForecastDetail, android.widget.LinearLayout>() {
        override fun createView(
            position: Int,
            convertView: android.widget.LinearLayout?,
            parent: ViewGroup,
            item: LongRangeForecastModule.LongRangeForecastDetail?
        ): android.widget.LinearLayout {
            // Reuses convertView when one is given. New rows are inflated with sidebarLayout as
            // parent for their layout params, but are not attached to it.
            val laidOutView = convertView
                ?: LayoutInflater.from(parent.context).inflate(
                    R.layout.view_multi_day_forecast_popup_item,
                    sidebarLayout,
                    false
                ) as android.widget.LinearLayout

            val resources = parent.getResources()
            val dayNameView = laidOutView.findViewById<TextView>(R.id.multiDayForecastPopup_dayName)
            val conditionView = laidOutView.findViewById<TextView>(R.id.multiDayForecastPopup_temperature)
            val missingIconView = laidOutView.findViewById<TextView>(R.id.multiDayForecastPopup_conditionMissing)
            val weatherIconView = laidOutView.findViewById<ImageView>(R.id.multiDayForecastPopup_weatherIcon)

            // Every read allows for a null item, and the day label is then formatted from a null
            // start.
            val hasMinTemp = item?.minTemp != null
            dayNameView.text = ValueFormatter.formatDayLabel(item?.start, true)
            dayNameView.contentDescription = ValueFormatter.formatRelativeDay(item?.start, true)

            // The first day uses the larger icon size
            val iconRes = if (item?.dayIcon != null) WeatherIcon.getIconResOf(
                item.dayIcon,
                if (position == 0) 42 else 38
            ) else 0
            // An iconRes of 0 means no icon, either because dayIcon was null or because the lookup
            // returned 0. In that case the image is hidden and the missing-icon view is shown.
            val hasIcon = iconRes != 0
            weatherIconView.setImageResource(iconRes)
            weatherIconView.contentDescription = if (hasIcon && item?.dayIcon != null) item.dayIcon!!.name else null
            weatherIconView.visibility = if (hasIcon) View.VISIBLE else View.GONE
            missingIconView.visibility = if (hasIcon) View.GONE else View.VISIBLE

            // Without a minimum temperature, tempText is the na string, which fails the check
            // below, so the view is hidden. A formatted result of null or na is hidden the same
            // way.
            val tempText = if (hasMinTemp) ValueFormatter.formatWholeTemperature(item?.minTemp) else resources.getString(R.string.na)
            if (tempText != null && tempText != resources.getString(R.string.na)) {
                conditionView.text = tempText
                conditionView.setTextAppearance(
                    activity,
                    if (hasMinTemp) R.style.Text_H5_Light else R.style.Text_SubH2_Semi
                )
                conditionView.visibility = if (hasMinTemp || hasIcon) View.VISIBLE else View.GONE
            } else {
                conditionView.visibility = View.GONE
            }

            return laidOutView
        }

        /**
         * Every row reports id 0.
         */
        override fun getItemId(position: Int): Long {
            return 0
        }
    }

    /**
     * Kept in the companion, so the widgets popover click reaches the repository through App
     * rather than through the presenter.
     */
    companion object {
        private fun onWidgetsPopoverClick(view: View) {
            App.requireInstance().repository.setWidgetsPopoverDone()
        }
    }
}

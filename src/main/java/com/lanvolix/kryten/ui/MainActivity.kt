/*
 * Single activity that hosts the Conductor router, picks the first screen and turns widget and
 * notification launch intents into navigation. parseIntent reduces an intent to a UiEvent. On a
 * fresh start, onCreate uses that event to fill the root screen's arguments, while onNewIntent
 * acts on the live HomeController's presenter. Back and up presses go through the router, and
 * activity results are forwarded to it so controllers receive them.
 */
package com.lanvolix.kryten.ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.lanvolix.kryten.App
import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.lanvolix.kryten.AppSettings
import com.lanvolix.kryten.R
import com.lanvolix.kryten.model.Location
import com.lanvolix.kryten.ui.customise.modules.ModuleOrderManager
import com.lanvolix.kryten.ui.home.HomeController
import com.lanvolix.kryten.ui.home.HomePresenter
import com.lanvolix.kryten.ui.home.location.ModuleViewTracker
import com.lanvolix.kryten.ui.notifications.NotificationType
import com.lanvolix.kryten.ui.whatsnew.WhatsNewController
import app.splash.SplashController
import tour.TourController
import app.util.KeyboardUtils
import widget2.MetWidgetProvider

class MainActivity : AppCompatActivity() {

    /**
     * Both are set in onCreate; reading either one earlier throws.
     */
    private lateinit var appState: AppSettings
    private lateinit var router: Router

    private val currentScreen: Controller?
        get() {
            var screen: Controller? = null
            val index = router.backstackSize - 1
            if (index >= 0) {
                screen = router.backstack[index].controller
            }
            return screen
        }

    /**
     * Null unless the top screen is a HomeController, in which case calls made through it do
     * nothing.
     */
    private val homePresenter: HomePresenter?
        get() {
            val screen = currentScreen
            val homeController = screen as? HomeController
            return homeController?.presenter
        }

    private fun popRouter(): Boolean {
        KeyboardUtils.hideSoftKeyboard(this)

        return router.handleBack()
    }

    /**
     * A widgetId other than the -1 default takes priority and returns before any notification
     * handling. Otherwise a notificationChannel logs notif_opened, with item_variant added only
     * when the channel maps to a NotificationType, and a notificationTag cancels that
     * notification. Both steps run even when no location follows. Example: a Weather channel with
     * a notificationLocation gives NotificationClick(location, its forecastType, true). Without a
     * location the result is NoDestination.
     */
    private fun parseIntent(intent: Intent): UiEvent {
        val widgetId = intent.getIntExtra("widgetId", -1)
        if (widgetId != -1) {
            App.requireInstance().fileStore.newEvent("app_widget_app_launch").send()
            return WidgetClick(widgetId)
        }

        val notificationChannelId = intent.getStringExtra("notificationChannel")
        val notificationType = notificationChannelId?.let { NotificationType.findByChannelId(it) }
        if (notificationChannelId != null) {
            val event = App.requireInstance().fileStore.newEvent("notif_opened")
            if (notificationType != null) event.addString("item_variant", notificationType.typeKey)
            event.send()
        }

        intent.getStringExtra("notificationTag")?.let { tag ->
            App.requireInstance().adsManager.cancelNotification(tag)
        }
        intent.getParcelableExtra<Location>("notificationLocation")?.let { location ->

            return NotificationClick(
                location,
                notificationType?.forecastType,
                notificationType == NotificationType.Weather
            )
        }

        return NoDestination
    }

    /**
     * A screen that is refreshing consumes the press without popping anything.
     */
    private fun shouldConsumeBack(): Boolean {
        val isRefreshing = (currentScreen as? Refreshable)?.isRefreshing ?: false
        return isRefreshing || popRouter()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarding lets controllers, such as BaseController's settings and resolution flows,
        // receive results for the activities they started.
        router.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // With one screen or fewer, or when the router does not handle the press, the activity's
        // default back behaviour runs.
        if (router.backstackSize <= 1 || !popRouter()) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        appState = App.requireInstance().repository

        window.setBackgroundDrawable(null)

        var showWhatsNew = true
        val intent = intent
        val args = Bundle()
        // The intent is read only on a fresh start; after recreation the router restores its own
        // state.
        if (savedInstanceState == null) {
            when (val event = parseIntent(intent)) {
                is WidgetClick -> {
                    appState.setAotwShown()
                    val location = MetWidgetProvider.getWidgetLocation(this, event.widgetId)
                    location?.let { appState.addLocationSilently(it) }
                    args.putParcelable("showLoc", location)

                }
                is NotificationClick -> {
                    showWhatsNew = false
                    appState.addLocationSilently(event.location)
                    args.putParcelable("showLoc", event.location)
                    // The module travels as its enum ordinal, or -1 when the notification type has
                    // no forecast type.
                    args.putInt("showModule", event.moduleType?.ordinal ?: -1)
                    args.putBoolean("expandWeatherWarning", event.expandWeatherWarnings)
                }
                is NoDestination -> {}
            }
        }

        // create router
        router = Conductor.attachRouter(this, findViewById(R.id.main_controller_container), savedInstanceState)

        // show initial screen
        if (!router.hasRootController()) {
            // Reached only when nothing was restored. A notification click skips the what's-new
            // screen, and checkWhatsNew is not even called then.
            val rootController = when {
                appState.isFirstTime() -> TourController()
                showWhatsNew && appState.checkWhatsNew() -> WhatsNewController(args)
                else -> SplashController(args)
            }
            router.setRoot(RouterTransaction.with(rootController))
        }

        // Counted on every onCreate, recreations included.
        appState.incrementAppStartCount()

        ModuleOrderManager.ensureModuleOrder()
        App.requireInstance().broker.loadModuleOrder()
        App.requireInstance().onActivityReady(this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        when (val event = parseIntent(intent)) {
            is WidgetClick -> {
                // After popping to the root, homePresenter is non-null only when the root is a
                // HomeController.
                router.popToRoot()
                App.requireInstance().repository.setAotwShown()

                val context = applicationContext
                val widgetId = event.widgetId
                // A user-location widget just shows the main view. Other widgets add their stored
                // location silently and open it, and do nothing when the widget has no location.
                if (MetWidgetProvider.isUserLocationWidget(context, widgetId)) {
                    homePresenter?.showMainView()
                } else {
                    val widgetLocation = MetWidgetProvider.getWidgetLocation(context, widgetId)

                    widgetLocation?.let { appState.addLocationSilently(it); homePresenter?.openLocation(it) }
                }
            }
            is NotificationClick -> {
                // There is no popToRoot here, so the location opens only if a HomeController is
                // already on top.
                appState.addLocationSilently(event.location)
                // onStateChanged runs before openLocation so the warning expansion applies to the
                // opened location.
                homePresenter?.onStateChanged(event.expandWeatherWarnings)
                homePresenter?.openLocation(event.location, event.moduleType)
            }
            is NoDestination -> {}
        }
    }

    override fun onResume() {
        super.onResume()
        ModuleViewTracker.resetTracking()
    }

    override fun onSupportNavigateUp(): Boolean {
        return shouldConsumeBack() || super.onSupportNavigateUp()
    }

    companion object
}

/*
 * Shows the settings screen for one NotificationType, chosen by the channel id that create stores
 * in the arguments. Three toggles pass their changes to NotificationsSettingsPresenter. The
 * presenter pushes state back through the NotificationsSettingsView methods: toggle states, the
 * home location text, permission errors and debug text. Request code 20 marks the runtime
 * notification-permission request and 21 the trip to the system notification settings. Both
 * results go back to the presenter, while any other code falls through to the superclass.
 */
package com.lanvolix.kryten.ui.notifications.settings

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.Settings
import android.view.Gravity
import android.view.View
import com.lanvolix.kryten.App
import com.lanvolix.kryten.R
import com.lanvolix.kryten.ui.PermissionRequester
import com.lanvolix.kryten.ui.UiDependencies
import com.lanvolix.kryten.ui.module.SecondLevelController
import com.lanvolix.kryten.ui.notifications.NotificationType
import app.databinding.NotificationSettingsBinding
import ui.dialog.AlertDialogController
import app.util2.animateVisibility
class NotificationSettingsController(args: Bundle) :
    SecondLevelController<View, NotificationsSettingsView, NotificationsSettingsPresenter>(args),
    NotificationsSettingsView,
    AlertDialogController.OnClickListener {

    /**
     * Read once at construction; the debug views and texts appear only when the app runs in
     * offline mode.
     */
    private val debugEnabled = App.requireInstance().isOfflineMode
    /**
     * This uses a getter because eventType is declared further down. An initialiser here would run
     * before eventType is set.
     */
    override val analyticsScreenName: String
        get() = settingsKeyFor(eventType)
    override fun getContentLayoutId() = R.layout.controller_notifications_settings
    private lateinit var binding: NotificationSettingsBinding

    /**
     * Throws if the arguments hold no known channel id, so instances must be built through create.
     */
    private val eventType = NotificationType.requireByChannelId(
        args.getString(ARG_EVENT_TYPE)
    )

    override fun getTitle(context: Context): String {
        return context.getString(eventType.titleResId)
    }

    /**
     * Built lazily without synchronisation on first use. Passing eventType ties the presenter to
     * this screen's single type.
     */
    override val presenter by lazy(LazyThreadSafetyMode.NONE) {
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
        NotificationsSettingsPresenter(
            dependencies.appState,
            dependencies.notificationHelper,
            dependencies.locationBroker,
            dependencies.analyticsHelper,
            eventType
        )
    }

    override fun onContentInflated(contentView: View) {
        binding = NotificationSettingsBinding.bind(contentView)

        binding.topLevelToggle.setText(eventType.toggleResId)
        // The listeners only forward the checked value and write no settings here.
        binding.topLevelToggle.setCheckedListener { checked ->
            presenter.onNotificationsToggled(checked)
        }

        binding.currentToggle.setCheckedListener { checked ->
            presenter.onCurrentLocationToggled(checked)
        }

        binding.homeToggle.setCheckedListener { checked ->
            presenter.onHomeToggled(checked)
        }

        // The debug views stay hidden unless offline mode is on, which matches the guards in
        // setForecastName and showNotificationLocation.
        binding.debugHomeTag.animateVisibility(debugEnabled)
        binding.debugLog.animateVisibility(debugEnabled)
    }

    /**
     * The text becomes the body of the debug log. Outside offline mode the call is ignored.
     */
    override fun setForecastName(log: String?) {
        if (debugEnabled) {
            binding.debugLog.text = "[DEBUG] notifications log\n${log}"
        }
    }

    override fun setNotificationToggles(
        appHomeOn: Boolean,
        appHomeCurrentOn: Boolean,
        appHomeHomeOn: Boolean
    ) {
        binding.topLevelToggle.setChecked(appHomeOn)

        // The per-location toggles are visible only while the top-level switch is on. When it is
        // off, their checked states are not updated and keep the last values pushed.
        binding.locationToggles.animateVisibility(appHomeOn)
        if (appHomeOn) {
            binding.currentToggle.setChecked(appHomeCurrentOn)
            binding.homeToggle.setChecked(appHomeHomeOn)
        }
    }

    override fun setLocationName(locationName: String?) {
        binding.homeToggle.setSuperText(locationName)
    }

    override fun showNotificationLocation(tag: String) {
        if (debugEnabled) {
            binding.debugHomeTag.text = "[DEBUG] home tag: $tag"
        }
    }

    override fun showLocationPermissionDenied() {
        // Shows no dialog when resources are unavailable.
        val res = resources ?: return
        // onButtonClick matches this tag, so both places must use the same string.
        AlertDialogController.Builder(this)
            .setTag("dialogLocationReason")
            .setTitleRes(R.string.notifications_current_location_reason_title)
            .setMessage(res.getString(R.string.notifications_current_location_reason_body))
            .setTextGravity(Gravity.CENTER)
            .setPositiveButtonRes(R.string.got_it)
            .show()
    }

    override fun onButtonClick(tag: String?, which: Int, extras: Bundle) {
        if ("dialogLocationReason" == tag) {
            when (which) {
                // Only button value 1 requests permissions again, using the All type; other values
                // are ignored.
                1 -> requestPermission(PermissionRequester.PermissionType.All)
            }
        }
    }

    fun showSystemNotificationSettings() {
        // Needs an attached activity, otherwise nothing opens.
        val activity = this.activity ?: return
        // Request code 21 routes the result back to onActivityResult
        registerForActivityResult(21)
        val settingsIntent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)

        // The activity launches the intent, so the registration above must come first for the
        // result to reach this controller.
        activity.startActivityForResult(settingsIntent, 21)
    }

    override fun requestNotificationPermission() {
        // Below API 33 there is no runtime notification permission. Nothing is requested, and no
        // code-20 result ever arrives.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            requestPermissions(
                arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                20
            )
        }
    }

    override fun setLocationPermissionNeeded(isNeeded: Boolean) {
        if (isNeeded) {
            // Tapping the error's action calls onPermissionsCleared.
            binding.currentToggle.setErrorRes(
                R.string.notifications_error_location_permission_message
            ) {
                onPermissionsCleared()
            }
        } else {
            binding.currentToggle.clearError()
        }
    }

    override fun setLoading(isTurningOn: Boolean) {
        // When true, this shows the notification-permission error on the top-level toggle, and the
        // error's action opens the system notification settings. When false, it clears that error.
        if (isTurningOn) {
            binding.topLevelToggle.setErrorRes(
                R.string.notifications_error_notification_permission_message
            ) {
                showSystemNotificationSettings()
            }
        } else {
            binding.topLevelToggle.clearError()
        }
    }

    /**
     * So hideLoading clears the top-level toggle's error.
     */
    override fun hideLoading() = setLoading(false)

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            20 -> {
                // This counts as granted only when exactly one result comes back and it equals
                // PERMISSION_GRANTED. An empty array, as happens when the request is interrupted,
                // counts as denied.
                presenter.onNotificationPermissionResult(
                    1 == grantResults.size &&
                        PackageManager.PERMISSION_GRANTED == grantResults[0]
                )
            }

            else -> {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            21 -> {
                // The result code and data are ignored, and the presenter is asked to recheck the
                // permission once the user returns from system settings.
                presenter.recheckNotificationPermission()
            }

            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    companion object {
        private const val ARG_EVENT_TYPE = "eventChannel"

        fun create(eventType: NotificationType): NotificationSettingsController {
            val args = Bundle()
            // Only the channelId is stored, and requireByChannelId maps it back to the same
            // constant when the controller is constructed.
            args.putString(ARG_EVENT_TYPE, eventType.channelId)
            return NotificationSettingsController(args)
        }
    }
}

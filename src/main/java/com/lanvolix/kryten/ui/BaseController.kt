/*
 * Base for Conductor screens that handles runtime location permission requests, results from the
 * settings screen and resolution intents, and screen navigation. requestPermission collects the
 * missing permissions and then does one of three things: reports success at once, opens the app's
 * settings page, or asks the system, using the PermissionType code as the request code.
 * onRequestPermissionsResult turns the answer into a result map keyed by type. That map goes
 * straight to the presenter while the screen is attached, or is parked until onAttach. Screens
 * share root-view background ownership through a view tag that holds the owner's instanceId.
 */
package com.lanvolix.kryten.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import com.lanvolix.kryten.App
import com.lanvolix.kryten.R
import com.lanvolix.kryten.ui.PermissionCallback.PermissionResult
import com.lanvolix.kryten.ui.PermissionRequester.PermissionType
import com.lanvolix.kryten.ui.forcedupdate.ForcedUpdateController
import app.controllers.findRootController
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import ui.dialog.AlertDialogController
import logging.Logger
import app.util.ArrayUtils
import app.util.KeyboardUtils
import app.util.TextUtils2
import java.util.Arrays
import java.util.EnumMap

/**
 * Permission, activity-result and navigation glue for screens. Permission paths cast the presenter
 * to PermissionCallback, and a presenter that is not one throws ClassCastException there.
 */
abstract class BaseController<V : mvp.MvpView<out P>, P : mvp.MvpPresenter<V>> : mvp.MvpController<P, V> {
    /**
     * Holds results that arrive while isAttached is false. They are delivered once on the next onAttach call
     * and then cleared.
     */
    private var pendingPermissionResults: Map<PermissionType, PermissionResult>? = null
    /**
     * Bound to the main looper, so runnables given to postOnMainThread run on the UI thread
     * whichever thread posts them.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Reported to trackScreen on every attach.
     */
    protected abstract val analyticsScreenName: String
    private val locationPresenter: PermissionCallback
        get() = presenter as PermissionCallback

    constructor(args: Bundle?) : super(args)

    companion object {
        // These codes must stay distinct, because onActivityResult dispatches on them.
        private const val PERMISSION_RESOLUTION_REQUEST_CODE = 11
        private const val PENDING_INTENT_REQUEST_CODE = 12
        private const val SETTINGS_REQUEST_CODE = 13
        // requestPermission and onRequestPermissionsResult must both use this same string, because
        // the result lookup matches permission names.
        private const val PERMISSION_BACKGROUND_ACCESS = "android.permission.ACCESS_BACKGROUND_LOCATION"

        // Records the outcome for type in results as a side effect and returns true only for
        // Granted. A permission that is not in the array records nothing and yields false.
        private fun <V : mvp.MvpView<out P>,
                P : mvp.MvpPresenter<V>> BaseController<V, P>.isPermissionGranted(
            results: MutableMap<PermissionType, PermissionResult>,
            permissions: Array<String>,
            grantResults: IntArray,
            type: PermissionType,
            permission: String
        ): Boolean {
            val result = updatePermissionResult(results, type, permission, permissions, grantResults)
            return PermissionResult.Granted == result
        }
    }

    /**
     * Uses the last occurrence of permission in the returned array and classifies the grant code
     * at that index. A denial with no rationale to show counts as PermanentlyDenied; any other
     * denial counts as Denied. The result overwrites any earlier entry for type, so when two
     * permissions share a type the last call wins. Returns null and leaves results untouched when
     * permission was not part of the request.
     */
    private fun updatePermissionResult(
        results: MutableMap<PermissionType, PermissionResult>,
        type: PermissionType,
        permission: String,
        permissions: Array<String>,
        grantResults: IntArray
    ): PermissionResult? {
        val index = ArrayUtils.lastIndexOf(permissions, permission)
        if (index != -1) {
            @Suppress("CascadeIf")
            val result = if (PackageManager.PERMISSION_GRANTED == grantResults[index]) {
                PermissionResult.Granted
            } else if (!shouldShowRequestPermissionRationale(permissions[index])) {
                PermissionResult.PermanentlyDenied
            } else {
                PermissionResult.Denied
            }
            results[type] = result
            return result
        }
        return null
    }

    /**
     * A SendIntentException is only printed, so the caller gets neither a result callback nor an
     * error.
     */
    private fun startIntentSender(requestCode: Int, intent: PendingIntent) {
        try {
            startIntentSenderForResult(intent.intentSender, requestCode, null, 0, 0, 0, null)
        } catch (e: IntentSender.SendIntentException) {
            e.printStackTrace()
        }
    }

    /**
     * Presenters that are not PermissionCallback ignore these results. A resolution result reports
     * location as enabled only for RESULT_OK. Returning from the settings page calls
     * onRequestRationale whatever the result code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (presenter is PermissionCallback) {
            if (PERMISSION_RESOLUTION_REQUEST_CODE == requestCode) {
                locationPresenter.setLocationEnabled(resultCode == Activity.RESULT_OK)
            } else if (SETTINGS_REQUEST_CODE == requestCode) {
                locationPresenter.onRequestRationale()
            }
        }
    }

    protected fun clearRootBackground(view: View) {
        val root = view.rootView
        val controllerInstanceId = instanceId
        val tag = root.getTag(R.id.tag_rootViewBackgroundOwner)
        // The background is cleared only when the tag matches this instance's instanceId, so one
        // controller cannot clear another's background.
        if (TextUtils2.equal(controllerInstanceId, tag?.toString())) {
            root.background = null
        }
    }

    /**
     * Pending results are delivered after super.onAttach and then cleared, so each parked map
     * reaches the presenter once. The screen is tracked for analytics on every attach.
     */
    override fun onAttach(view: View) {
        super.onAttach(view)
        if (pendingPermissionResults != null) {
            locationPresenter.onPermissionResults(pendingPermissionResults!!)
            pendingPermissionResults = null
        }
        App.requireInstance().fileStore.trackScreen(activity, analyticsScreenName, javaClass)
    }

    /**
     * Hides the keyboard first so it does not stay over the new screen; both push and pop fade.
     */
    protected open fun navigateTo(controller: BaseController<*, *>, fromRoot: Boolean = true, asRoot: Boolean = false) {
        activity?.let { KeyboardUtils.hideSoftKeyboard(it) }

        // By default the root controller's router is used, and the screen is pushed; asRoot replaces
        // the whole stack with it.
        val router = (if (fromRoot) findRootController() else this).router
        val transaction = RouterTransaction.with(controller)
            .pushChangeHandler(FadeChangeHandler())
            .popChangeHandler(FadeChangeHandler())

        if (asRoot) {
            router.setRoot(transaction)
        } else {
            router.pushController(transaction)
        }
    }

    /**
     * Asks only for permissions the repository does not already report as granted; for location it
     * asks only for the fine permission. Example: for a type that covers both, with location
     * granted and background missing, only the background permission is requested, under the
     * type's code. When nothing is missing, the presenter gets Granted overall and for each
     * included part, and null for the parts left out.
     */
    @SuppressLint("InlinedApi")
    fun requestPermission(permissionType: PermissionType) {
        val permissions = ArrayList<String>()
        val settings = App.requireInstance().repository

        // gather location permissions
        if (permissionType.includesLocation() && !settings.isLocationPermissionGranted()) {
            permissions.add(App.requireInstance().config.fineLocationPermission)
        }

        // gather background permissions
        if (permissionType.includesBackground() && !settings.isBackgroundLocationGranted()) {
            permissions.add(PERMISSION_BACKGROUND_ACCESS)
        }

        // if all granted, let presenter know and return
        if (permissions.isEmpty()) {
            val granted = PermissionResult.Granted
            locationPresenter.onPermissionResults(PermissionResult.resultsOf(
                granted,
                if (permissionType.includesLocation()) granted else null,
                if (permissionType.includesBackground()) granted else null
            ))
            return
        }

        // both permissions missing on API 30+: open the app settings screen instead of asking
        if (permissions.size == 2 && Build.VERSION.SDK_INT >= 30) {
            // The outcome comes back through onActivityResult with SETTINGS_REQUEST_CODE.
            onPermissionsCleared()
            return
        }
        // The type's code doubles as the request code, and onRequestPermissionsResult maps it back with fromCode.
        requestPermissions(permissions.toTypedArray(), permissionType.code)
    }

    /**
     * Tags the root view with this instanceId, which makes this screen the owner that
     * clearRootBackground checks. A later caller overwrites the tag and takes ownership.
     */
    protected fun setRootBackground(view: View, backgroundRes: Int) {
        val root = view.rootView
        root.setTag(R.id.tag_rootViewBackgroundOwner, instanceId)
        root.setBackgroundResource(backgroundRes)
    }

    fun showDialog(title: String, message: String) {
        AlertDialogController.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .show()
    }

    val isEmpty2: Boolean
        get() {
            // Reading this hides the keyboard as a side effect. It is false when the router is null.
            activity?.let { KeyboardUtils.hideSoftKeyboard(it) }
            return router?.popController(this) == true
        }

    /** Pushes a screen on top of this one, on this screen's router. */
    protected fun pushController(controller: Controller) {
        router.pushController(RouterTransaction.with(controller)
            .pushChangeHandler(FadeChangeHandler())
            .popChangeHandler(FadeChangeHandler()))
    }

    protected fun navigateToController(controller: BaseController<*, *>) {
        // Uses navigateTo's defaults: the root router, pushed rather than set as root.
        navigateTo(controller)
    }

    protected fun postOnMainThread(runnable: Runnable?): Boolean {
        // The runnable must not be null. The return value is Handler.post's, which is false when
        // the message could not be queued.
        return handler.post(runnable!!)
    }

    /**
     * Opens the system details page for this app's package. Returning from it reaches
     * onActivityResult with SETTINGS_REQUEST_CODE.
     */
    fun onPermissionsCleared() {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        intent.data = Uri.fromParts("package", App.requireInstance().packageName, null)
        startActivityForResult(intent, SETTINGS_REQUEST_CODE)
    }

    /**
     * Launches the resolution intent under the request code that onActivityResult routes to
     * setLocationEnabled; onPendingIntentReady launches under a different code.
     */
    fun setPendingIntent(resolution: PendingIntent) {
        startIntentSender(PERMISSION_RESOLUTION_REQUEST_CODE, resolution)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        Logger.d(
            javaClass.simpleName,
            "onRequestPermissionsResult(requestCode: %d, permissions: %s, grantResults: %s)",
            requestCode,
            Arrays.toString(permissions),
            Arrays.toString(grantResults)
        )

        // fromCode reverses the code that requestPermission used; unknown codes pass to super
        // unchanged.
        val permissionType = PermissionType.fromCode(requestCode)
        if (permissionType != null) {
            val results: MutableMap<PermissionType, PermissionResult> = EnumMap(PermissionType::class.java)
            var overallResult = true
            if (permissionType.includesLocation()) {
                val granted = PermissionType.Location
                val app = App.requireInstance()
                // Coarse is checked first, and || stops there when it is granted, which leaves the
                // coarse result in results[Location]. Example: with permissions [fine] and
                // grantResults [GRANTED], a coarse name that is not in the array records nothing.
                // Fine then records Granted, and the overall result is true.
                overallResult = isPermissionGranted(
                    results,
                    permissions,
                    grantResults,
                    granted,
                    app.config.coarseLocationPermission
                )
                        || isPermissionGranted(
                    results,
                    permissions,
                    grantResults,
                    granted,
                    app.config.fineLocationPermission
                )
            }

            if (permissionType.includesBackground()) {
                // The background check runs before && overallResult, so its result is recorded
                // even when location has already failed. Below API 29 background location is not a
                // separate runtime permission, so it is recorded as Granted.
                overallResult = if (Build.VERSION.SDK_INT >= 29) {
                    isPermissionGranted(
                        results,
                        permissions,
                        grantResults,
                        PermissionType.BackgroundAccess,
                        PERMISSION_BACKGROUND_ACCESS
                    ) && overallResult
                } else {
                    results[PermissionType.BackgroundAccess] = PermissionResult.Granted
                    overallResult
                }
            }
            // All is Granted only when every included check passed and Denied otherwise; it is
            // never PermanentlyDenied.
            results[PermissionType.All] = if (overallResult) PermissionResult.Granted else PermissionResult.Denied
            // A result that arrives while the screen is detached replaces any earlier pending map
            // instead of merging with it.
            if (isAttached) {
                locationPresenter.onPermissionResults(results)
            } else {
                pendingPermissionResults = results
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    fun onPendingIntentReady(resolution: PendingIntent) {
        startIntentSender(PENDING_INTENT_REQUEST_CODE, resolution)
    }

    override fun onRestoreViewState(view: View, savedViewState: Bundle) {
        super.onRestoreViewState(view, savedViewState)
    }

    fun showMessage(message: String) {
        // Set as the root, so the message screen replaces the whole stack.
        navigateTo(ForcedUpdateController.create(message), true, true)
    }

}

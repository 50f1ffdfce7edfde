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
import com.lanvolix.kryten.ui.LocationAwarePresenter.PermissionResult
import com.lanvolix.kryten.ui.PermissionRequester.PermissionType
import com.lanvolix.kryten.ui.forcedupdate.ForcedUpdateController
import controllers.findRootController
import ui.dialog.AlertDialogController
import logging.Logger
import app.util.ArrayUtils
import app.util.KeyboardUtils
import app.util.TextUtils2
import java.util.Arrays
import java.util.EnumMap

/**
 * Permission, activity-result and navigation glue for screens. Permission paths cast the presenter
 * to LocationAwarePresenter, and a presenter that is not one throws ClassCastException there.
 */
abstract class BaseController<V : a3.e_2<out P>, P : a3.b_2<V>> : a3.a_2<P, V> {
    /**
     * Holds results that arrive while J3() is false. They are delivered once on the next S3 call
     * and then cleared.
     */
    private var pendingPermissionResults: Map<PermissionType, PermissionResult>? = null
    private val handler = Handler(Looper.getMainLooper())

    protected abstract val analyticsScreenName: String
    private val locationPresenter: LocationAwarePresenter
        get() = presenter as LocationAwarePresenter

    constructor(args: Bundle?) : super(args)

    companion object {
        // These codes must stay distinct, because O3 dispatches on them.
        private const val PERMISSION_RESOLUTION_REQUEST_CODE = 11
        private const val PENDING_INTENT_REQUEST_CODE = 12
        private const val SETTINGS_REQUEST_CODE = 13
        // Written as a string literal because the platform constant only exists from API 29.
        private const val PERMISSION_BACKGROUND_ACCESS = "android.permission.ACCESS_BACKGROUND_LOCATION"

        private fun <V : a3.e_2<out P>,
                P : a3.b_2<V>> BaseController<V, P>.isPermissionGranted(
            results: MutableMap<PermissionType, PermissionResult>,
            permissions: Array<String>,
            grantResults: IntArray,
            type: PermissionType,
            permission: String
        ): Boolean {
            // True only when the permission is in the array and granted. An absent permission
            // gives null, which reads as false.
            val result = updatePermissionResult(results, type, permission, permissions, grantResults)
            return PermissionResult.Granted == result
        }
    }

    private fun updatePermissionResult(
        results: MutableMap<PermissionType, PermissionResult>,
        type: PermissionType,
        permission: String,
        permissions: Array<String>,
        grantResults: IntArray
    ): PermissionResult? {
        // With duplicate entries, the last one counts. grantResults must be at least as long as
        // permissions.
        val index = ArrayUtils.lastIndexOf(permissions, permission)
        if (index != -1) {
            @Suppress("CascadeIf")
            val result = if (PackageManager.PERMISSION_GRANTED == grantResults[index]) {
                PermissionResult.Granted
            } else if (!G4(permissions[index])) {
                PermissionResult.PermanentlyDenied
            } else {
                PermissionResult.Denied
            }
            // This overwrites any earlier entry for the same type. Coarse and fine location share
            // one key.
            results[type] = result
            return result
        }
        return null
    }

    private fun startIntentSender(requestCode: Int, intent: PendingIntent) {
        try {
            J4(intent.intentSender, requestCode, null, 0, 0, 0, null)
        } catch (e: IntentSender.SendIntentException) {
            // A send failure is only printed, and the caller gets no error signal.
            e.printStackTrace()
        }
    }

    override fun O3(requestCode: Int, resultCode: Int, data: Intent?) {
        super.O3(requestCode, resultCode, data)
        // Presenters that are not location-aware ignore these results.
        if (presenter is LocationAwarePresenter) {
            if (PERMISSION_RESOLUTION_REQUEST_CODE == requestCode) {
                // Only RESULT_OK counts as enabled. A cancel disables location.
                locationPresenter.setLocationEnabled(resultCode == Activity.RESULT_OK)
            } else if (SETTINGS_REQUEST_CODE == requestCode) {
                // The resultCode is unused here; returning from app settings always asks the
                // presenter again.
                locationPresenter.onRequestRationale()
            }
        }
    }

    protected fun clearRootBackground(view: View) {
        val root = view.rootView
        val controllerInstanceId = y3()
        val tag = root.getTag(R.id.tag_rootViewBackgroundOwner)
        // The background is cleared only when the tag matches this instance's y3(), so one
        // controller cannot clear another's background.
        if (TextUtils2.equal(controllerInstanceId, tag?.toString())) {
            root.background = null
        }
    }

    override fun S3(view: View) {
        super.S3(view)
        if (pendingPermissionResults != null) {
            locationPresenter.onPermissionResults(pendingPermissionResults!!)
            pendingPermissionResults = null
        }
        App.requireInstance().fileStore.trackScreen(s3(), analyticsScreenName, javaClass)
    }

    protected open fun navigateTo(controller: BaseController<*, *>, fromRoot: Boolean = true, push: Boolean = false) {
        s3()?.let { KeyboardUtils.hideSoftKeyboard(it) }

        // By default the root controller's router is used, and the screen is replaced rather than
        // pushed.
        val router = (if (fromRoot) findRootController(this) else this).E3()
        val transaction = n3.j_2.g.a(controller)
            .h(o3.b_2())
            .f(o3.b_2())

        if (push) {
            router.d0(transaction)
        } else {
            router.T(transaction)
        }
    }

    @SuppressLint("InlinedApi")
    fun requestPermission(permissionType: PermissionType) {
        val permissions = ArrayList<String>()
        val settings = App.requireInstance().repository

        // gather location permissions
        if (permissionType.includesLocation() && !settings.isLocationPermissionGranted()) {
            permissions.add(App.requireInstance().config.locationPermission)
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
            // The outcome comes back through O3 with SETTINGS_REQUEST_CODE.
            onPermissionsCleared()
            return
        }
        // The type's code doubles as the request code, and g4 maps it back with fromCode.
        t4(permissions.toTypedArray(), permissionType.code)
    }

    protected fun setRootBackground(view: View, backgroundRes: Int) {
        val root = view.rootView
        // Records ownership for clearRootBackground.
        root.setTag(R.id.tag_rootViewBackgroundOwner, y3())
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
            // Reading this hides the keyboard as a side effect. It is false when E3() is null.
            s3()?.let { KeyboardUtils.hideSoftKeyboard(it) }
            return E3()?.M(this) == true
        }

    protected fun navigateToController(controller: BaseController<*, *>) {
        navigateTo(controller)
    }

    protected fun postOnMainThread(runnable: Runnable?): Boolean {
        // A null runnable throws NullPointerException despite the nullable type.
        return handler.post(runnable!!)
    }

    fun onPermissionsCleared() {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        // The package URI points the settings screen at this app's own details page.
        intent.data = Uri.fromParts("package", App.requireInstance().packageName, null)
        I4(intent, SETTINGS_REQUEST_CODE)
    }

    fun setPendingIntent(resolution: PendingIntent) {
        startIntentSender(PERMISSION_RESOLUTION_REQUEST_CODE, resolution)
    }

    override fun g4(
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

        // Unknown request codes go to super unchanged.
        val permissionType = PermissionType.fromCode(requestCode)
        if (permissionType != null) {
            val results: MutableMap<PermissionType, PermissionResult> = EnumMap(PermissionType::class.java)
            var overallResult = true
            if (permissionType.includesLocation()) {
                val granted = PermissionType.Location
                val app = App.requireInstance()
                // Coarse is checked first. If it is granted, fine is skipped and the Location
                // entry holds coarse's result. Otherwise fine's result overwrites it, or stays as
                // is when fine is absent.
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
                    app.config.locationPermission
                )
            }

            if (permissionType.includesBackground()) {
                // Below API 29, background location is not a separate permission, so it is
                // recorded as Granted without checking.
                overallResult = if (Build.VERSION.SDK_INT >= 29) {
                    // The check runs before the && so the BackgroundAccess entry is recorded even
                    // when location already failed.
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
            // All is Granted only when every requested part was granted. It is never
            // PermanentlyDenied.
            results[PermissionType.All] = if (overallResult) PermissionResult.Granted else PermissionResult.Denied
            if (J3()) {
                locationPresenter.onPermissionResults(results)
            } else {
                pendingPermissionResults = results
            }
        } else {
            super.g4(requestCode, permissions, grantResults)
        }
    }

    fun onPendingIntentReady(resolution: PendingIntent) {
        startIntentSender(PENDING_INTENT_REQUEST_CODE, resolution)
    }

    override fun N4(view: View, savedViewState: Bundle?) {
        super.N4(view, savedViewState)
    }

    fun showMessage(message: String) {
        // Pushed from the root, so the message screen sits above the whole stack.
        navigateTo(ForcedUpdateController.newInstance(message), true, true)
    }

}

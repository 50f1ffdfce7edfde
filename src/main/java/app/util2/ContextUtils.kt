/*
 * Context extensions that check connectivity, open web and store links as view intents, and fetch
 * system services and drawables. Intent starts go through withNewTaskFlag so they also work from
 * non-Activity contexts. A missing handler is caught and reported as false rather than thrown.
 */
package app.util2

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.Intent.ACTION_VIEW
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat

fun Context.isNetworkAvailable(): Boolean {
    // From API 29 any active network counts. Older versions read activeNetworkInfo,
    // and no active network gives false.
    return if (Build.VERSION.SDK_INT >= 29) {
        connectivityManager.activeNetwork != null
    } else {
        val ni = connectivityManager.activeNetworkInfo
        ni?.run { isConnected && isAvailable } ?: false
    }
}

/**
 * Tries the store app's market URI first. If no app handles it, falls back to the web page and
 * returns the result of that attempt.
 */
fun Context.openPlayStore(packageName: String): Boolean {
    return try {
        startActivity(
            withNewTaskFlag(Intent(ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        )
        true
    } catch (e: ActivityNotFoundException) {
        openUrl("https://play.google.com/store/apps/details?id=$packageName")
    }
}

fun Context.openUrl(url: String, showChooser: Boolean = false): Boolean {
    val uri = Uri.parse(url)
    val intent = if (showChooser) {
        Intent.createChooser(Intent(ACTION_VIEW, uri), null)
    } else {
        Intent(ACTION_VIEW, uri)
    }

    return try {
        startActivity(withNewTaskFlag(intent))
        true
    } catch (e: ActivityNotFoundException) {
        false
    }
}

/**
 * Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, while an Activity
 * gets the intent unchanged.
 */
fun Context.withNewTaskFlag(intent: Intent): Intent {
    return if (this is Activity) intent else intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
}

val Context.connectivityManager: ConnectivityManager
    get() = applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

fun Context.getDrawableOrNull(res: Int): Drawable? {
    // A resource id of 0 means no drawable and yields null without a lookup.
    return if (res == 0) null else ContextCompat.getDrawable(this, res)
}

fun Context.getInputMethodManager(): InputMethodManager {
    return applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
}

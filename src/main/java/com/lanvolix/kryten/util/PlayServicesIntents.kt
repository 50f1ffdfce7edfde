package com.lanvolix.kryten.util

import android.app.PendingIntent
import android.content.Context
import com.google.android.gms.common.GoogleApiAvailability

/** Intents that let the user resolve a Play services problem. */
object PlayServicesIntents {

    /** The resolution for the device's current Play services state, or null when there is none. */
    @JvmStatic
    fun resolutionIntent(context: Context): PendingIntent? {
        val availability = GoogleApiAvailability.getInstance()
        val code = availability.isGooglePlayServicesAvailable(context)
        return availability.getErrorResolutionPendingIntent(context, code, 0)
    }
}

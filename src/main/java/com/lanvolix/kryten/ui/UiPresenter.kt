package com.lanvolix.kryten.ui

import android.app.PendingIntent

/** A presenter told when Play services are missing or out of date. */
interface UiPresenter {
    fun showPlayServicesError(resolvable: Boolean, message: String, resolution: PendingIntent?)
}

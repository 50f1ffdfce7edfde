/*
 * A WorkManager worker that runs one LocationTracker pass per execution, with errors not ignored,
 * and returns that pass's result as the work result.
 */
package com.lanvolix.kryten.util

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.lanvolix.kryten.App

class LocationTrackerWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    private val w = LocationTracker(context.applicationContext as App)

    override fun doWork(): Result {
        return w.track()
    }

}

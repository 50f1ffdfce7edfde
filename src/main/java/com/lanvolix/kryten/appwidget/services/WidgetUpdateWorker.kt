/*
 * Background work that parses saved locations from its input data and hands them, with a
 * user-location flag, to WidgetUpdateHelper, whose result becomes the work's result.
 */
package com.lanvolix.kryten.appwidget.services

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.lanvolix.kryten.App
import com.lanvolix.kryten.model.Location

class WidgetUpdateWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    private val app = (context.applicationContext as App)

    private val helper = WidgetUpdateHelper(app)

    override fun doWork(): Result = with(inputData) {
        val locations: Array<Location> = try {
            app.repository.parseLocations(
                getString(WidgetUpdateHelper.KEY_SAVED_LOCATIONS)
            )
        } catch (e: Exception) {
            // If parsing throws, the update still runs, with no saved locations.
            arrayOf()
        }

        // A missing user-location flag counts as false.
        helper.update(locations.toList(), getBoolean(WidgetUpdateHelper.KEY_USERS_LOCATION, false))
    }
}

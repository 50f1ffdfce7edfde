package com.lanvolix.kryten.ui.home.location

import com.lanvolix.kryten.App
import com.lanvolix.kryten.model.module.CommuteForecast
import com.lanvolix.kryten.model.module.GenericModule
import com.lanvolix.kryten.model.module.Module
import logging.Logger

import java.util.LinkedHashSet

/**
 * Keeps track of the modules that have been viewed and logs a view event only once per module
 * until it is reset. Tracks the GenericModule variants, along with the Commute Forecast module.
 */
object ModuleViewTracker {

    /**
     * Keys are event strings. A generic module's key includes its name, so each differently named
     * generic module logs once, while every commute forecast module shares one key.
     */
    private val loggedEvents: MutableSet<String> = LinkedHashSet()

    private fun logEventIfNeeded(event: String, type: String, name: String? = null) {
        // The event is marked as logged before it is sent, so it is not retried until
        // resetTracking, even if sending fails.
        if (loggedEvents.contains(event).not()) {
            loggedEvents.add(event)

            Logger.debug(ModuleViewTracker::class.java.name, "logEventIfNeeded: $type $name")

            val analyticsTracker = App.requireInstance().fileStore.newEvent(type)

            // item_name is added only when a name is given; the commute forecast event carries
            // none.
            name?.let {
                analyticsTracker.addString("item_name", name)
            }

            analyticsTracker.send()
        }
    }

    @JvmStatic
    fun trackModuleViewed(weatherModule: Module<*>) {
        if (weatherModule is GenericModule) {
            val moduleName = weatherModule.data.title
            logEventIfNeeded(
                "generic_module $moduleName",
                "generic_module_viewed", moduleName
            )
        } else if (weatherModule is CommuteForecast) {
            logEventIfNeeded(
                "commute_forecast_module",
                "commute_forecast_module_viewed"
            )
        }
    }

    @JvmStatic
    fun resetTracking() {
        // After this, every module logs its view event again the next time it is viewed.
        loggedEvents.clear()

        Logger.debug(ModuleViewTracker::class.java.name, "reset")
    }
}

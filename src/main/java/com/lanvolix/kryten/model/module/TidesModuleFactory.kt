/*
 * Builds a TidesModule from tide dtos and ad size settings. Before building, it starts a resync of
 * the stored location order for the layout. The dtos pass through TideDayMapper into one flat list
 * of entries. The ad flags count as enabled unless the settings say false. ensureOrder only
 * subscribes, and its callback runs later on a computation thread, so the module is built from the
 * locationsOrder argument rather than from the order it writes.
 */
package com.lanvolix.kryten.model.module

import com.lanvolix.kryten.App
import com.lanvolix.kryten.persist.ModuleDao
import com.lanvolix.kryten.service.dto.TidesDto
import com.lanvolix.kryten.service.dto.adsettings.TidesAdSettingsDto
import io.reactivex.rxjava3.schedulers.Schedulers
import logging.Logger
import tideorder.LocationOrder

fun createTideModule(
    layoutKey: String,
    dtoTides: List<TidesDto>,
    locationsOrder: List<String>?,
    wideSizes: TidesAdSettingsDto?,
    topSizes: TidesAdSettingsDto?
): TidesModule {
    // Runs before mapping, but its database write is asynchronous and does not feed into this
    // call's result.
    ensureOrder(layoutKey, dtoTides)
    val order = locationsOrder ?: emptyList()
    val tides = dtoTides
        .asSequence()
        .flatMap(TideDayMapper)
        .toList()

    TidesModule.TidesData.create(
        order,
        layoutKey,
        tides,
        wideSizes?.enabled != false,
        topSizes?.enabled != false,
        wideSizes?.sizes?.map { it.toPoint() } ?: emptyList(),
        topSizes?.sizes?.map { it.toPoint() } ?: emptyList()
    )
        .let { TidesModule(it) }
        .let { return it }
}

private fun ensureOrder(
    layoutKey: String,
    dtoTides: List<TidesDto>
) {
    if (dtoTides.isEmpty()) return

    val db = App.requireInstance().database
    val dao = db.moduleDao()
    // first(emptyList()) takes one emission, or an empty list if the stream completes without one.
    dao.observeModules(layoutKey, "")
        .observeOn(Schedulers.computation())
        .first(emptyList())
        .hide()
        .subscribe { syncedOrder ->
            try {
                val newOrder = ArrayList<LocationOrder>()
                // An empty stored order writes nothing, so new locations are only appended to an
                // order that already exists.
                if (syncedOrder.isNotEmpty()) {
                    // Keeps stored entries whose location is still among the dtos, in their stored
                    // sequence.
                    syncedOrder.forEach { order ->
                        if (dtoTides.find { it.location == order.tideLocation } != null) {
                            newOrder.add(order)
                        }
                    }
                    dtoTides.forEach {
                        if (syncedOrder.find { alert ->
                                alert.tideLocation == it.location
                            } == null) {
                            // The position is newOrder.size, so appended locations follow the kept
                            // ones. For example, if A and B are kept, a new C gets 2.
                            newOrder.add(
                                LocationOrder(
                                    layoutKey,
                                    "",
                                    it.location,
                                    newOrder.size,
                                    false
                                )
                            )
                        }
                    }
                    // The delete and the insert commit together in one transaction.
                    db.runInTransaction {
                        saveOrder(dao, layoutKey, newOrder)
                    }
                }
            } catch (e: Exception) {
                // Any exception is logged and swallowed, leaving the stored order unchanged.
                Logger.e("TidesExtension.syncOrder", e.message)
            }
        }
}

private fun saveOrder(dao: ModuleDao, layoutKey: String, newOrder: ArrayList<LocationOrder>) {
    dao.deleteModule(layoutKey, "")
    dao.insertModules(newOrder)
}

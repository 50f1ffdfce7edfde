/*
 * Observes, inserts and deletes stored LocationOrder rows; reads and deletes select rows by
 * location name and module key.
 */
package com.lanvolix.kryten.persist

import tideorder.LocationOrder
import io.reactivex.rxjava3.core.Observable

interface ModuleDao {
    fun observeModules(locationName: String, moduleKey: String): Observable<List<LocationOrder>>

    fun insertModules(modules: Iterable<LocationOrder>)

    fun deleteModule(locationName: String, moduleKey: String)
}

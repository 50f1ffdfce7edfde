package com.lanvolix.kryten.persist

import entity.LocationOrder
import io.reactivex.rxjava3.core.q_2

/**
 * Rows are addressed by the pair of location name and module key. Observing and deleting take that
 * same pair.
 */
interface ModuleDao {
    fun observeModules(locationName: String, moduleKey: String): q_2<List<LocationOrder>>

    fun insertModules(modules: Iterable<LocationOrder>)

    fun deleteModule(locationName: String, moduleKey: String)
}

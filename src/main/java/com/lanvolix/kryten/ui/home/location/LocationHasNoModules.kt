/*
 * Reports whether a location has no modules, as a reusable predicate.
 */
package com.lanvolix.kryten.ui.home.location

import com.lanvolix.kryten.model.Location

internal object LocationHasNoModules : (Location) -> Boolean {
    override fun invoke(location: Location): Boolean = location.hasModules().not()
}

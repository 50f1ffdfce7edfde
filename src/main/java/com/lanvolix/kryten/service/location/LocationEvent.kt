/*
 * Sealed set of location updates: NewLocation wraps an android Location, and Empty is one shared
 * instance for the case with no location. NewLocation's equality and hash use the wrapped
 * Location's own.
 */
package com.lanvolix.kryten.service.location

import android.location.Location

sealed class LocationEvent {
    class NewLocation(val location: Location) : LocationEvent() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is NewLocation) return false

            if (location != other.location) return false

            return true
        }

        override fun hashCode(): Int {
            return location.hashCode()
        }

        override fun toString(): String {
            return "NewLocation(location=$location)"
        }
    }

    object Empty : LocationEvent()
}

package com.lanvolix.kryten.util

import org.joda.time.DateTime
import org.joda.time.DateTimeZone

/**
 * Clock in the Pacific/Auckland time zone, resolved lazily.
 */
class NzClock {

    /**
     * The zone lookup is deferred until the first call to now() or zone.
     */
    private val zoneLazy: Lazy<DateTimeZone> = lazy {
        DateTimeZone.forID("Pacific/Auckland")
    }

    /**
     * This is the current instant expressed in New Zealand local time.
     */
    fun now(): DateTime {
        return DateTime(zone)
    }

    val zone: DateTimeZone
        get() = zoneLazy.value
}

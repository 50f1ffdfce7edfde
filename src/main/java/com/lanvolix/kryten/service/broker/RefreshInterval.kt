/*
 * Refresh periods stored in minutes; hours derive by integer division.
 */
package com.lanvolix.kryten.service.broker

enum class RefreshInterval(val minutes: Int) {
    Hourly(60),
    TwoHourly(60 * 2);

    val hours: Int
        get() = minutes / 60
}

/*
 * Abstract parcelable forecast entry with a date and four text fields. create always returns a
 * TimedTextRecord built from the five values in the same order.
 */
package com.lanvolix.kryten.model

import android.os.Parcelable
import org.joda.time.DateTime

abstract class ForecastEntry : Parcelable {

    abstract val date: DateTime

    abstract val title: String

    abstract val heading: String

    abstract val notes: String

    abstract val text: String

    companion object {

        fun create(date: DateTime, title: String, heading: String, notes: String, text: String): ForecastEntry {
            return TimedTextRecord(date, title, heading, notes, text)
        }

    }

}

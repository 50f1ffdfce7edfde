/*
 * Single-method callback for receiving a possibly null Joda DateTime.
 */
package com.lanvolix.kryten.ui.module

import org.joda.time.DateTime

interface DateListener {
    fun setDate(date: DateTime?)
}

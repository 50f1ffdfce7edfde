/*
 * Single-method callback for receiving a possibly null forecast entry.
 */
package com.lanvolix.kryten.ui.module

import com.lanvolix.kryten.model.ForecastEntry

interface ModelListener {
    fun setModel(model: ForecastEntry?)
}

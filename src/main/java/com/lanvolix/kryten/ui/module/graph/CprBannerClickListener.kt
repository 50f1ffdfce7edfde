/*
 * Single-method callback run when the forecast card's footer banner image is tapped.
 */
package com.lanvolix.kryten.ui.module.graph

interface CprBannerClickListener {
    fun onClick()
}

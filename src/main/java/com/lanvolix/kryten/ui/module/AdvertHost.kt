/*
 * Contract for toggling advert visibility and loading adverts with string targeting.
 */
package com.lanvolix.kryten.ui.module

interface AdvertHost {
    fun setAdVisibility(visible: Boolean)
    fun loadAd(advertTargeting: Map<String, String>, visible: Boolean)
}

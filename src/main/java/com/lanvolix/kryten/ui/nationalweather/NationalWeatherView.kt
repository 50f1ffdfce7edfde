/*
 * Declares the calls the national weather presenter makes on its map screen, and the marker model
 * both sides share.
 */
package com.lanvolix.kryten.ui.nationalweather

import com.google.android.gms.maps.model.LatLng
import com.lanvolix.kryten.ui.ErrorView
import com.lanvolix.kryten.ui.MapCallback
import mvp.MvpView

interface NationalWeatherView :
        MvpView<NationalWeatherPresenter>,
        MapCallback,
        ErrorView {

    val zoom: Int?

    fun showDialog(title: String, text: String)

    fun showLocations(locations: List<LocationMarker>)

    /**
     * Equality and hash use only latLng, so two markers at one position count as the same; the
     * controller's map keys and its list checks rely on this.
     */
    class LocationMarker(
            val latLng: LatLng,
            private val alert: Boolean,
            val markerIcon: com.google.android.gms.maps.model.BitmapDescriptor
    ) {

        private var selected: Boolean = false

        override fun hashCode(): Int {
            return latLng.hashCode()
        }

        override fun equals(other: Any?): Boolean {
            return when {
                super.equals(other) -> true
                other is LocationMarker -> latLng == other.latLng
                else -> false
            }
        }

        // Alert markers stay highlighted at any zoom, and the others only while selected.
        fun isHighlighted(): Boolean {
            return alert || selected
        }

        fun setSelected(selected: Boolean) {
            this.selected = selected
        }
    }
}

/*
 * Renders national weather locations as markers on a Google map and forwards user actions to its
 * presenter. setupMap prepares the plain circle icon and links camera idle events to
 * presenter.refreshMarkers. The presenter pushes marker lists through showLocations and reads the
 * current zoom back through zoom. The markers map ties each LocationMarker to its map object, so
 * later lists can drop or replace it. createMarker needs googleMap to be set and should run after
 * setupMap, because markers that are not highlighted use the circle icon made there.
 */
package com.lanvolix.kryten.ui.nationalweather

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.welveza.android.widget.TextView
import com.google.android.gms.maps.MapView
import com.lanvolix.kryten.App
import com.lanvolix.kryten.R
import com.lanvolix.kryten.ui.BaseMapFragment
import com.lanvolix.kryten.ui.UiDependencies
import com.lanvolix.kryten.ui.nationalweather.NationalWeatherView.LocationMarker
import java.util.HashMap

class NationalWeatherController(args: Bundle?) :
        BaseMapFragment<MapView, NationalWeatherView, NationalWeatherPresenter>(args),
        NationalWeatherView {

    override val analyticsScreenName: String = "national-weather"

    override val presenter: NationalWeatherPresenter by lazy(LazyThreadSafetyMode.NONE) {
        val app = App.requireInstance()
        val dependencies = UiDependencies(
                app.bus,
                app.broker,
                app.locationProvider,
                app,
                app.ui,
                app.resourceHelper,
                app.fileStore,
                app.config,
                app.repository,
                app.resources,
                app.adsManager)
        NationalWeatherPresenter(dependencies.locationBroker, dependencies.constants, dependencies.context,
                dependencies.resources)
    }

    /**
     * Keyed by LocationMarker, whose equality depends only on position, so there is one entry per
     * position.
     */
    private val markers: MutableMap<LocationMarker, Marker?> = HashMap()
    private var markerIcon: BitmapDescriptor? = null
    private var markerView: TextView? = null

    override fun getTitle(context: Context): String {
        return context.getString(R.string.menu_national_weather)
    }

    /**
     * Truncates the camera zoom to a whole level, so 6.8 becomes 6; it is null while no map is
     * available.
     */
    override val zoom: Int?
        get() = googleMap?.cameraPosition?.zoom?.toInt()

    private fun createMarker(locationMarker: LocationMarker): Marker? {
        // Highlighted locations get their own bitmap with icon and temperature, and the others
        // share the plain circle.
        val icon = if (locationMarker.isHighlighted()) locationMarker.markerIcon else markerIcon

        // Centers the icon on the position and draws highlighted markers above the rest; the tag
        // links the map marker back to its LocationMarker.
        return googleMap!!.addMarker(MarkerOptions()
                .position(locationMarker.latLng)
                .draggable(false)
                .anchor(0.5f, 0.5f)
                .icon(icon)
                .zIndex(if (locationMarker.isHighlighted()) 2f else 1f))?.apply { setTag(locationMarker) }
    }

    override fun setupMap(map: GoogleMap) {
        // The circle is drawn once into a bitmap nationalWeatherCircleSize pixels square, which
        // backs every plain marker.
        val size = resources!!.getDimensionPixelSize(R.dimen.nationalWeatherCircleSize)
        val icon = ContextCompat.getDrawable(activity!!, R.drawable.ic_national_weather_circle)?.apply { setBounds(0, 0, size, size) }
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        icon?.draw(canvas)

        markerIcon = BitmapDescriptorFactory.fromBitmap(bitmap)

        // Each time a pan or zoom settles, the presenter checks whether the highlight threshold
        // was crossed.
        map.setOnCameraIdleListener { onMarkersRefresh() }
    }

    override fun onContentInflated(contentView: MapView) {
        super.onContentInflated(contentView)

        setRightButtonIcon(R.drawable.btn_information, R.string.acc_infoBtn)
        setRightButtonClickListener { onInfoClicked(it) }
    }

    override fun onViewReady(view: View, savedViewState: Bundle?) {
        super.onViewReady(view, savedViewState)

        markerView = LayoutInflater.from(activity).inflate(R.layout.view_national_location_marker, null) as TextView
        markerView!!.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun showLocations(locations: List<LocationMarker>) {
        // Positions absent from the new list have their map objects released.
        markers.keys.filter { it !in locations }.forEach { markers.remove(it)?.remove() }

        // Every listed position is rebuilt, because its icon or highlight may have changed. The
        // old entry is removed before the new one is put because HashMap keeps the existing key on
        // put, so otherwise the stale LocationMarker would stay as the key.
        for (marker in locations) {
            markers[marker]?.apply {
                remove()
                markers.remove(marker)
            }

            markers[marker] = createMarker(marker)
        }
    }

    private fun onInfoClicked(view: View) {
        presenter.showHelp()
    }

    private fun onMarkersRefresh() {
        presenter.refreshMarkers()
    }

    override fun getContentLayoutRes(): Int {
        return R.id.nationalWeather_mapView
    }

    override fun getContentLayoutId(): Int {
        return R.layout.controller_national_weather
    }
}

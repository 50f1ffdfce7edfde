/*
 * Loads location summaries on a timer, turns each displayable one into a marker bitmap with
 * weather icon and temperature, and feeds the markers to the map view. startLoading drives the
 * cycle: it fetches, builds markers before switching to the main thread, then stores the list and
 * bounds and calls updateView. updateView fits the camera to the bounds once and then shows the
 * markers. refreshMarkers, called after camera moves, redraws them only when the zoom crosses the
 * highlight threshold. The locations list and aboveThreshold are shared between these paths.
 */
package com.lanvolix.kryten.ui.nationalweather

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.Pair
import androidx.core.content.ContextCompat
import com.brightcove.player.data.Optional
import com.google.android.gms.maps.model.LatLngBounds
import com.lanvolix.kryten.AppConfig
import com.lanvolix.kryten.R
import com.lanvolix.kryten.model.WeatherIcon
import com.lanvolix.kryten.service.broker.LocationBroker
import com.lanvolix.kryten.service.dto.LocationSummaries
import com.lanvolix.kryten.ui.nationalweather.NationalWeatherView.LocationMarker
import com.lanvolix.kryten.util.ValueFormatter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import app.util.ArrayUtils
import o2.HtmlFontManager
import java.util.concurrent.TimeUnit
import kotlin.math.ceil
import presenter.BasePresenter

class NationalWeatherPresenter(
        private val locationBroker: LocationBroker,
        private val constants: AppConfig,
        private val context: Context,
        resources: Resources
) : BasePresenter<NationalWeatherView>(resources) {

    private var disposable: Disposable? = null
    private var bounds: LatLngBounds? = null
    /**
     * Set once the camera has been fitted, so later refreshes leave the user's camera position
     * alone.
     */
    private var boundsApplied: Boolean = false
    /**
     * Whether the zoom was last at or above the highlight level; null makes the next check reapply
     * selection.
     */
    private var aboveThreshold: Boolean? = null
    private val locations: MutableList<LocationMarker> = mutableListOf()

    override fun startLoading() {
        // Drops any earlier subscription so that repeated calls do not run two timers.
        disposable?.dispose()

        // Emits at once, then every constants.locationsRefreshMinutes minutes. throttleFirst drops ticks within
        // 10 seconds of the last one taken, and switchMap abandons an unfinished fetch when a new
        // tick arrives.
        val observable = Observable.interval(0, constants.locationsRefreshMinutes.toLong(),
                TimeUnit.MINUTES, Schedulers.computation())
                .throttleFirst(10, TimeUnit.SECONDS)
                .switchMap {
                    locationBroker.fetchAllLocations().toObservable()
                }
                .map {
                    // Marker bitmaps are built here, before the results move to the main thread.
                    buildLocationMarkers(it)
                }
                .observeOn(AndroidSchedulers.mainThread())

        subscribeObservable(observable, {
            // Each successful load replaces the whole list and the bounds.
            val locationBounds = it.get()
            locations.clear()
            locations.addAll(locationBounds.first)
            bounds = locationBounds.second
            updateView()
        }, null, { disposable = it })
    }

    override fun hasLocations(): Boolean {
        return locations.isNotEmpty()
    }

    override fun updateView() {
        // Does nothing when no view is attached, the map is not ready or no locations are loaded.
        view?.let { view ->
            if (view.isMapReady && locations.isNotEmpty()) {
                view.setState(1)

                // Zoom limits, region bounds and the fit to the loaded bounds with padding_60 are
                // applied once, on the first update that has bounds.
                if (!boundsApplied && bounds != null) {
                    boundsApplied = true

                    val limits = constants.mapZoomRange

                    view.onMinZoomChanged(limits.first.toFloat())
                    view.onMaxZoomChanged(limits.second.toFloat())
                    view.onBoundsChanged(constants.regionBounds)
                    view.onCameraUpdate(CameraUpdateFactory.newLatLngBounds(bounds!!, resources.getDimensionPixelSize(R.dimen.padding_60)))
                }

                // Selection is updated before showLocations so that new markers are drawn with the
                // current zoom's highlighting.
                updateAlertState()

                view.showLocations(locations)
            }
        }
    }

    override fun attachView(view: NationalWeatherView) {
        super.attachView(view)

        // Reset so that the first zoom check after attaching counts as a change and reapplies
        // selection.
        aboveThreshold = null
    }

    /**
     * Called after the camera stops. With highlightAllMarkersZoom 7, a move from zoom 6 to 6
     * redraws nothing, while a move from 6 to 7 selects all markers and redraws them.
     */
    fun refreshMarkers() {
        view?.let {
            if (updateAlertState()) {
                it.showLocations(locations)
            }
        }
    }

    /**
     * Returns empty when summaries are null, have no entries or have none displayable; otherwise
     * returns the markers plus a box enclosing all their positions.
     */
    private fun buildLocationMarkers(summaries: LocationSummaries?): Optional<Pair<MutableList<LocationMarker>, LatLngBounds>> {
        if (summaries != null && ArrayUtils.isNotEmpty(summaries.locationSummaries())) {
            val markers: MutableList<LocationMarker> = mutableListOf()
            val boundingBox = LatLngBounds.Builder()
            val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)

            HtmlFontManager.getInstance().applyStyle(context, textPaint, R.style.Text_Light)

            textPaint.textAlign = Paint.Align.RIGHT

            val backgroundDrawable = ContextCompat.getDrawable(context, R.drawable.bg_national_map_marker)!!
            val markerPadding = resources.getDimensionPixelSize(R.dimen.padding_5)
            val hPadding = resources.getDimensionPixelSize(R.dimen.padding_10)
            // The icon is 22 dp in pixels, and the bitmap height leaves markerPadding above and
            // below it.
            val iconSize = ceil((22 * resources.displayMetrics.density).toDouble()).toInt()
            val bitmapHeight = ceil((iconSize + 2 * markerPadding).toDouble()).toInt()

            for (summary in summaries.locationSummaries()) {
                if (summary.isDisplayable) {
                    val latLng = summary.position()!!.latLng

                    boundingBox.include(latLng)

                    val temperature = ValueFormatter.formatTemperature(summary.observedTemperature())
                    // A resource id of 0 means no icon, and the marker then holds only text.
                    val icon = WeatherIcon.getIconResOf(summary.resolveIcon(), 22)
                    val textBounds = Rect()

                    if (temperature != null) {
                        textPaint.getTextBounds(temperature, 0, temperature.length, textBounds)
                    }

                    // Width is twice the side padding plus each part present, with markerPadding
                    // between icon and text when both appear. For example, hPadding 20, iconSize
                    // 44, text width 30 and markerPadding 10 give 40 + 44 + 30 + 10 = 124 pixels.
                    val offset = 2 * hPadding +
                            (if (icon != 0) iconSize else 0) +
                            (if (temperature != null) textBounds.width() else 0) +
                            (if (icon != 0 && temperature != null) markerPadding else 0)

                    val bitmapWidth = ceil(offset.toDouble()).toInt()
                    val bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(bitmap)

                    // The one background drawable is reused for every marker, so its bounds are
                    // reset to this bitmap each time.
                    backgroundDrawable.setBounds(0, 0, bitmapWidth, bitmapHeight)
                    backgroundDrawable.draw(canvas)

                    if (icon != 0) {
                        val drawable = ContextCompat.getDrawable(context, icon)!!

                        drawable.setBounds(
                                hPadding,
                                markerPadding,
                                hPadding + iconSize,
                                markerPadding + iconSize)
                        drawable.draw(canvas)
                    }

                    if (temperature != null) {
                        // The text is right-aligned against the right padding, with the baseline
                        // at half height plus half the text height to center the label vertically.
                        canvas.drawText(temperature,
                                (bitmapWidth - hPadding).toFloat(),
                                bitmapHeight / 2f - textBounds.height() / 2f + textBounds.height(),
                                textPaint)
                    }

                    // showOnMapView becomes the marker's alert flag, which keeps the marker
                    // highlighted at every zoom.
                    markers.add(LocationMarker(latLng, summary.showOnMapView(), BitmapDescriptorFactory.fromBitmap(bitmap)))
                }
            }

            if (markers.isNotEmpty()) {
                return Optional.from(Pair(markers, boundingBox.build()))
            }
        }

        return Optional.empty<Pair<MutableList<LocationMarker>, LatLngBounds>>()
    }

    /**
     * Returns true only on the first check or when the zoom has crossed highlightAllMarkersZoom
     * since the last check, after setting every marker's selection to match; a null zoom or no
     * view returns false.
     */
    private fun updateAlertState(): Boolean {
        view?.let {
            val highlightAllMarkersZoom = constants.highlightAllMarkersZoom
            val zoom = it.zoom

            if (zoom != null) {
                // At or above constants.highlightAllMarkersZoom every marker is selected; below it only alert
                // markers stay highlighted.
                val aboveZoom = zoom >= highlightAllMarkersZoom

                if (aboveThreshold == null || aboveZoom != aboveThreshold) {
                    aboveThreshold = aboveZoom

                    for (marker in locations) {
                        marker.setSelected(aboveZoom)
                    }

                    return true
                }
            }
        }

        return false
    }

    fun showHelp() {
        view?.showDialog(resources.getString(R.string.menu_national_weather), resources.getString(R.string.national_weather_help_text))
    }
}

package com.lanvolix.kryten.ui

import android.os.Bundle
import android.view.View
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLngBounds
import com.lanvolix.kryten.App
import com.lanvolix.kryten.R
import com.lanvolix.kryten.ui.module.SecondLevelController
import mapsdk.CameraChange
import mapsdk.MapHandle
import mapsdk.MapReadyListener
import mapstyle.MapStyle
import mapui.MapPresenter
import mvp.MvpPresenter
import mvp.MvpView
import playservices.PlayServicesHelper

/**
 * P must be the presenter for V and also a UiPresenter and MapPresenter, since map and Play
 * services callbacks go to it.
 */
abstract class BaseMapFragment<ContentView : View, V : MvpView<out P>, P>(bundle: Bundle?)
    : SecondLevelController<ContentView, V, P>(bundle), MapCallback, MapReadyListener
        where P : MvpPresenter<V>, P : UiPresenter, P : MapPresenter {

    // Set in onContentInflated and cleared in onDestroyView.
    protected var mapView: MapView? = null
        private set
    @JvmField
    protected var googleMap: MapHandle? = null

    //region Instance Methods
    private fun initMap() {
        val context = App.getInstance2()
        // Skipped when a map handle is already held, so reattaching does not request one again.
        if (null == googleMap) {
            val googleApiAvailability = PlayServicesHelper.getInstance()
            val resultCode = googleApiAvailability.checkAvailability(context)
            // 0 means Play services are available
            if (0 == resultCode) {
                mapView?.a(this)
            } else {
                // On failure the presenter gets resolvability, the error message and a resolution
                // intent instead of a map.
                val resolvable = googleApiAvailability.canResolve(resultCode)
                val errorMessage = googleApiAvailability.errorMessage(resultCode)
                val resolution = googleApiAvailability.resolutionIntent(context, resultCode, 1)
                presenter.showPlayServicesError(resolvable, errorMessage, resolution)
            }
        }
    }
    //endregion

    //region Inherited Methods
    override fun onViewAttached(view: View) {
        super.onViewAttached(view)
        mapView?.e()
        initMap()
    }

    // Both references are cleared before super, so isMapReady is false once the view is gone.
    override fun onDestroyView(view: View) {
        mapView?.c()
        mapView = null
        googleMap = null
        super.onDestroyView(view)
    }

    override fun onDetachView(view: View) {
        mapView?.d()
        super.onDetachView(view)
    }

    override fun onMapReady(googleMap: MapHandle) {
        this.googleMap = googleMap

        // The dark style is applied only while an activity is attached.
        activity?.let {
            googleMap.setMapStyle(MapStyle.loadRawResourceStyle(it, R.raw.google_map_dark_theme))
        }

        googleMap.getUiSettings().apply {
            setZoomControlsEnabled(true)
            setCompassEnabled(false)
            setMyLocationButtonEnabled(true)
            setMapToolbarEnabled(false)
            setRotateGesturesEnabled(false)
        }
        // Subclass setup runs after the shared UI settings, so it can override them, and before
        // the presenter hears the map is ready.
        setupMap(googleMap)
        presenter.onMapReady()
    }

    override fun onContentInflated(contentView: ContentView) {
        // Uses the content view itself if it is a MapView, otherwise looks one up by
        // getContentLayoutRes.
        val mapView = contentView as? MapView ?: findView<MapView>(getContentLayoutRes())
        mapView.apply {
            b(null)
        }
        getContentLoadingView()?.setContentView(mapView, 4)
        this.mapView = mapView
    }

    protected abstract fun getContentLayoutRes(): Int

    protected abstract fun setupMap(googleMap: MapHandle)

    override fun isMapReady(): Boolean = googleMap != null

    // Before the map is ready these changes are dropped, not queued.
    override fun onBoundsChanged(bounds: LatLngBounds) {
        this.googleMap?.setLatLngBoundsForCameraTarget(bounds)
    }

    override fun onMaxZoomChanged(zoom: Float) {
        this.googleMap?.setMaxZoomLevel(zoom)
    }

    override fun onMapTypeChanged(cameraUpdate: CameraChange) {
        this.googleMap?.moveCamera(cameraUpdate)
    }

    override fun onMinZoomChanged(zoom: Float) {
        this.googleMap?.setMinZoomPreference(zoom)
    }
    //endregion
}

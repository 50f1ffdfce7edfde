/*
 * Hosts a Google MapView inside a controller and forwards its lifecycle: onContentInflated creates
 * the view, onAttach resumes it and requests the map, onDetach pauses it, and onDestroyView
 * destroys it. Once Play services are confirmed, the map arrives in onMapReady, which styles it,
 * sets its controls, lets the subclass configure it and then tells the presenter. The presenter
 * drives bounds, zoom limits and camera moves through the MapCallback methods, which do nothing
 * while no map is held. Both mapView and googleMap are cleared when the view is destroyed, so the
 * cycle starts again with the next inflated view.
 */
package com.lanvolix.kryten.ui

import android.os.Bundle
import android.view.View
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLngBounds
import com.lanvolix.kryten.App
import com.lanvolix.kryten.R
import com.lanvolix.kryten.ui.module.SecondLevelController
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.MapStyleOptions
import mapui.MapPresenter
import mvp.MvpPresenter
import mvp.MvpView

abstract class BaseMapFragment<ContentView : View, V : MvpView<out P>, P>(bundle: Bundle?)
    : SecondLevelController<ContentView, V, P>(bundle), MapCallback, OnMapReadyCallback
        where P : MvpPresenter<V>, P : StateCallback, P : UiPresenter, P : MapPresenter {

    protected var mapView: MapView? = null
        private set
    @JvmField
    protected var googleMap: GoogleMap? = null

    //region Instance Methods
    private fun initMap() {
        val context = App.requireInstance()
        // A map that is already held survives detach and re-attach, so getMapAsync is requested
        // only when none is stored.
        if (null == googleMap) {
            val googleApiAvailability = GoogleApiAvailability.getInstance()
            val resultCode = googleApiAvailability.isGooglePlayServicesAvailable(context)
            // 0 means Play services are available
            if (0 == resultCode) {
                mapView?.getMapAsync(this)
            } else {
                val resolvable = googleApiAvailability.isUserResolvableError(resultCode)
                val errorMessage = googleApiAvailability.getErrorString(resultCode)
                // The resolvable flag, error text and resolution intent go to the presenter, which
                // decides how to show the Play services error; no map is requested in this branch.
                val resolution = googleApiAvailability.getErrorResolutionPendingIntent(context, resultCode, 1)
                presenter.showPlayServicesError(resolvable, errorMessage, resolution)
            }
        }
    }
    //endregion

    //region Inherited Methods
    override fun onAttach(view: View) {
        super.onAttach(view)
        mapView?.onResume()
        initMap()
    }

    override fun onDestroyView(view: View) {
        mapView?.onDestroy()
        mapView = null
        // Clearing the map makes isMapReady false and lets the next attach request a new map for
        // the new view.
        googleMap = null
        super.onDestroyView(view)
    }

    override fun onDetach(view: View) {
        mapView?.onPause()
        super.onDetach(view)
    }

    override fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap

        activity?.let {
            googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(it, R.raw.google_map_dark_theme))
        }

        googleMap.getUiSettings().apply {
            setZoomControlsEnabled(true)
            setCompassEnabled(false)
            setMyLocationButtonEnabled(true)
            setMapToolbarEnabled(false)
            setRotateGesturesEnabled(false)
        }
        setupMap(googleMap)
        presenter.onMapReady()
    }

    override fun onContentInflated(contentView: ContentView) {
        val mapView = contentView as? MapView ?: findView<MapView>(getContentLayoutRes())
        mapView.apply {
            // MapView expects its lifecycle calls in order; onCreate runs here with no saved
            // state, before the onResume in onAttach.
            onCreate(null)
        }
        contentLoadingView?.setContentView(mapView, 4)
        this.mapView = mapView
    }

    protected abstract fun getContentLayoutRes(): Int

    protected abstract fun setupMap(googleMap: GoogleMap)

    override fun isMapReady(): Boolean = googleMap != null

    override fun onBoundsChanged(bounds: LatLngBounds) {
        this.googleMap?.setLatLngBoundsForCameraTarget(bounds)
    }

    override fun onMaxZoomChanged(zoom: Float) {
        this.googleMap?.setMaxZoomPreference(zoom)
    }

    override fun onCameraUpdate(cameraUpdate: CameraUpdate) {
        this.googleMap?.moveCamera(cameraUpdate)
    }

    override fun onMinZoomChanged(zoom: Float) {
        this.googleMap?.setMinZoomPreference(zoom)
    }
    //endregion
}

/*
 * Backs a traffic camera screen: it loads one location's traffic module through the broker, keeps
 * a sorted camera list and tracks the selected camera by title. startLoading refreshes the
 * location, refills the list, passes disclaimer, media and ad targeting to the view, then calls
 * updateView. Every selection change (next, previous, tap, clear, restore) only rewrites
 * selectedCameraId and calls updateView, which redraws markers and ad visibility from that id. The
 * title is saved in the state bundle, so the selection survives recreation and any reload that
 * keeps the same titles.
 */
package com.lanvolix.kryten.ui.module.traffic.details

import android.content.res.Resources
import android.os.Bundle
import app.util.ArrayUtils
import app.util.TextUtils2
import presenter.BasePresenter
import com.brightcove.player.data.Optional
import com.lanvolix.kryten.App
import com.lanvolix.kryten.model.Location
import com.lanvolix.kryten.model.module.Module
import com.lanvolix.kryten.model.module.TrafficModule
import com.lanvolix.kryten.service.broker.LocationBroker
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable

class TrafficDetailsPresenter(private val location: Location, private var selectedCameraId: String?, private val locationBroker: LocationBroker, resources: Resources) : BasePresenter<TrafficDetailsView>(resources) {
    /**
     * Sorted by TrafficItem's own ordering and refilled on each load, so next and previous follow
     * that order.
     */
    private val cameras = mutableListOf<TrafficModule.TrafficItem>()
    private var disposable: Disposable? = null
    /**
     * Returns the first camera whose title equals selectedCameraId, or null when the id is null,
     * nothing matches, or the list is still empty.
     */
    private val selectedCamera: TrafficModule.TrafficItem?
        get() {
            cameras.forEach {
                if (TextUtils2.equal(selectedCameraId, it.title)) return it
            }
            return null
        }
    /**
     * True when the last load returned media; with no camera selected, this makes updateView show
     * the ad.
     */
    private var selectionPending = false
    /**
     * Elvis binds tighter than ||, so this returns true when the view reports empty and otherwise
     * defers to the base handling.
     */
    override fun onBackPressed(): Boolean = view?.isEmpty() ?: false || super.onBackPressed()

    private fun trafficDataOf(location: Location?): Optional<Pair<TrafficModule.TrafficData, Map<String, String>?>> {
        val module = location?.getModule<TrafficModule>(Module.ModuleType.TRAFFIC)
        val adTargeting = location?.adTargeting
        return if (module != null) Optional.from(Pair(module.data, adTargeting)) else Optional.empty()
    }

    override fun updateView() {
        view?.run {
            // Until the map is ready and cameras exist, calls draw nothing; a later updateView
            // redraws from the current state.
            if (isMapReady) {
                if (cameras.isNotEmpty()) {
                    setState(1)
                    val selectedCamera: TrafficModule.TrafficItem? = selectedCamera
                    setMarkers(cameras, selectedCamera)
                    setAdVisibility(selectionPending && selectedCamera == null)
                    selectedCamera?.let {
                        try {
                            App.requireInstance().fileStore.newEvent("traffic_cam_selected")
                                    .addString("item_name", it.title)
                                    .send()
                        } catch (npe: NullPointerException) {
                            println("NullPointerException caught")
                        }
                    }
                }
            }
        }
    }

    override fun startLoading() {
        // Disposing the earlier subscription stops a stale refresh from refilling the list after a
        // newer one starts.
        disposable?.dispose()
        val trafficSingle = locationBroker.refreshLocation(location)
                .map(this::trafficDataOf)
                .observeOn(AndroidSchedulers.mainThread())
        trafficSingle.subscribeWithErrorHandling(
                {
                    val (trafficData, adTargeting) = it.get()
                    cameras.clear()
                    cameras.addAll(trafficData.items)
                    cameras.sort()

                    view?.run {
                        if (trafficData.isEnabled) {
                            setCameraInfo(trafficData.disclaimer, trafficData.footer)
                            val media = trafficData.media
                            selectionPending = ArrayUtils.isNotEmpty(media)
                            if (selectionPending) {
                                setDetails(media)
                                // The flag tells the ad whether a camera is already selected, for
                                // example one restored from saved state.
                                this.loadAd(adTargeting ?: hashMapOf(), selectedCamera != null)
                            }
                        }
                    }
                    updateView()
                },
                onSubscribe = { disposable = it },
                isEmpty = { !it.isPresent || it.get().first.items.isEmpty() }
        )
    }

    fun selectNextCamera() {
        selectedCameraId?.also {
            if (cameras.isNotEmpty()) {
                val maxIndex = cameras.size - 1
                for (index in 0..maxIndex) {
                    if (cameras[index].title == it) {
                        // With cameras A, B, C: from B the selection moves to C, from C it becomes
                        // null, and an id not in the list changes nothing.
                        selectedCameraId = if (index < maxIndex) cameras[index + 1].title else null
                        updateView()
                        return
                    }
                }
            }
        }
    }

    fun selectPreviousCamera() {
        selectedCameraId?.also {
            if (cameras.isNotEmpty()) {
                cameras.forEachIndexed { index, item ->
                    if (item.title == it) {
                        // From the first camera the selection clears instead of wrapping to the
                        // last.
                        selectedCameraId = if (index > 0) cameras[index - 1].title else null
                        updateView()
                        return
                    }
                }
            }
        }
    }

    fun selectCamera(trafficCamera: TrafficModule.TrafficItem) {
        val cameraId = trafficCamera.title
        // Tapping the already selected camera does nothing, so there is no redraw and no second
        // selection event.
        if (!TextUtils2.equal(selectedCameraId, cameraId)) {
            selectedCameraId = cameraId
            updateView()
        }
    }

    fun clearSelection() {
        if (selectedCameraId != null) {
            selectedCameraId = null
            updateView()
        }
    }

    override fun onRestoreState(savedState: Bundle) {
        super.onRestoreState(savedState)
        selectedCameraId = savedState.getString(STATE_SELECTED_CAM_LOCATION)
    }

    override fun onSaveState(bundle: Bundle) {
        super.onSaveState(bundle)
        bundle.putString(STATE_SELECTED_CAM_LOCATION, selectedCameraId)
    }

    override fun hasLocations() = cameras.isNotEmpty()

    companion object {
        private const val STATE_SELECTED_CAM_LOCATION = "state_selected_cam_location"
    }
}

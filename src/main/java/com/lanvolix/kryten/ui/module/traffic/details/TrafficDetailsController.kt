/*
 * Shows traffic cameras as map markers, and for the selected one a bottom panel with its image
 * reloaded on a timer, previous/next buttons and a list selector that slides down over the map.
 * The presenter drives the screen by calling setMarkers with the full camera list and the current
 * selection. The controller then diffs markers against markersOnMap, moves the map camera,
 * restarts image polling and refreshes the list adapter. User input (marker and map taps, list
 * rows, prev/next, back handling in isEmpty) is passed to the presenter. Map bottom padding tracks
 * the visible heights of the ad frame and bottom panel, and camera centring respects that padding.
 */
package com.lanvolix.kryten.ui.module.traffic.details

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import image.ImageSpec
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.lanvolix.kryten.App
import com.lanvolix.kryten.R
import com.lanvolix.kryten.model.Location
import com.lanvolix.kryten.model.module.TrafficModule.TrafficItem
import com.lanvolix.kryten.ui.BaseMapFragment
import com.lanvolix.kryten.ui.UiDependencies
import com.lanvolix.kryten.ui.module.SecondLevelController
import logging.Logger
import android.animation.AnimatorListenerAdapter
import app.traffic.TrafficMarkerInfoView
import app.util.ViewUtils
import java.util.Collections
import java.util.HashMap

class TrafficDetailsController(args: Bundle?) :
        BaseMapFragment<FrameLayout, TrafficDetailsView, TrafficDetailsPresenter>(args),
        TrafficDetailsView, View.OnClickListener {

    private var adView2: AdManagerAdView? = null
    private var adFrame: ViewGroup? = null
    /**
     * Built in setupMap; createMarker picks one of these two per marker according to its selection
     * state.
     */
    private var cameraIconActive: BitmapDescriptor? = null
    private var cameraIconInactive: BitmapDescriptor? = null
    private var cameraImage: ImageView? = null

    /**
     * The selector animation in flight; animateSelector cancels it first so two sets never drive
     * the same views at once.
     */
    private var currentAnimator: AnimatorSet? = null

    /**
     * Both specs are created in onContentInflated from ImageSpec.create(0, …), differing only in
     * the boolean, and are handed to displayImage by ImageRefresher.
     */
    private var fadeImageOptions: ImageSpec? = null
    private var placeholderDrawable: ImageSpec? = null

    /**
     * Last bottom padding applied to the map; updateLogoOffsets re-pads only when the newly
     * computed sum differs from it.
     */
    private var logoOffset: Int = 0
    private var infoView: TrafficMarkerInfoView? = null
    private var bottomContainer: View? = null
    private var locationText: TextView? = null
    private var locationButton: View? = null
    private var prevButton: View? = null
    private var nextButton: View? = null
    private var selector: RecyclerView? = null
    private var selectorContainer: View? = null
    private val selectorAdapter = CamAdapter()

    /**
     * Markers currently on the map, keyed by camera, each tagged with MarkerData. setMarkers
     * reuses, recreates or removes entries against it. Its emptiness marks a first call, so the
     * camera jumps there instead of animating.
     */
    private var markersOnMap: Map<TrafficItem, Marker?> = emptyMap()
    /**
     * Written only by selectCam and by setMarkers when there is no selection; updateLogoOffsets
     * recentres on it after the padding changes.
     */
    private var selectedCam: TrafficItem? = null
    /**
     * At most one polling loop runs: setMarkers stops the old refresher before creating a new one,
     * and onDetach stops it.
     */
    private var imageRefresher: ImageRefresher? = null

    override fun getContentLayoutRes(): Int = R.id.trafficDetails_map

    override fun createContentContainer(): ViewGroup? = adFrame

    /**
     * Returns the same info view on repeated calls until onDestroyView clears it.
     */
    override fun createToolbarView(group: ViewGroup): View =
            infoView ?: TrafficMarkerInfoView(group.context).also { infoView = it }

    override val analyticsScreenName: String
        get() = "traffic-cams"

    override fun getContentLayoutId(): Int =
        R.layout.controller_traffic_details

    /**
     * Built on first access with no locking; getLocation() and args must both be non-null by then,
     * or the !! operators throw.
     */
    override val presenter: TrafficDetailsPresenter by lazy(LazyThreadSafetyMode.NONE) {
        val app = App.requireInstance()
        val dependencies = UiDependencies(app.bus, app.broker, app.locationProvider, app, app.ui,
                app.resourceHelper, app.fileStore, app.config, app.repository, app.resources, app.adsManager)
        TrafficDetailsPresenter(getLocation()!!, args!!.getString(KEY_LOCATION_NAME),
                dependencies.locationBroker, dependencies.resources)
    }

    /**
     * Emptying the marker map makes the next setMarkers after view recreation behave as a first
     * call and fit the map to all cameras.
     */
    override fun onDestroyView(view: View) {
        infoView = null
        markersOnMap = emptyMap()
        super.onDestroyView(view)
    }

    /**
     * Stops the postDelayed loop so the image is not reloaded after the view is detached.
     */
    override fun onDetach(view: View) {
        imageRefresher?.stop()
        super.onDetach(view)
    }

    override fun getTitle(context: Context): String = context.getString(R.string.module_traffic)

    override fun setCameraInfo(time: String?, image: String?) {
        infoView?.setInfo(time, image)
    }

    override fun setDetails(adSizes: List<AdSize>) {
        adView2?.setAdSizes(*adSizes.toTypedArray())
    }

    /**
     * Created once and added centred, with wrap-content size, to the first group passed in; later
     * calls return the same view without adding it again.
     */
    override fun createAdView(group: ViewGroup): AdManagerAdView? {
        if (adView2 == null) {
            val adHelper = App.requireInstance().dataHelper
            val context = group.context
            adView2 = AdManagerAdView(context).apply {
                adUnitId = adHelper.normalizeAdUnitId(resources.getString(R.string.ad_unitid_banner_traffic))
                group.addView(this, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
                importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
                contentDescription = resources.getString(R.string.acc_ad)
            }
        }
        return adView2
    }

    /**
     * The marker listener reads the MarkerData tag set in createMarker. Returning true consumes
     * the tap, so the map's default marker behaviour does not run. A map tap anywhere else clears
     * the selection.
     */
    override fun setupMap(map: GoogleMap) {
        cameraIconInactive = BitmapDescriptorFactory.fromResource(R.drawable.btn_camera_inactive_normal)
        cameraIconActive = BitmapDescriptorFactory.fromResource(R.drawable.btn_camera_active_normal)
        map?.setOnMarkerClickListener {
            val data = it.tag as MarkerData
            val cam = data.cam!!
            presenter.selectCamera(cam)
            true
        }

        map?.setOnMapClickListener { presenter.clearSelection() }
    }

    /**
     * Each call undoes one layer: an open selector is closed first, then a visible bottom panel is
     * dismissed by clearing the selection. It returns false only when neither is showing.
     */
    override fun isEmpty(): Boolean = when {
            isSelectorVisible -> {
                animateSelector(false)
                true
            }
            isBottomVisible -> {
                presenter.clearSelection()
                true
            }
            else -> false
        }

    override fun setMarkers(trafficCams: List<TrafficItem>, selectedCam: TrafficItem?) {
        val log = TrafficDetailsController::class.java.simpleName
        Logger.debug(log, "Showing %s traffic cams, selected cam = %s", trafficCams.size, selectedCam)
        // On the first call the map jumps to fit all cameras with 1px padding and then animates to
        // the selection if there is one. Later calls animate either to the selection or back to
        // the fitted bounds.
        if (markersOnMap.isEmpty()) {
            googleMap?.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsFor(trafficCams), 1))
            selectedCam?.let { selectCam(it) }
        } else
            if (selectedCam != null)
                selectCam(selectedCam)
            else
                googleMap?.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsFor(trafficCams), 1))

        val markers = HashMap<TrafficItem, Marker?>()

        // A marker is reused only when its stored selection flag still matches. Otherwise it is
        // removed and recreated, so the icon and z-index change. Example: A was selected and B is
        // now selected; both markers are rebuilt, A inactive at z 1 and B active at z 2.
        for (cam in trafficCams) {
            val marker = markersOnMap[cam]
            val isSelected = cam == selectedCam
            val update: Boolean
            when (marker) {
                null -> markers[cam] = createMarker(cam, isSelected)
                else -> {
                    val data = (marker.tag as MarkerData?)!!
                    update = data.isSelected != isSelected
                    if (update) {
                        markers.remove(cam)
                        marker.remove()
                        markers[cam] = createMarker(cam, isSelected)
                    } else markers[cam] = marker
                }
            }
        }
        // Markers whose camera is no longer in the list are taken off the map.
        for ((key, value) in markersOnMap) {
            if (!markers.containsKey(key)) {
                value?.remove()
            }
        }

        markersOnMap = Collections.unmodifiableMap(markers)

        // The old refresher is stopped before the new one replaces it, so only one runnable keeps
        // posting itself. run() loads the first image immediately.
        if (selectedCam != null) {
            imageRefresher?.stop()
            imageRefresher = ImageRefresher(cameraImage, selectedCam)
                    .also { it.run() }

            locationText?.text = selectedCam.title

            // Prev shows only when the selection is not first, and next only when it is not last.
            // With 3 cameras and index 2, prev is visible and next is gone. A camera not in the
            // list gives -1, which hides prev and shows next.
            val indexOf = trafficCams.indexOf(selectedCam)
            prevButton?.visibility = if (indexOf > 0) View.VISIBLE else View.GONE
            nextButton?.visibility = if (indexOf < trafficCams.size - 1) View.VISIBLE else View.GONE

            // The panel slides in from below: it starts offset by its own height and animates to
            // 0. It becomes VISIBLE when the animation starts, and padding is recomputed at the
            // end.
            bottomContainer?.let {
                if (it.visibility != View.VISIBLE) {
                    val height = it.height
                    it.translationY = height.toFloat()
                    it.animate().translationY(0f)
                            .setListener(object : AnimatorListenerAdapter() {
                                override fun onAnimationStart(animation: Animator) {
                                    bottomContainer?.visibility = View.VISIBLE
                                }

                                override fun onAnimationEnd(animation: Animator) {
                                    updateLogoOffsets()
                                }
                            })
                            .start()
                }
            }
        } else {
            // The parameter shadows the field in this method, so the field is cleared here
            // explicitly.
            this.selectedCam = null
            if (isBottomVisible)
                hideBottomContainer()
            imageRefresher?.stop()
            imageRefresher = null
        }

        selectorAdapter.setCams(trafficCams, selectedCam)
    }

    override fun onContentInflated(contentView: FrameLayout) {
        super.onContentInflated(contentView)

        placeholderDrawable = ImageSpec.create(0, false)
        fadeImageOptions = ImageSpec.create(0, true)

        adFrame = findView(R.id.trafficDetails_adFrame) as ViewGroup

        // The toolbar's right button opens or closes the selector.
        locationButton = setRightButtonIcon(R.drawable.btn_location, R.string.acc_pickCameraLocation)
        locationText = findView(R.id.trafficDetails_location) as TextView
        setRightButtonClickListener { toggleSelector() }

        // A tap on the container outside the list reaches onClick, which closes the selector.
        selectorContainer = findView<View>(R.id.trafficDetails_selectorContainer)
                .apply {
                    setOnClickListener(this@TrafficDetailsController)
                }
        selector = (findView(R.id.trafficDetails_selector) as RecyclerView).apply {
            layoutManager = LinearLayoutManager(contentView.context)
            adapter = selectorAdapter
        }

        // Any layout change of the panel, such as a new height, re-pads the map.
        bottomContainer = findView<View>(R.id.trafficDetails_bottomContainer)
                .apply {
                    addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                        updateLogoOffsets()
                    }
                }

        cameraImage = (findView(R.id.trafficDetails_image) as ImageView)
                .apply { setImageDrawable(placeholderDrawable) }

        prevButton = findView<View>(R.id.trafficDetails_prevCam)
                .apply { setOnClickListener(this@TrafficDetailsController) }

        nextButton = findView<View>(R.id.trafficDetails_nextCam)
                .apply { setOnClickListener(this@TrafficDetailsController) }
    }

    /**
     * Clicks act only when ViewUtils.isClickAllowed() returns true. Prev and next only ask the
     * presenter; the views change when setMarkers is called.
     */
    override fun onClick(v: View) {
        if (ViewUtils.isClickAllowed())
            when (v.id) {
                R.id.trafficDetails_selectorContainer -> animateSelector(false)
                R.id.trafficDetails_prevCam -> presenter.selectPreviousCamera()
                R.id.trafficDetails_nextCam -> presenter.selectNextCamera()
            }
    }

    override fun onContentVisibilityChanged(contentVisible: Boolean) {
        super.onContentVisibilityChanged(contentVisible)
        updateLogoOffsets()
    }

    override fun setState(state: Int) {
        super.setState(state)
        // INVISIBLE rather than GONE keeps the button's space in the toolbar for other states.
        locationButton?.visibility = if (state == 1) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Records the selection and animates the map centre to the camera. Because of the map padding,
     * that centre sits above the bottom panel.
     */
    private fun selectCam(cam: TrafficItem) {
        selectedCam = cam
        googleMap?.animateCamera(CameraUpdateFactory.newLatLng(cam.getLocation().latLng))
    }

    /**
     * Pads the fitted box by 10% of its span on each side. Example: latitudes 50.0 to 51.0 and
     * longitudes 4.0 to 6.0 give 49.9 to 51.1 and 3.8 to 6.2. A single camera has zero span and
     * gets no padding. An empty list has no points, so the builder's build() throws.
     */
    private fun boundsFor(list: List<TrafficItem>): LatLngBounds {
        val builder = LatLngBounds.builder()
        for (cam in list) {
            builder.include(cam.getLocation().latLng)
        }
        val build = builder.build()
        val northeast = build.northeast
        val southwest = build.southwest
        // Pad the bounds by 10% of their span on every side
        val deltaLat = (northeast.latitude - southwest.latitude) * 0.1
        val deltaLon = (northeast.longitude - southwest.longitude) * 0.1
        return LatLngBounds.builder()
                .include(LatLng(southwest.latitude - deltaLat, southwest.longitude - deltaLon))
                .include(LatLng(northeast.latitude + deltaLat, northeast.longitude + deltaLon))
                .build()
    }

    /**
     * Anchors the icon at its centre and draws selected markers above the others with z-index 2
     * versus 1. The MarkerData tag lets the click listener and setMarkers read back the camera and
     * its state. googleMap must be set, or the !! throws.
     */
    private fun createMarker(cam: TrafficItem, selected: Boolean): Marker? {
        val markerOptions = MarkerOptions()
                .position(cam.getLocation().latLng)
                .draggable(false)
                .anchor(0.5f, 0.5f)
                .icon(if (selected) cameraIconActive else cameraIconInactive)
                .zIndex(if (selected) 2f else 1f)
        return googleMap!!.addMarker(markerOptions)?.apply { tag = MarkerData.create(cam, selected) }
    }

    /**
     * Does nothing if the selector is already in the requested state. The list slides by the
     * container's height while the container fades. Example: with a 400px container, showing moves
     * the list from -400 to 0 and alpha from 0 to 1. If selectorContainer is null, an empty set is
     * started.
     */
    private fun animateSelector(show: Boolean) {
        if (isSelectorVisible == show)
            return
        currentAnimator?.cancel()
        val set = AnimatorSet()
        selectorContainer?.let {
            val recycler = selector
            val from = if (show) -it.height.toFloat() else 0f
            val to = if (show) 0f else -it.height.toFloat()
            val translate = ObjectAnimator.ofFloat(recycler, View.TRANSLATION_Y, from, to)
            val alpha = ObjectAnimator.ofFloat(it, View.ALPHA, if (show) 0f else 1f, if (show) 1f else 0f)
            set.playTogether(translate, alpha)
            set.addListener(SelectorAnimationListener(show, this))
        }
        set.start()
        currentAnimator = set
    }

    /**
     * Padding is the sum of the visible ad frame and bottom panel heights. Example: a 50px ad and
     * a 300px panel on a 1200px map give 350. It is applied only when it changed, when the map and
     * map view exist, and when it is smaller than the map height. The map then recentres on the
     * selection.
     */
    private fun updateLogoOffsets() {
        val bottomOffset = adFrame?.takeIf { it.visibility == View.VISIBLE }?.height ?: 0
        val topOffset = bottomContainer?.takeIf { it.visibility == View.VISIBLE }?.height ?: 0
        val offset = bottomOffset + topOffset
        val mapView = mapView
        val map = googleMap
        if (offset != logoOffset && map != null && mapView != null && offset < mapView.height) {
            logoOffset = offset
            map.setPadding(0, 0, 0, offset)
            Logger.debug(TrafficDetailsController::class.java.simpleName, "updateLogoOffsets(%d)", logoOffset)
            selectedCam?.let { selectCam(it) }
        }
    }

    /**
     * hideBottomContainer leaves the panel INVISIBLE, so only visibility, not height, tells
     * whether it counts as shown.
     */
    private val isBottomVisible: Boolean
        get() = bottomContainer?.visibility == View.VISIBLE

    /**
     * During a hide animation the container stays VISIBLE until the animation ends, so it still
     * counts as open until then.
     */
    private val isSelectorVisible: Boolean
        get() = selectorContainer?.visibility == View.VISIBLE

    /**
     * Slides the panel down by its height, then resets the translation, marks the panel INVISIBLE
     * and re-pads the map so the next show starts from a clean state.
     */
    private fun hideBottomContainer() {
        if (!isBottomVisible)
            return
        bottomContainer?.let {
            it.animate().translationY(it.height.toFloat())
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            bottomContainer?.translationY = 0f
                            bottomContainer?.visibility = View.INVISIBLE
                            updateLogoOffsets()
                        }
                    })
                    .start()
        }
    }

    private fun toggleSelector() {
        animateSelector(!isSelectorVisible)
    }

    /**
     * Makes the container VISIBLE at the start of a show so the fade-in can be seen, and INVISIBLE
     * at the end of a hide. The location button's activated state follows the target state from
     * the start.
     */
    private class SelectorAnimationListener(private val selected: Boolean, private val controller: TrafficDetailsController) : AnimatorListenerAdapter() {

        override fun onAnimationEnd(animation: Animator) {
            if (!selected)
                controller.selectorContainer?.visibility = View.INVISIBLE
        }

        override fun onAnimationStart(animation: Animator) {
            if (selected)
                controller.selectorContainer?.visibility = View.VISIBLE
            controller.locationButton?.isActivated = selected
        }
    }

    /**
     * Each run loads the camera's timestampedUrl into the view and reposts itself after
     * config.pollInterval milliseconds. stop removes the pending post. With a null view nothing
     * loads or reposts.
     */
    private inner class ImageRefresher(private val imageView: ImageView?, private val trafficCamera: TrafficItem) : Runnable {

        override fun run() {
            imageView?.let {
                App.requireInstance()
                        .displayImage(it, trafficCamera.timestampedUrl, placeholderDrawable, fadeImageOptions)
            }
            imageView?.postDelayed(this, App.requireInstance().config.pollInterval.toLong())
        }

        fun stop() {
            imageView?.removeCallbacks(this)
        }
    }

    /**
     * Keeps the camera bound to the row, so the click listener set once in onCreateViewHolder
     * always acts on the row's current camera.
     */
    private class LocationHolder(container: ViewGroup) : RecyclerView.ViewHolder(
            LayoutInflater.from(container.context)
                    .inflate(R.layout.view_traffic_details_location_item, container, false)) {

        private var selectedCam: TrafficItem? = null

        private val titleView: TextView =
                itemView.findViewById<View>(R.id.trafficDetailsLocationItem_title) as TextView

        val cam: TrafficItem? get() = selectedCam

        fun bind(camera: TrafficItem?) {
            this.selectedCam = camera
            titleView.text = camera?.title
        }
    }

    /**
     * Rows show camera titles; the selected camera's row is tinted and every other row is white.
     */
    private inner class CamAdapter : RecyclerView.Adapter<LocationHolder>() {

        private var selectedCam: TrafficItem? = null
        private var cams = emptyList<TrafficItem>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocationHolder {
            return LocationHolder(parent).apply {
                // Selects the row's camera through the presenter and closes the selector; cam is
                // set by bind before any click can happen.
                itemView.setOnClickListener {
                    presenter.selectCamera(cam!!)
                    animateSelector(false)
                }
            }
        }

        override fun onBindViewHolder(holder: LocationHolder, position: Int) {
            val cam = cams[position]
            holder.bind(cam)
            ViewUtils.setBackgroundCompat(holder.itemView,
                    ColorDrawable(ContextCompat.getColor(holder.itemView.context,
                            if (cam == selectedCam) R.color.cloudyBlue_20pc else R.color.white)))
        }

        override fun getItemCount(): Int = cams.size

        /**
         * Needs selector to be set by onContentInflated, or the !! throws. It scrolls to the
         * selection and rebinds every row so the tint moves.
         */
        fun setCams(trafficCams: List<TrafficItem>, selected: TrafficItem?) {
            cams = trafficCams
            selectedCam = selected
            if (selected != null) {
                selector!!.scrollToPosition(trafficCams.indexOf(selected))
            }
            notifyDataSetChanged()
        }
    }

    /**
     * Payload stored in each marker's tag by createMarker; instances come only from create.
     */
    abstract class MarkerData {
        abstract val cam: TrafficItem?

        abstract val isSelected: Boolean

        companion object {
            fun create(cam: TrafficItem?, selected: Boolean): MarkerData = TrafficMarkerData(cam, selected)
        }
    }

    companion object {
        private const val KEY_LOCATION_NAME = "key_location_name"

        /**
         * Adds the display name under KEY_LOCATION_NAME to the base arguments; the presenter reads
         * it back when it is first created.
         */
        fun newInstance(location: Location?, name: String?): TrafficDetailsController =
                TrafficDetailsController(SecondLevelController.createArguments(location)
                        .apply {
                            putString(KEY_LOCATION_NAME, name)
                        })
    }
}

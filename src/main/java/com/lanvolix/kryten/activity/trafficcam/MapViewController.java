/*
 * Puts traffic cameras on the map and shows one camera's image at a time over it.
 * TrafficCamActivity hands it the camera data through initLocations, then centerToSelectedLocation
 * centres the map and adds markers, and each later map change reported through onChange adds
 * markers for cameras now in view. A tapped marker leads to showTrafficCamImage, which starts an
 * image download, and loadCamImage gives the bitmap to TrafficCamImageOverlay. That overlay's
 * paints and dismissals call back into paintedCamImage and dismissedCamImage.
 * currentDisplayedTrafficCamData is the shared state that drives the location label and the
 * prev/next buttons.
 */
package com.lanvolix.kryten.activity.trafficcam;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.lanvolix.kryten.R;
import com.lanvolix.kryten.common.CollectionUtils;
import com.lanvolix.kryten.dto.trafficcam.ImageDownloadTask;
import com.lanvolix.kryten.dto.trafficcam.TrafficCamData;
import com.lanvolix.kryten.dto.trafficcam.TrafficCams;
import com.lanvolix.kryten.map.MyMapView;
import com.lanvolix.kryten.si.ICECapResponseWrapper;
import com.lanvolix.kryten.util.MiscUtils;
import com.lanvolix.kryten.util.ValidationUtils;
import com.lanvolix.kryten.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class MapViewController implements MyMapView.OnChangeListener, View.OnClickListener {

	/**
	 * Applied once in the constructor; after that the user changes it with the built-in zoom
	 * controls.
	 */
	public static final int DEFAULT_ZOOM_LVL = 13;
	private MyMapView mapView;
	private MapController mapController;
	private TrafficCamActivity parent;
	private BitmapDrawable camMarker;
	private TrafficCamItemizedOverlay trafficCamItemizedOverlay;
	private TrafficCamImageOverlay trafficCamImageOverlay;
	private ImageButton prevImageBtn;
	private ImageButton nextImageBtn;
	private TextView trafficCamLocationFld;

	// keep track of loaded camera icons so that they are not drawn twice
	private List<TrafficCamData> loadedCams = new ArrayList<TrafficCamData>();
	/**
	 * The location whose cameras are shown; null until centerToSelectedLocation sets it.
	 */
	private String currentLocation;
	/**
	 * Null until initLocations; loadCamMarkers does nothing while it is null.
	 */
	private TrafficCams trafficCams;

	/**
	 * The camera whose image is open or being downloaded; null when no image is shown or after a
	 * failed download.
	 */
	private TrafficCamData currentDisplayedTrafficCamData;

	MapViewController() {
		// package scope
	}

	public MapViewController(TrafficCamActivity parent, MyMapView mapView) {
		ValidationUtils.notNull("The argument parent can not be null", parent);
		ValidationUtils.notNull("The argument mapView can not be null", mapView);
		this.parent = parent;
		this.mapView = mapView;
		this.mapController = mapView.getController();
		this.mapView.setSatellite(false);
		this.mapView.setBuiltInZoomControls(true);
		this.mapView.setOnChangeListener(this);

		this.camMarker = (BitmapDrawable) this.parent.getResources()
				.getDrawable(R.drawable.icon_traffic_camera_off);
		this.trafficCamItemizedOverlay = getTrafficCamsItemizedOverlay();
		BitmapDrawable trafficCameraClose = (BitmapDrawable) this.parent.getResources()
				.getDrawable(R.drawable.icon_traffic_camera_close36);
		this.trafficCamImageOverlay = new TrafficCamImageOverlay(this, trafficCameraClose);
		// The marker overlay is added first, so the camera image is drawn above the markers.
		mapView.getOverlays().add(this.trafficCamItemizedOverlay);
		mapView.getOverlays().add(this.trafficCamImageOverlay);

		mapController.setZoom(DEFAULT_ZOOM_LVL);

		this.prevImageBtn = (ImageButton) this.parent.findViewById(R.id.prevImageBtn);
		this.nextImageBtn = (ImageButton) this.parent.findViewById(R.id.nextImageBtn);

		// Buttons start hidden; they appear only once an image is painted and a neighbouring
		// camera exists.
		disablePrevNextButton();

		this.prevImageBtn.setOnClickListener(this);
		this.nextImageBtn.setOnClickListener(this);

		this.trafficCamLocationFld = (TextView) parent.findViewById(R.id.trafficCamLocation);
		ViewUtils.setTextViewBoldFont(parent.getAssets(), this.trafficCamLocationFld);

		this.parent.findViewById(R.id.nextImageBtn);

	}

	private void disablePrevNextButton() {
		this.prevImageBtn.setVisibility(View.INVISIBLE);
		this.nextImageBtn.setVisibility(View.INVISIBLE);
	}

	private TrafficCamItemizedOverlay getTrafficCamsItemizedOverlay() {
		TrafficCamItemizedOverlay result = new TrafficCamItemizedOverlay(camMarker, this);

		return result;
	}
	
	/**
	 * Must run before centerToSelectedLocation, which uses trafficCams without a null check.
	 */
	public void initLocations(TrafficCams trafficCams) {
		ValidationUtils.notNull("The argument trafficCams can not be null",
				trafficCams);
		this.trafficCams = trafficCams;

	}

	public void centerToSelectedLocation(String currentLocation) {
		this.currentLocation = currentLocation;
		// The centre comes from the camera data for the location, not from the cameras currently
		// in view.
		GeoPoint preferedLocation = trafficCams.findCentreForLocation(currentLocation);
		mapController.setCenter(preferedLocation);
		// Adds markers for the new view directly rather than waiting for a map change.
		loadCamMarkers();

	}

	@Override
	public void onChange(MapView view, GeoPoint newCenter, GeoPoint oldCenter, int newZoom,
			int oldZoom) {
		loadCamMarkers();
	}

	/**
	 * Only cameras of currentLocation inside the map's current bounds get markers; after zooming
	 * out, cameras newly in bounds are added and those already in loadedCams are skipped.
	 */
	private void loadCamMarkers() {
		if (trafficCams != null) {
			// The predicate holds the bounds as of this call, so a fresh one is built for each
			// load.
			TrafficCamPredicate predicate = new TrafficCamPredicate(mapView.getBoundingCoordinate());
			List<TrafficCamData> camDataForLocation = trafficCams
					.getTrafficCamDataForLocation(currentLocation);
			List<TrafficCamData> camToBeDisplayed = CollectionUtils.filter(camDataForLocation,
					predicate);
			for (TrafficCamData cam : camToBeDisplayed) {
				addTrafficCamMarker(cam);
			}
		}
	}

	private void addTrafficCamMarker(TrafficCamData trafficCam) {
		// Skips cameras already added, so a camera never gets two markers when repeated pans bring
		// it back into view.
		if (!loadedCams.contains(trafficCam)) {
			loadedCams.add(trafficCam);
			TrafficCamOverlayItem trafficCamOverlayItem = new TrafficCamOverlayItem(trafficCam,
					parent.getResources(), camMarker);
			this.trafficCamItemizedOverlay.addOverlayItem(trafficCamOverlayItem);
		}
	}

	public void showTrafficCamImage(TrafficCamData trafficCamData) {
		//call twice to make sure only one progress bar is visible at a time
		parent.dismissProgressDialog();
		parent.showProgressDialog();
		// Set before the download so a later paint can label this camera and work out its
		// neighbours.
		this.currentDisplayedTrafficCamData = trafficCamData;
		ImageDownloadTask downloadTask = new ImageDownloadTask(this);
		downloadTask.execute(trafficCamData.getCamURL());
	}

	/**
	 * Takes the outcome of an image download: a non-null error type means failure, otherwise the
	 * response holds the bitmap.
	 */
	public void loadCamImage(ICECapResponseWrapper<Bitmap> result) {
		parent.dismissProgressDialog();
		if (result.getErrorType() != null) {
			MiscUtils.log_debug("MapViewController", result.getErrorMessage());
			// display an error message to the user
			parent.showErrorDialog(result.getErrorType());
			// Cleared on failure so the buttons and label don't refer to an image that never
			// arrived.
			this.currentDisplayedTrafficCamData = null;
		} else {
			this.trafficCamImageOverlay.setCamImage(result.getResponse());
			// postInvalidate schedules the redraw; the image overlay then paints the bitmap and
			// calls paintedCamImage.
			this.mapView.postInvalidate();
		}
	}

	@Override
	public void onClick(View v) {
		// Both prev and next buttons register this listener; any view other than next is treated
		// as prev.
		if (v.getId() == R.id.nextImageBtn) {
			TrafficCamData nextCamData = trafficCams.getNextTrafficCamData(currentLocation,
					currentDisplayedTrafficCamData);
			// Null means there is no neighbouring camera in that direction, so the click does
			// nothing.
			if (nextCamData != null) {
				showTrafficCamImage(nextCamData);
			}
		} else {
			TrafficCamData prevCamData = trafficCams.getPrevTrafficCamData(currentLocation,
					currentDisplayedTrafficCamData);
			if (prevCamData != null) {
				showTrafficCamImage(prevCamData);
			}
		}
	}

	/**
	 * Called by the image overlay on every paint; the label is only updated while a current
	 * camera is set.
	 */
	public void paintedCamImage() {
		updatePrevNextButtons();
		if (currentDisplayedTrafficCamData != null) {
			updateTrafficCamLocationFld(currentDisplayedTrafficCamData.getLocation());
		}
	}

	/**
	 * Called when the image overlay is tapped inside the image; clears the current camera, hides
	 * both buttons and empties the label.
	 */
	public void dismissedCamImage() {
		currentDisplayedTrafficCamData = null;
		updatePrevNextButtons();
		updateTrafficCamLocationFld("");
	}

	private void updateTrafficCamLocationFld(String text) {
		this.trafficCamLocationFld.setText(text);
	}

	/**
	 * Each button is visible only when the camera data has a neighbour in its direction for the
	 * current location; with no current camera both are hidden.
	 */
	private void updatePrevNextButtons() {
		if (currentDisplayedTrafficCamData != null) {
			this.nextImageBtn
					.setVisibility(trafficCams.getNextTrafficCamData(currentLocation,
							currentDisplayedTrafficCamData) != null ? View.VISIBLE
							: View.INVISIBLE);
			this.prevImageBtn
					.setVisibility(trafficCams.getPrevTrafficCamData(currentLocation,
							currentDisplayedTrafficCamData) != null ? View.VISIBLE
							: View.INVISIBLE);
		} else {
			disablePrevNextButton();
		}
	}
}

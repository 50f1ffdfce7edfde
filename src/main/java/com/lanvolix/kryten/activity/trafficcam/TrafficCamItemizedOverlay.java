/*
 * Holds the camera markers on the map and passes a tapped marker's camera to MapViewController,
 * which opens its image. Items are only appended, through addOverlayItem.
 */
package com.lanvolix.kryten.activity.trafficcam;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;

import java.util.ArrayList;

public class TrafficCamItemizedOverlay extends ItemizedOverlay<TrafficCamOverlayItem> {

	private ArrayList<TrafficCamOverlayItem> overlayItems = new ArrayList<TrafficCamOverlayItem>();
	private MapViewController mapViewController;

	public TrafficCamItemizedOverlay(Drawable camMarker) {
		// boundCenterBottom anchors the marker's bottom centre at the camera's point.
		super(boundCenterBottom(camMarker));
		populate();
	}

	public TrafficCamItemizedOverlay(Drawable camMarker, MapViewController mapViewController) {
		super(boundCenterBottom(camMarker));
		this.mapViewController = mapViewController;
		populate();
	}

	@Override
	protected TrafficCamOverlayItem createItem(int i) {
		return overlayItems.get(i);
	}

	@Override
	public int size() {
		return overlayItems.size();
	}

	public void addOverlayItem(TrafficCamOverlayItem overlay) {
		overlayItems.add(overlay);
		// populate must run after each change to the list so ItemizedOverlay re-reads size and
		// createItem and the new marker is drawn and tappable.
		this.populate();
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// Both the shadow and normal passes draw the plain marker, so no shadow appears.
		super.draw(canvas, mapView, false);
	}

	@Override
	protected boolean onTap(int index) {
		TrafficCamOverlayItem item = getItem(index);
		// Starts the image download for the tapped camera; returning true consumes the tap.
		mapViewController.showTrafficCamImage(item.getTrafficCam());
		return true;
	}

}

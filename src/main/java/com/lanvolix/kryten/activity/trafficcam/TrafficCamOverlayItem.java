/*
 * Map marker for one camera, placed at its point and titled with its location, that keeps the
 * camera data so a tap can hand it back.
 */
package com.lanvolix.kryten.activity.trafficcam;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;

import com.google.android.maps.OverlayItem;
import com.lanvolix.kryten.dto.trafficcam.TrafficCamData;

public class TrafficCamOverlayItem extends OverlayItem {

	private TrafficCamData trafficCam;
	private BitmapDrawable camMarker;

	public TrafficCamOverlayItem(TrafficCamData trafficCam,
			Resources resources, BitmapDrawable camMarker) {
		// The location serves as both title and snippet.
		super(trafficCam.getGeoPoint(), trafficCam.getLocation(),
				trafficCam.getLocation());
		this.trafficCam = trafficCam;
		this.camMarker = camMarker;
	}

	public TrafficCamData getTrafficCam() {
		return trafficCam;
	}

}

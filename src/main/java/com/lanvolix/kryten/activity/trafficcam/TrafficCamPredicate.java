/*
 * Filter that keeps only cameras whose point lies inside a given bounding coordinate, which
 * MapViewController takes from the map view on each marker load.
 */
package com.lanvolix.kryten.activity.trafficcam;

import com.lanvolix.kryten.activity.map.BoundingCoordinate;
import com.lanvolix.kryten.common.Predicate;
import com.lanvolix.kryten.dto.trafficcam.TrafficCamData;
import com.lanvolix.kryten.util.ValidationUtils;

public class TrafficCamPredicate implements Predicate<TrafficCamData> {

	private BoundingCoordinate boundingCoordinate;

	public TrafficCamPredicate(BoundingCoordinate boundingCoordinate) {
		ValidationUtils.notNull(
				"The argument boundingCoordinate can not be null",
				boundingCoordinate);
		// The bounds are fixed at construction, so a new predicate is needed whenever the map
		// moves.
		this.boundingCoordinate = boundingCoordinate;
	}

	@Override
	public boolean apply(TrafficCamData input) {
		boolean result = boundingCoordinate.isIncluded(input.getGeoPoint());
		return result;
	}
}

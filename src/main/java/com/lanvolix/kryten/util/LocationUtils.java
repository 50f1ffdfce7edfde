/*
 * Resolves a device location to the name of the nearest town by building a new town-location
 * repository from the given context on every call.
 */
package com.lanvolix.kryten.util;

import android.content.Context;
import android.location.Location;

import com.lanvolix.kryten.activity.town.TownLocationRepository;

/**
 * Util class to assist with location related functionality.
 *
 */
public class LocationUtils {

	public LocationUtils() {
	}

	public static String calculateNearestTown(final Location location, final Context context) {
		TownLocationRepository townLocationRepository = new TownLocationRepository(context);
		return townLocationRepository.getNearestTown(location);
	}
}

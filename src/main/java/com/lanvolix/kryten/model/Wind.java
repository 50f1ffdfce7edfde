/*
 * Describes wind as a direction, direction name, speed, gust speed and description, with concrete
 * values coming from AbstractWindInfo through builder(). parseDirection() turns compass
 * abbreviations into CompassDirection, and Observation uses it for WindDirection readings.
 */
package com.lanvolix.kryten.model;

import android.os.Parcelable;

import logging.Logger;

import java.util.Locale;

public abstract class Wind implements Parcelable, WeatherItem {

	public static CompassDirection parseDirection(String direction) {
		// The match ignores case and surrounding spaces, so " ne" gives NORTH_EAST. Null becomes
		// the empty string, falls to the default branch, logs a warning and returns CALM, as any
		// unknown text does.
		switch (direction != null ? direction.toUpperCase(Locale.ENGLISH).trim() : "") {
			case "N":
				return CompassDirection.NORTH;
			case "NE":
				return CompassDirection.NORTH_EAST;
			case "E":
				return CompassDirection.EAST;
			case "SE":
				return CompassDirection.SOUTH_EAST;
			case "S":
				return CompassDirection.SOUTH;
			case "SW":
				return CompassDirection.SOUTH_WEST;
			case "W":
				return CompassDirection.WEST;
			case "NW":
				return CompassDirection.NORTH_WEST;
			case "CALM":
				return CompassDirection.CALM;
			default:
				Logger.warn(Wind.class.getSimpleName(),
					"getWindDirection(%s) unknown", direction);
				return CompassDirection.CALM;
		}
	}

	/**
	 * A speed counts only if the direction name or the speed exists; getGustSpeed alone does not
	 * count.
	 */
	public boolean hasSpeed() {
		return getDirectionName() != null || getSpeed() != null;
	}

	public enum CompassDirection {
		NORTH, NORTH_EAST, EAST, SOUTH_EAST, SOUTH, SOUTH_WEST, WEST, NORTH_WEST, CALM
	}

	public abstract CompassDirection getDirection();

	public abstract Integer getGustSpeed();

	public abstract Integer getSpeed();

	public abstract String getDirectionName();

	public abstract String getDescription();

	/**
	 * Returns a fresh AbstractWindInfo.WindInfoBuilder for each call, so builders are never
	 * shared.
	 */
	public static WindBuilder builder() {
		return new AbstractWindInfo.WindInfoBuilder();
	}

	public static abstract class WindBuilder {
		public abstract Wind build();

		public abstract WindBuilder setDirection(CompassDirection direction);

		public abstract WindBuilder setDirectionName(String directionName);

		public abstract WindBuilder setSpeed(Integer speed);
	}
}

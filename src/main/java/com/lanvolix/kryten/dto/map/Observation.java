/*
 * Gson target for one observation site, holding its name, time, temperature and coordinates, all
 * as strings. Coordinates are parsed on demand, falling back to Float.MIN_VALUE, and turned into a
 * GeoPoint in microdegrees. Equality and hashing use only lat, lon and name, and upadteLatLng can
 * overwrite the coordinates from a TownLocation.
 */
package com.lanvolix.kryten.dto.map;

import com.google.android.maps.GeoPoint;
import com.google.gson.annotations.SerializedName;
import com.lanvolix.kryten.dto.town.TownLocation;

public class Observation {

    @SerializedName("lat")
    private String lat;

    @SerializedName("long")
    private String lon;

    @SerializedName("name")
    private String name;

    @SerializedName("observedTime")
    private String observedTime;

    @SerializedName("observedTemperature")
    private String observedTemperature;

    public String getName() {
        return name;
    }

    public String getObservedTemperature() {
        return observedTemperature;
    }

    /**
     * @return the latitude or Float.MIN_VALUE if not parseable
     */
    public float getLatitude() {
        // Float.MIN_VALUE is the smallest positive float, about 1.4e-45, not a negative number, so
        // the fallback sits almost exactly at zero.
        float f = Float.MIN_VALUE;

        try {
            f = (lat == null) ? f : Float.parseFloat(lat);
        } catch (NumberFormatException e) {
            // deliberately empty
        }
        return f;
    }

    /**
     * @return the longitude or Float.MIN_VALUE if not parseable
     */
    public float getLongtitude() {
        float f = Float.MIN_VALUE;

        try {
            f = (lon == null) ? f : Float.parseFloat(lon);
        } catch (NumberFormatException e) {
            // deliberately empty
        }
        return f;
    }

    /**
     * Scales degrees by one million and casts to int, which truncates toward zero: lat "-41.5"
     * gives -41500000, and the Float.MIN_VALUE fallback becomes 0.
     */
    public GeoPoint getGeoPoint() {
        // latitudeE6 - Latitude in microdegrees (degrees * 1E6).
        GeoPoint geoPoint = new GeoPoint((int) (getLatitude() * 1E6),
                (int) (getLongtitude() * 1E6));
        return geoPoint;
    }

    /**
     * Built from the same three fields that equals compares, so equal observations hash alike;
     * observedTime and observedTemperature play no part.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((lat == null) ? 0 : lat.hashCode());
        result = prime * result + ((lon == null) ? 0 : lon.hashCode());
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        Observation other = (Observation) obj;
        if (lat == null) {
            if (other.lat != null) {
                return false;
            }
        } else if (!lat.equals(other.lat)) {
            return false;
        }
        if (lon == null) {
            if (other.lon != null) {
                return false;
            }
        } else if (!lon.equals(other.lon)) {
            return false;
        }
        if (name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!name.equals(other.name)) {
            return false;
        }
        return true;
    }
    

    public String getObservedTime() {
        return observedTime;
    }

	/**
	 * Replaces the coordinate strings with the text of the town location's values. Because lat and
	 * lon feed hashCode and equals, an instance held in a hash-based collection must not be
	 * updated in place.
	 */
	public void upadteLatLng(TownLocation townLocation) {
		lat = String.valueOf(townLocation.getLat());
		lon = String.valueOf(townLocation.getLng());
	}

}

package com.lanvolix.kryten.dto.trafficcam;

import com.google.android.maps.GeoPoint;
import com.google.gson.annotations.SerializedName;

/**
 * One traffic camera of a city: where it is, what it is called and the URL of its latest image.
 * Equality and hash use the camera's image URL.
 */
public class TrafficCamData {

    @SerializedName("location")
    private String location;

    @SerializedName("camURL")
    private String camURL;

    @SerializedName("lat")
    private double lat;

    @SerializedName("long")
    private double lon;

    public String getLocation() {
        return location;
    }

    public String getCamURL() {
        return camURL;
    }

    /** Degrees scaled to microdegrees, as GeoPoint takes them. */
    public GeoPoint getGeoPoint() {
        return new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
    }

    @Override
    public int hashCode() {
        return camURL == null ? 0 : camURL.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        TrafficCamData other = (TrafficCamData) obj;
        return camURL == null ? other.camURL == null : camURL.equals(other.camURL);
    }
}

package com.lanvolix.kryten.dto.town;

import com.google.gson.annotations.SerializedName;

/**
 * A town's centre, as listed in raw/locations_repository (keyed by town name).
 */
public class TownLocation {

    @SerializedName("lat")
    private double lat;

    @SerializedName("lng")
    private double lng;

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}

/*
 * Gson target for the home page json: forecasts keyed by the names in the forecastData object, and
 * string lists of locations keyed by region under locations.
 */
package com.lanvolix.kryten.dto.home;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * Json unmarshalling and encapsulation of data behind the home page.
 * 
 * 
 */
public class HomePageData {

    /**
     * Null until deserialized or set. The map keys come straight from the field names of the json
     * object.
     */
    @SerializedName("forecastData")
    private Map<String, Forecast> forecasts;

    @SerializedName("locations")
    private Map<String, List<String>> locationsByRegion;

    public Map<String, List<String>> getLocationsByRegion() {
        return locationsByRegion;
    }

    public void setLocationsByRegion(
            Map<String, List<String>> locationsByRegion) {
        this.locationsByRegion = locationsByRegion;
    }

    public Map<String, Forecast> getForecasts() {
        return forecasts;
    }

    public void setForecasts(Map<String, Forecast> forecasts) {
        this.forecasts = forecasts;
    }

}

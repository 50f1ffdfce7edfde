/*
 * Gson target for location observations grouped by region under the json key locations. Callers
 * take either one region's list or a flattened map from name to Observation.
 */
package com.lanvolix.kryten.dto.map;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * POJO for json data unmarshalling
 * 
 */
public class LocationObsData {
    @SerializedName("locations")
    private Map<String, List<Observation>> locationsByRegion;

    /**
     * Region strings for getLocationsByRegion; a lookup finds data only if the json uses the same
     * key.
     */
    public static String NORTH_ISLAND = "North Island";
    public static String SOUTH_ISLAND = "South Island";

    public List<Observation> getLocationsByRegion(String region) {
        List<Observation> locations = locationsByRegion.get(region);
        return locations;
    }

    public Map<String, Observation> getLocations() {
        Map<String, Observation> result = new HashMap<String, Observation>();

        // Both methods need the locations key to have been present. If two observations share a
        // name, the one put last wins, which follows the map's key order.
        Set<String> regions = locationsByRegion.keySet();
        for (String region : regions) {
            List<Observation> observations = locationsByRegion.get(region);

            for (Observation obs : observations) {
                result.put(obs.getName(), obs);
            }
        }

        return result;
    }
}

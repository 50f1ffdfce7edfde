package com.lanvolix.kryten.activity.town;

import android.content.Context;
import android.location.Location;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvolix.kryten.R;
import com.lanvolix.kryten.dto.town.TownLocation;
import com.lanvolix.kryten.util.MiscUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * This class uses the raw/locations_repository.json file to hold the town location data as a hash table.
 */
public class TownLocationRepository {

    /**
     * Keys are the town names exactly as written in the JSON; lookups match them exactly.
     */
    private Map<String, TownLocation> townLocations;

    //Loads the town locations from the raw locations_repository resource.
    public TownLocationRepository(Context context) {
        try (InputStream is = context.getResources().openRawResource(R.raw.locations_repository);
             // The charset is given explicitly so town names decode the same way whatever the
             // device default is.
             Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"))) {
            Gson gson = new Gson();

            Type t = new TypeToken<Map<String, TownLocation>>() {
            }.getType();

            this.townLocations = gson.fromJson(reader, t);

        } catch (IOException e) {
             MiscUtils.log_debug("TownLocationRepository", "Can not read from locations_repository.json");
              // Rethrown unchecked, so the repository is never left half built. Malformed JSON
              // surfaces as Gson's own runtime exception and does not pass through this catch.
              throw new RuntimeException("Can not read from locations_repository.json", e);
        }
    }

    /**
     * This method returns the name of the town that is closest to the specified geo location
     * within the limit of the geographical perimeter of New Zealand.
     *
     * @param gpsLocation The Location object containing latitude and longitude GPS fields
     * @return The name of the nearest town to given location whereby Auckland is concluded upon when location is
     * outside the extremes of NZ, Null if locations repository is empty, otherwise the name of some location within NZ.
     */
    public String getNearestTown(Location gpsLocation) {
        // Any real distance is below this, so the first town checked always becomes the first
        // candidate.
        float minimumDistance = Float.MAX_VALUE; // Practically very big, effectively positive infinity
        String nearestTown = null; // Stays null only if there are no locations

        // This runs before the loop, so Auckland is returned for outside points even when the
        // repository is empty.
        if ( ! isInsideNZ(gpsLocation)) {
            nearestTown = "Auckland"; // Default town for locations outside NZ
            return nearestTown;
        }

        // Iterate over all the towns presently in the repository
        for (String townName : townLocations.keySet()) {

            TownLocation townLocation = townLocations.get(townName);

            // Get the distance from this towns location to the provided Geo location
            float distance = distFrom(townLocation, gpsLocation);

            // Strict less-than: with equal distances, the town met first in map iteration order
            // wins.
            if (distance < minimumDistance) {
                minimumDistance = distance;
                nearestTown = townName;
            }
        }

        return nearestTown;
    }

    /**
     * Takes the location and verifies if it should be considered inside NZ coordinates.
     * @param gpsLocation The current location given whereby any longitude within -180 to -175.1 degrees runs to
     *                    the south west pacific and should be considered in NZ.
     * @return true if the location should be given inside NZ.
     */
    private boolean isInsideNZ(Location gpsLocation) {

        double longitude = gpsLocation.getLongitude();
        double latitude = gpsLocation.getLatitude();

        // Two longitude ranges span the antimeridian: 178.0 and -176.0 are inside, 160.0 is not.
        // Latitudes are negative, so -36.8 passes and -30.0 fails.
        boolean longitudeOk = 161.7 <= longitude && longitude <= 180 || -180 <= longitude && longitude <= -175.1;
        boolean latitudeOk = -33.2 >= latitude && latitude >= -53.5;

        return (longitudeOk && latitudeOk);
    }

    /**
     * Calculates the great circle distance across the sphere between two points given their locations (latitude, longitude).
     * The earth radius is given in miles and the result is converted to meters.
     * @param townLocation Internal repository representation of town lat / long.
     * @param gpsLocation The current location given by android.
     * @return The distance between the two points in meters.
     */
    private float distFrom(TownLocation townLocation, Location gpsLocation) {
        // Radius in miles, so dist is in miles. A 1 degree latitude difference gives 3958.75 ×
        // 0.017453 ≈ 69.09 mi, ≈ 111,170 m after conversion.
        double earthRadius = 3958.75;
        double dLat = Math.toRadians(gpsLocation.getLatitude() - townLocation.getLat());
        // No wrapping is needed. Longitudes 179.9 and -179.9 give 359.8°, and sin² of half that
        // equals sin² of half 0.2°.
        double dLng = Math.toRadians(gpsLocation.getLongitude() - townLocation.getLng());
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(townLocation.getLat())) * Math.cos(Math.toRadians(gpsLocation.getLatitude())) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // The atan2 form keeps precision for short distances, where acos would lose it.
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

        final double dist = earthRadius * c;

        // An integer factor, slightly under the 1609.344 m mile, so results are about 0.02% short.
        final int meterConversion = 1609;

        return new Float(dist * meterConversion);
    }

    /**
     * Retrieves the underlying town location information for a given town.
     * @param town The town to find the location for.
     * @return The town location which can be null if no such location is found for the town.
     */
    public TownLocation getTownLocation(String town) {
        // Returns null for a name that is not an exact key.
        return townLocations.get(town);
    }
}

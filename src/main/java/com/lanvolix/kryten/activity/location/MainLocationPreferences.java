/*
 * Keeps three settings in one private SharedPreferences file: whether to use GPS, a default
 * location name and an "initialised" flag. Each getter reads with a fallback (GPS on, "Auckland",
 * not initialised) and logs what it read. Each setter writes through an editor with apply(), so
 * later reads on this object see the new value at once while the disk write happens in the
 * background. The GPS choice is stored as one of two strings, not as a boolean.
 */
package com.lanvolix.kryten.activity.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class MainLocationPreferences {

    private static final String TAG = "MainLocationPreferences";
    private static final String DEFAULT_LOCATION_KEY = "DEFAULT_LOCATION_KEY";
    private static final String GPS_PREFS_ID = "GPS_PREFERENCES";
    private static final String USE_GPS_KEY = "USE_GPS";
    private static final String INIT_KEY = "INIT_KEY";
    /**
     * Stored string values for the GPS setting; public so callers can compare against them.
     */
    public static final String USE_GPS_VAL = "GPS_YES";
    public static final String NO_GPS_VAL = "GPS_FINAL";
    private static final String DEFAULT_GPS_VAL = USE_GPS_VAL;
    private Context theContext;

    public MainLocationPreferences(Context aContext) {
        theContext = aContext;
    }

    private SharedPreferences getSharedPreferences() {
        return theContext.getSharedPreferences(GPS_PREFS_ID, Context.MODE_PRIVATE);
    }

    public boolean getUseGPS() {
        // A missing key yields USE_GPS_VAL, so a fresh install reads as GPS on.
        String value = getSharedPreferences().getString(USE_GPS_KEY, DEFAULT_GPS_VAL);
        Log.i(TAG, "getUseGPS() = "+value);
        // The case-insensitive match makes any stored value other than USE_GPS_VAL, including
        // NO_GPS_VAL, read as false.
        return USE_GPS_VAL.equalsIgnoreCase(value);
    }

    public boolean isInitialised() {
        final boolean initialized = getSharedPreferences().getBoolean(INIT_KEY, false);
        Log.i(TAG, "isInitialised() = " + initialized);
        return initialized;
    }

    public String getDefaultLocation() {
        final SharedPreferences preferences = getSharedPreferences();
        String locationToday = preferences.getString(DEFAULT_LOCATION_KEY, "Auckland");
        Log.i(TAG, "getFixedLocation() = " + locationToday);
        return locationToday;
    }


    public void setDefaultLocation(String locationName) {
        getSharedPreferences().edit().putString(DEFAULT_LOCATION_KEY, locationName).apply();
    }

    public void setUseGPS(boolean shouldUseGPS) {
        SharedPreferences.Editor favoriteLocationEditor = getSharedPreferences().edit();
        favoriteLocationEditor.putString(USE_GPS_KEY, shouldUseGPS ? USE_GPS_VAL: NO_GPS_VAL).apply();
    }

    public void setInitialised(boolean init) {
        getSharedPreferences().edit().putBoolean(INIT_KEY, init).apply();
    }
}

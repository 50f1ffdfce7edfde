/*
 * Shared app-wide constants: a default location name, request codes for a snapshot share intent
 * and for location and storage permission requests, the permission arrays sent with those
 * requests, and a forced-update interval.
 */
package com.lanvolix.kryten;

import android.Manifest;

public class Constants {

    public static final String DEFAULT_LOCATION = "Auckland";

    public static final int SHARE_SNAPSHOT_INTENT = 8816;

    /**
     * 60 * 1000 ms, so the forced-update interval below works out to 180000 ms.
     */
    public static final long MINUTES_IN_MS = 60 * 1000;

    //Force update for main app after this interval
    public static final long FORCE_MAIN_APP_UPDATE_INTERVAL_MILLIS = 3 * MINUTES_IN_MS;

    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 4414;


    public static final String[] LOCATION_PERMISSIONS_TO_REQUEST = {
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION};

    public static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 4415;

    public static final String[] WRITE_EXTERNAL_STORAGE_TO_REQUEST = {
           Manifest.permission.WRITE_EXTERNAL_STORAGE};
}

/*
 * Resolves a place name to an address off the UI thread, using Android's Geocoder with an English,
 * New Zealand locale. Only the first match is considered, and it is kept only when its country
 * name equals "New Zealand". The address, or null, is then passed to
 * MapViewController.loadSearchResult on the UI thread. It is started with execute(name); only the
 * first parameter is read.
 */
package com.lanvolix.kryten.activity.map;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.lanvolix.kryten.util.MiscUtils;
import com.lanvolix.kryten.util.ValidationUtils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GeoCoderTask extends AsyncTask<String, Void, Address> {

    static final int MAX_RESULT = 1;
    private Geocoder geoCoder;
    private MapViewController mapViewController;


    public GeoCoderTask(Activity activity, MapViewController mapViewController) {
        ValidationUtils.notNull("The argument activity can not be null", activity);
        ValidationUtils.notNull("The argument mapViewController can not be null", mapViewController);
        this.mapViewController = mapViewController;
        geoCoder = new Geocoder(activity, new Locale("en", "NZ"));
    }

    @Override
    protected Address doInBackground(String... params) {
        Address result = null;
        try {
            // The bounding box runs from lower-left latitude -56, longitude 157 to upper-right
            // latitude -30, longitude -175.
            List<Address> response = geoCoder.getFromLocationName(params[0],
                    MAX_RESULT,
                    -56,
                    157,
                    -30,
                    -175);
            if (response != null && response.size() > 0) {
                result = response.get(0);
                // An exact, case-sensitive comparison; any other country or a missing name
                // discards the match.
                if (!"New Zealand".equals(result.getCountryName())) {
                    result = null;
                }
            }
        } catch (IOException e) {
            // A geocoder I/O failure leaves result null, so the controller sees the same outcome
            // as "no match".
            MiscUtils.log_debug("GeoCoderTask", "IOException");
        }

        return result;
    }


    @Override
    protected void onPostExecute(Address result) {
        mapViewController.loadSearchResult(result);
    }
}

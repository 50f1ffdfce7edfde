package com.lanvolix.kryten.appwidget.services;

import androidx.work.ListenableWorker;

import com.lanvolix.kryten.App;
import com.lanvolix.kryten.model.GeoPoint;
import com.lanvolix.kryten.model.Location;
import com.lanvolix.kryten.service.broker.LocationBroker;

import java.util.List;
import java.util.concurrent.TimeUnit;

import logging.Logger;
import widget2.MetWidgetProvider;

/**
 * The widget refresh that WidgetUpdateWorker runs: reloads each saved location and, when asked,
 * the weather at the device's location. The broker hands every result or failure on to the
 * widgets.
 */
public class WidgetUpdateHelper {
    public static final String KEY_SAVED_LOCATIONS = "savedLocs";
    public static final String KEY_USERS_LOCATION = "userLoc";

    private final App app;

    public WidgetUpdateHelper(App app) {
        this.app = app;
    }

    /**
     * Blocks until every load has finished, so it must run off the main thread. A failed location
     * does not stop the others, and the work always succeeds.
     */
    public ListenableWorker.Result update(List<Location> locations, Boolean withUserLocation) {
        LocationBroker broker = app.getBroker();
        for (Location location : locations) {
            try {
                broker.refreshWeather(location, false, true).blockingGet();
            } catch (Exception e) {
                if (MetWidgetProvider.logErrors) {
                    app.getUi().report(e, e.getMessage());
                }
            }
        }
        if (withUserLocation) {
            try {
                // Waits up to 25 s for a fix, then fetches the weather there.
                app.getLocationProvider().getLocationObservable()
                        .firstOrError()
                        .timeout(25, TimeUnit.SECONDS)
                        .flatMap(fix -> broker.fetchWeather(GeoPoint.fromLocation(fix), true))
                        .blockingGet();
            } catch (Exception e) {
                Logger.warn("WidgetUpdateHelper", "Failed to get users location");
                MetWidgetProvider.reportLocationUpdateError(app, true, null, e);
            }
        }
        return ListenableWorker.Result.success();
    }
}

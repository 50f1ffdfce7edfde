/*
 * An axis-aligned box in microdegree (E6) coordinates, given by a centre and full latitude and
 * longitude spans. isIncluded tests a point against four edges, each half a span from the centre.
 * Points on an edge count as inside.
 */
package com.lanvolix.kryten.activity.map;

import com.google.android.maps.GeoPoint;
import com.lanvolix.kryten.util.ValidationUtils;

public class BoundingCoordinate {
    private GeoPoint center;
    private int latSpan;
    private int lonSpan;

    public BoundingCoordinate(GeoPoint center, int latSpan, int lonSpan) {
        ValidationUtils.notNull("The argument nw can not be null", center);
        this.center = center;
        this.latSpan = latSpan;
        this.lonSpan = lonSpan;
    }

    /**
     * Each edge is recomputed from the centre on every call.
     */
    public boolean isIncluded(GeoPoint geoPoint) {
        return getSouth() <= geoPoint.getLatitudeE6() &&
                geoPoint.getLatitudeE6() <= getNorth() &&
                getWest() <= geoPoint.getLongitudeE6() &&
                geoPoint.getLongitudeE6() <= getEast();
    }

    private int getNorth() {
        // Integer halving truncates, so with centre 0 and span 5 the edges are 2 and -2.
        return center.getLatitudeE6() + latSpan / 2;
    }

    private int getSouth() {
        return center.getLatitudeE6() - latSpan / 2;
    }

    private int getWest() {
        return center.getLongitudeE6() - lonSpan / 2;
    }

    private int getEast() {
        return center.getLongitudeE6() + lonSpan / 2;
    }
}

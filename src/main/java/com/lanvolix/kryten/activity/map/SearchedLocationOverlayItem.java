/*
 * A plain OverlayItem for a searched point that passes point, title and snippet to its base class
 * unchanged.
 */
package com.lanvolix.kryten.activity.map;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

public class SearchedLocationOverlayItem extends OverlayItem {

    public SearchedLocationOverlayItem(GeoPoint point, String title, String snippet) {
        super(point, title, snippet);
    }

}

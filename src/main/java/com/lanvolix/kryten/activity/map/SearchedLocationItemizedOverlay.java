/*
 * Shows at most one searched-location pin: each add clears the list before storing the new item
 * and calls populate so the base overlay re-reads size and createItem. Drawing always skips the
 * shadow pass.
 */
package com.lanvolix.kryten.activity.map;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;

import java.util.ArrayList;

public class SearchedLocationItemizedOverlay extends ItemizedOverlay<SearchedLocationOverlayItem> {
    private ArrayList<SearchedLocationOverlayItem> overlayItems = new ArrayList<SearchedLocationOverlayItem>();

    public SearchedLocationItemizedOverlay(Drawable defaultMarker) {
        super(boundCenterBottom(defaultMarker));
        // Populating the empty list starts the overlay with a size of zero.
        this.populate();
    }

    @Override
    protected SearchedLocationOverlayItem createItem(int index) {
        return overlayItems.get(index);
    }

    public int size() {
        return overlayItems.size();
    }

    public void addOverlayItem(SearchedLocationOverlayItem searchedLocationOverlayItem) {
        // Clearing first replaces the previous search pin instead of adding another one.
        overlayItems.clear();
        overlayItems.add(searchedLocationOverlayItem);
        populate();
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        super.draw(canvas, mapView, false);
    }
}

// Stand-in for Google Maps API v1 (com.google.android.maps, in no registry): OverlayItem.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

public class OverlayItem {
    protected final GeoPoint mPoint;
    protected final String mTitle;
    protected final String mSnippet;
    private Drawable marker;

    public OverlayItem(GeoPoint point, String title, String snippet) {
        mPoint = point;
        mTitle = title;
        mSnippet = snippet;
    }

    public GeoPoint getPoint() {
        return mPoint;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSnippet() {
        return mSnippet;
    }

    public void setMarker(Drawable marker) {
        this.marker = marker;
    }

    /** null: the overlay's default marker is drawn. */
    public Drawable getMarker(int stateBitset) {
        return marker;
    }
}

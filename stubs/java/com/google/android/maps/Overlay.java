// Stand-in for Google Maps API v1 (com.google.android.maps, in no registry): Overlay.
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    }

    public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
        draw(canvas, mapView, shadow);
        return false;
    }

    public boolean onTap(GeoPoint p, MapView mapView) {
        return false;
    }
}

// Stand-in for Google Maps API v1 (com.google.android.maps, in no registry): Projection.
package com.google.android.maps;

import android.graphics.Point;

public interface Projection {
    Point toPixels(GeoPoint in, Point out);

    GeoPoint fromPixels(int x, int y);
}

// Stand-in for Google Maps API v1 (com.google.android.maps, in no registry): the Activity base that hosts a MapView.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
    protected abstract boolean isRouteDisplayed();
}

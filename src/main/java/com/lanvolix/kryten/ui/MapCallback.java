package com.lanvolix.kryten.ui;

import android.app.PendingIntent;

import com.google.android.gms.maps.model.LatLngBounds;

import com.google.android.gms.maps.CameraUpdate;

/**
 * Each callback carries one map property, so type, bounds and each zoom limit arrive
 * independently.
 */
public interface MapCallback {

  void onMapTypeChanged(CameraUpdate mapType);

  void onBoundsChanged(LatLngBounds bounds);

  void onMaxZoomChanged(float maxZoom);

  void onMinZoomChanged(float minZoom);

  void onPendingIntentReady(PendingIntent pendingIntent);

  boolean isMapReady();
}

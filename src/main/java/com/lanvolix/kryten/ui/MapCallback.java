package com.lanvolix.kryten.ui;

import android.app.PendingIntent;

import com.google.android.gms.maps.model.LatLngBounds;

import com.google.android.gms.maps.CameraUpdate;

/**
 * Each callback carries one map property, so camera update, bounds and each zoom limit arrive
 * independently.
 */
public interface MapCallback {

  void onCameraUpdate(CameraUpdate cameraUpdate);

  void onBoundsChanged(LatLngBounds bounds);

  void onMaxZoomChanged(float maxZoom);

  void onMinZoomChanged(float minZoom);

  void onPendingIntentReady(PendingIntent pendingIntent);

  boolean isMapReady();
}

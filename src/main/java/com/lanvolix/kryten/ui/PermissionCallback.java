/*
 * Receives permission outcomes keyed by PermissionType, a rationale request and a location toggle;
 * resultsOf builds the results map.
 */
package com.lanvolix.kryten.ui;

import com.lanvolix.kryten.ui.PermissionRequester.PermissionType;

import java.util.HashMap;
import java.util.Map;

public interface PermissionCallback {

  void onPermissionResults(Map<PermissionType, PermissionResult> results);

  void onRequestRationale();

  void setLocationEnabled(boolean enabled);

  enum PermissionResult {
    Granted,
    Denied,
    PermanentlyDenied;

    public static Map<PermissionType, PermissionResult> resultsOf(PermissionResult general,
        PermissionResult location,
        PermissionResult background) {
      // All is always put, even with a null general; location and background keys appear only when
      // non-null.
      final Map<PermissionType, PermissionResult> results = new HashMap<>();
      results.put(PermissionType.All, general);
      if (location != null) {
        results.put(PermissionType.Location, location);
      }
      if (background != null) {
        results.put(PermissionType.BackgroundAccess, background);
      }
      return results;
    }
  }
}

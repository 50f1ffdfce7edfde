/*
 * Requests a PermissionType, whose integer code identifies it and whose fromFlags chooses what is
 * still missing.
 */
package com.lanvolix.kryten.ui;

import android.app.PendingIntent;

import com.lanvolix.kryten.AppSettings;

public interface PermissionRequester {

  void requestPermission(PermissionType type);

  void setPendingIntent(PendingIntent intent);

  void onPermissionsCleared();

  enum PermissionType {
    Location(10),
    BackgroundAccess(11),
    All(12);

    public final int code;

    PermissionType(int code) {
      this.code = code;
    }

    public static PermissionType fromState(AppSettings state) {
      return fromFlags(state.isLocationPermissionGranted(), state.isBackgroundLocationGranted());
    }

    /**
     * Neither flag gives All, only background granted gives Location, only location granted gives
     * BackgroundAccess, and both granted give null, meaning nothing to request.
     */
    public static PermissionType fromFlags(boolean locationGranted, boolean backgroundGranted) {
      if ((!locationGranted) && (!backgroundGranted)) {
        return All;
      } else if (!locationGranted) {
        return Location;
      } else if (!backgroundGranted) {
        return BackgroundAccess;
      } else {
        return null;
      }
    }

    /**
     * Searches the three codes in order; an unmatched code returns null.
     */
    public static PermissionType fromCode(int code) {
      for (PermissionType type : values()) {
        if (type.code == code) {
          return type;
        }
      }
      return null;
    }

    /**
     * All counts as both background and location.
     */
    public boolean includesBackground() {
      return this == BackgroundAccess || this == All;
    }

    public boolean includesLocation() {
      return this == Location || this == All;
    }
  }
}

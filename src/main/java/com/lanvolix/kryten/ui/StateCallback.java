/*
 * Passes a single active or inactive flag to a listener.
 */
package com.lanvolix.kryten.ui;

public interface StateCallback {

  void onStateChanged(boolean isActive);
}

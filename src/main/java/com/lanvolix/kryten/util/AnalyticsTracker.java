/*
 * Sends screen views and custom events to Firebase Analytics, logging each through Logger and,
 * when the app is in test mode, also showing it in a long toast. Events are built by calling
 * newEvent, which returns an EventBuilder that fills its own Bundle; send passes that Bundle
 * through the static dispatchEvent to the private sendEvent. trackScreen and sendEvent catch and
 * drop any exception, so a failed analytics call never reaches the caller. The source-retention
 * annotations only tag which strings are meant as screen names, event names or keys, and have no
 * effect at runtime.
 */
package com.lanvolix.kryten.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.widget.Toast;

import com.bluelinelabs.conductor.Controller;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lanvolix.kryten.App;
import com.lanvolix.kryten.model.Location;
import com.lanvolix.kryten.ui.home.location.HomeLocationItem;

import logging.Logger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AnalyticsTracker {

  private final FirebaseAnalytics firebaseAnalytics;

  public AnalyticsTracker(Application app) {
    this.firebaseAnalytics = FirebaseAnalytics.getInstance(app);
  }

  public void trackScreen(
      Activity activity,
      @ScreenName String screenName,
      Class<? extends Controller> screenClass) {
    // A null activity is logged with a new NullPointerException, and the method returns before any
    // toast or Firebase call.
    if (activity == null) {
      Logger.error(
          AnalyticsTracker.this.getClass().getSimpleName(),
          new NullPointerException(),
          "Set screen failed as provided activity instance was null");
      return;
    }
    try {
      Logger.debug(getClass().getSimpleName(), "Setting current screen \"%s\"", screenName);
      if (App.getSharedInstance().isTestMode()) {
        Toast.makeText(activity, "Analytics: Screen=" + screenName, Toast.LENGTH_LONG).show();
      }
      // The screen class goes to Firebase as its simple name, or as null when no class was given.
      firebaseAnalytics.setCurrentScreen(
          activity, screenName, screenClass == null ? null : screenClass.getSimpleName());
    } catch (Exception ignored) {
      // no-op
    }
  }

  private void sendEvent(@EventName String eventName, Bundle params) {
    try {
      Logger.debug(getClass().getSimpleName(), "Sending event \"%s\", params: %s ", eventName, params);
      if (App.getSharedInstance().isTestMode()) {
        Toast.makeText(App.getSharedInstance(), "Analytics: Event=" + eventName + "\n" + ExtensionsKt.bundleToLogString(params), Toast.LENGTH_LONG).show();
      }

      firebaseAnalytics.logEvent(eventName, params);
    } catch (Exception ignored) {
      // no-op
    }
  }

  public EventBuilder newEvent(@EventName String event) {
    return new EventBuilder(this, event);
  }

  public static class EventBuilder {

    private final AnalyticsTracker tracker;

    final String eventName;

    /**
     * Each put replaces any earlier value under the same key, so the last add for a key is the one
     * sent.
     */
    final Bundle params = new Bundle();

    private EventBuilder(AnalyticsTracker tracker, @EventName String eventName) {
      this.tracker = tracker;
      this.eventName = eventName;
    }

    public EventBuilder withLocation(Location location) {
      if (location != null) {
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, location.getNiceName());
        params.putString("item_region", location.getForecastName());
        params.putBoolean("user_location_based", location.isCurrentLocation());
      }
      return this;
    }

    public EventBuilder withSelectedLocation(HomeLocationItem item) {
      if (item != null) {
        withLocation(item.getLocation());
        // This replaces the user_location_based flag just written from the location, so the item's
        // own flag is what gets sent.
        params.putBoolean("user_location_based", item.isCurrentLocation());
      }
      return this;
    }

    public EventBuilder addInt(@ParamKey String key, int value) {
      this.params.putInt(key, value);
      return this;
    }

    public EventBuilder addString(@ParamKey String key, String value) {
      this.params.putString(key, value);
      return this;
    }

    public void send() {
      dispatchEvent(tracker, eventName, params);
    }
  }

  /**
   * Static bridge that lets EventBuilder reach the tracker's private sendEvent.
   */
  static void dispatchEvent(AnalyticsTracker analyticsTracker, @EventName String eventName, Bundle params) {
    analyticsTracker.sendEvent(eventName, params);
  }

  @Retention(RetentionPolicy.SOURCE)
  public @interface ScreenName {}

  @Retention(RetentionPolicy.SOURCE)
  public @interface ParamKey {}

  @Retention(RetentionPolicy.SOURCE)
  public @interface ItemType {}

  @Retention(RetentionPolicy.SOURCE)
  public @interface Category {}

  @Retention(RetentionPolicy.SOURCE)
  public @interface Source {}

  @Retention(RetentionPolicy.SOURCE)
  public @interface EventName {}
}

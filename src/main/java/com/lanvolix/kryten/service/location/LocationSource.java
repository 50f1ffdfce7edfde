package com.lanvolix.kryten.service.location;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.PendingIntent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Pair;
import android.widget.Toast;

import api.ApiException;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.lanvolix.kryten.App;
import com.lanvolix.kryten.AppSettings;
import com.lanvolix.kryten.ui.ErrorHandler;
import com.lanvolix.kryten.util.IntentUtils;

import service.error.LocationError;

import fe.b_2;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableEmitter;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableSource;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import network.NetworkUtils;

import z7.g_2;
import z7.h_2;
import z7.i_2;

/**
 * Merges fused-client updates and LocationManager listeners into one shared location stream.
 * enabledSubject reports whether updates are running.
 */
public class LocationSource {

  private static final String TAG = "LocationSource";

  /**
   * Keyed by provider name. Every read and write synchronizes on this map.
   */
  private final Map<String, LocationListener> listeners = new HashMap<>();
  /**
   * Starts false. It turns true when updates are requested and false on unsubscribe or on any
   * stream error.
   */
  private final ef.a_2<Boolean> enabledSubject = ef.a_2.d(false);
  private final Observable<Location> locationObservable;

  @SuppressLint("MissingPermission")
  public LocationSource(Application application, AppSettings settingsHelper, LocationManager manager, boolean hasLocationSupport) {
    this.application = application;
    this.settingsHelper = settingsHelper;
    this.locationManager = manager;

    // Location updates start only after the settings check completes. replay(1) hands the latest
    // location to later subscribers.
    this.locationObservable = checkSettingsCompletable()
        .l(b_2.c())
        .d(
            Observable.<LocationEvent>create(this::requestLocationUpdates)
                .debounce(LocationSource::debounceSelector)
                .map(LocationSource::toLocation)
                .onErrorResumeNext(this::onLocationError)
                .replay(1)
                .b()
        )
    ;
  }

  public boolean hasLocationFeature() {
    final PackageManager pm = App.getSharedInstance().getPackageManager();
    return pm.hasSystemFeature(PackageManager.FEATURE_LOCATION) || pm.hasSystemFeature(PackageManager.FEATURE_LOCATION_NETWORK);
  }

  /**
   * Registers only when no listeners are held, so repeated calls don't stack. The first fix from
   * any provider stops all of them.
   */
  @SuppressLint("MissingPermission")
  private void startLocationUpdates() {
    synchronized (listeners) {
      if (listeners.isEmpty()) {
        try {
          log.Logger.info(TAG, "Requesting location update from LocationManager");
          for (final String provider : PROVIDERS) {
            final LocationListener listener = new LocationListener() {
              @Override
              public void onLocationChanged(Location location) {
                log.Logger.debugFormat(TAG, "Received location (%s) from %s", location, provider);
                if (App.getSharedInstance().isDebugBuild()) {
                  Toast.makeText(application, "Got LM location from " + provider + " (" + location.getLatitude() + ", " + location.getLongitude() + ")", Toast.LENGTH_SHORT).show();
                }
                stopLocationUpdates();
              }

              @Override
              public void onProviderEnabled(String provider) {
                log.Logger.debugFormat(TAG, "onProviderEnabled(%s)", provider);
              }

              @Override
              public void onProviderDisabled(String provider) {
                log.Logger.debugFormat(TAG, "onProviderDisabled(%s)", provider);
              }

              @Override
              public void onStatusChanged(String provider, int status, Bundle extras) {
                log.Logger.debugFormat(TAG, "onStatusChanged(%s): %d", provider, status);
              }
            };

            try {
              // A minimum time and distance of 0 ask for every update. On failure the listener is
              // dropped, so the map holds only registered ones.
              locationManager.requestLocationUpdates(provider, 0, 0, listener);
              listeners.put(provider, listener);
            } catch (Throwable error) {
              listeners.remove(provider);
              locationManager.removeUpdates(listener);

              log.Logger.error(TAG, "Failed to request location updates from " + provider, error);
            }
          }
        } catch (Throwable error) {
          final ErrorHandler ui = App.getSharedInstance().getUi();
          ui.log("Failed to get any location updates");
          ui.report(error, error.getMessage());

          log.Logger.error(TAG, "Failed to request location updates. Something went wrong ", error);

          // Unregisters whichever providers did succeed before the failure.
          stopLocationUpdates();
        }
      } else {
        log.Logger.debug(TAG, "Already requesting update from LocationManager");
      }
    }
  }

  /**
   * With nothing registered, this only logs.
   */
  private void stopLocationUpdates() {
    synchronized (listeners) {
      if (!listeners.isEmpty()) {
        log.Logger.info(TAG, "Stopping location updates from LocationManager");
        for (LocationListener listener : listeners.values()) {
          locationManager.removeUpdates(listener);
        }
        listeners.clear();
      } else {
        log.Logger.debug(TAG, "Updates from LocationManager already stopped");
      }
    }
  }

  public Observable<Boolean> getEnabled() {
    return enabledSubject;
  }

  public Observable<Location> getLocationObservable() {
    return locationObservable;
  }

  private Completable checkSettingsCompletable() {
    return Completable.create(this::checkSettings);
  }

  /**
   * Permission missing gives LocationError 4. A failed services check gives 2 with an intent.
   * Otherwise the settings check decides the result.
   */
  private void checkSettings(final CompletableEmitter emitter) {
    final AppSettings settingsHelper = this.settingsHelper;

    if (settingsHelper.isLocationPermissionGranted()) {
      final App app = App.getSharedInstance();

      final e7.e_2 apiAvailability = e7.e_2.m();
      final int resultCode = apiAvailability.g(app);

      // 0 is ConnectionResult.SUCCESS
      if (resultCode == 0) {
        log.Logger.debug(TAG, "Checking settings");

        final z7.m_2 settingsClient = g_2.b(app);
        final LocationRequest locationRequest = app.getConfig().getLocationRequest();

        final h_2 settingsRequest = new h_2.a_2()
            .a(locationRequest)
            .b();

        final i8.i_2<i_2> task
            = settingsClient.o(settingsRequest);

        //noinspection ResultOfMethodCallIgnored
        task.g(settings -> onSettingsOk(emitter, settings))
            .e(error -> onSettingsError(emitter, error));
      } else {
        log.Logger.warnFormat(TAG, "API not available %s", apiAvailability.e(resultCode));

        // When no intent is offered, a fallback is used, so this error always carries one.
        PendingIntent pendingIntent = apiAvailability.c(app, resultCode, 1);
        if (pendingIntent == null) {
          pendingIntent = IntentUtils.createFallbackIntent(app);
        }

        emitter.onError(new LocationError(2, pendingIntent, "LocationSource-checkSettings-Play not available"));
      }
    } else {
      log.Logger.notice(TAG, "No permissions");

      emitter.onError(new LocationError(4, null, "LocationSource-checkSettings-Permission denied"));
    }
  }

  private static void onSettingsOk(final CompletableEmitter emitter, final i_2 locationSettingsResponse) {
    log.Logger.debug(TAG, "Settings ok");
    emitter.onComplete();
  }

  /**
   * An f7.i_2 failure gives LocationError 3 with data from that exception. Any other failure gives
   * 1 with no intent.
   */
  private static void onSettingsError(final CompletableEmitter emitter, final Exception error) {
    log.Logger.warnException(TAG, error, "Settings error");

    if (error instanceof f7.i_2) {
      final f7.i_2 exception = (f7.i_2) error;

      emitter.onError(new LocationError(3, exception.c(), "LocationSource-checkSettings-ResolvableApiException"));
    } else {
      emitter.onError(new LocationError(1, null, "LocationSource-checkSettings-checkLocationSettings error"));
    }
  }

  /**
   * An Empty event, or a location older than getMaxLocationAge, is held for one minute so a newer
   * event can replace it. A fresh location passes at once. Any other event type throws.
   */
  private static ObservableSource debounceSelector(LocationEvent event) {
    if (event == LocationEvent.Empty.INSTANCE) {
      log.Logger.debug(TAG, "Received unavailable event, debouncing...");
      return Observable.timer(1, TimeUnit.MINUTES, b_2.c());
    } else if (event instanceof LocationEvent.NewLocation) {
      final Location location = ((LocationEvent.NewLocation) event).getLocation();
      final Pair<Integer, TimeUnit> staleRequirement = App.getSharedInstance().getConfig().getMaxLocationAge();
      // For example, a max age of (5, MINUTES) gives 300,000,000,000 ns.
      final long staleNanos = staleRequirement.second.toNanos(staleRequirement.first);

      // Both sides use elapsed realtime, so changes to the wall clock don't skew the age.
      if ((SystemClock.elapsedRealtimeNanos() - location.getElapsedRealtimeNanos()) > staleNanos) {
        log.Logger.debug(TAG, "Received old location, debouncing...");
        return Observable.timer(1, TimeUnit.MINUTES, b_2.c());
      }

      log.Logger.debug(TAG, "Received fresh location, no need to debounce");
      return Observable.just(0L);
    } else {
      throw new IllegalStateException("Unsupported event: " + event);
    }
  }

  /**
   * An Empty event that outlives the debounce arrives here as UnsupportedEventException. Settings
   * are then re-checked and the failure is reported as no connection when the network is down,
   * otherwise as LocationError 1. Other errors pass through.
   */
  private ObservableSource onLocationError(Throwable error) {
    enabledSubject.onNext(false);

    if (error instanceof UnsupportedEventException) {
      return checkSettingsCompletable().d(
          Observable.create(emitter -> onConnectionError(error, emitter))
      );
    } else {
      return Observable.error(error);
    }
  }

  private void onConnectionError(final Throwable error, final ObservableEmitter<Object> emitter) {
    if (!NetworkUtils.isNetworkAvailable(application)) {
      emitter.onError(new ApiException(service.error.ErrorCode.NO_CONNECTION,
          error, null, false, null, null));
    } else {
      emitter.onError(new LocationError(1, null, "LocationSource-locationObservable-CheckSettingsException"));
    }
  }

  /**
   * Only NewLocation maps to a Location. Empty ends the stream through onLocationError.
   */
  private static Location toLocation(final LocationEvent event) throws UnsupportedEventException {
    //noinspection IfCanBeSwitch
    if (event instanceof LocationEvent.NewLocation) {
      return ((LocationEvent.NewLocation) event).getLocation();
    } else {
      throw new UnsupportedEventException();
    }
  }

  @SuppressLint("MissingPermission")
  private void requestLocationUpdates(final ObservableEmitter<LocationEvent> emitter) {
    log.Logger.debug(TAG, "Requesting location updates");
    enabledSubject.onNext(true);

    final App app = App.getSharedInstance();
    final z7.b_2 fusedLocationProviderClient = g_2.a(app);
    final LocationRequest locationRequest = app.getConfig().getLocationRequest();
    // Set once any last location exists, even one too old to emit. After that, "not available"
    // reports no longer emit Empty.
    final AtomicBoolean haveLocation = new AtomicBoolean(false);

    fusedLocationProviderClient.o()
        .c(task -> onLastLocation(app, emitter, haveLocation, task))
    ;

    final z7.e_2 locationCallback = new z7.e_2() {
      @Override
      public void b(LocationResult locationResult) {
        final Location location = locationResult.getLastLocation();
        log.Logger.debugFormat(TAG, "onLocationResult: %s, %s", location.getLatitude(), location.getLongitude());
        if (App.getSharedInstance().isDebugBuild()) {
          Toast.makeText(application, "Got fused location (" + location.getLatitude() + ", " + location.getLongitude() + ")", Toast.LENGTH_SHORT).show();
        }

        // Callbacks can still arrive after disposal. Emitting is skipped then.
        if (!emitter.isDisposed()) {
          emitter.onNext(new LocationEvent.NewLocation(location));
        }
      }

      @Override
      public void a(LocationAvailability locationAvailability) {
        if (!locationAvailability.isLocationAvailable()) {
          if (haveLocation.get()) {
            log.Logger.info(TAG, "onLocationAvailability(): Not available but location received");
          } else {
            log.Logger.warn(TAG, "onLocationAvailability(): Not available");

            if (!emitter.isDisposed()) {
              emitter.onNext(LocationEvent.Empty.INSTANCE);
            }
          }
        } else {
          log.Logger.debug(TAG, "onLocationAvailability(): Available");
        }
      }
    };

    // Fused callbacks are delivered on the main looper.
    fusedLocationProviderClient.q(locationRequest, locationCallback, Looper.getMainLooper());

    startLocationUpdates();

    // On cancel, removes the fused callback, stops the listeners and publishes enabled=false.
    emitter.setCancellable(() -> onLastUnsubscribed(fusedLocationProviderClient, locationCallback));
  }

  private void onLastUnsubscribed(z7.b_2 fusedLocationProviderClient, z7.e_2 locationCallback) {
    log.Logger.debug(TAG, "Last subscriber has unsub'd, stopping location updates");
    fusedLocationProviderClient.p(locationCallback);
    stopLocationUpdates();

    enabledSubject.onNext(false);
  }

  private void onLastLocation(App app, ObservableEmitter<LocationEvent> emitter, AtomicBoolean haveLocation, i8.i_2<Location> it) {
    try {
      final Location location = it.n();
      if (location != null) {
        final String logMessage = "Got prior fused location (" + location.getLatitude() + ", " + location.getLongitude() + ")";
        // This 15-minute limit is fixed and independent of the configured max age checked in
        // debounceSelector.
        if ((SystemClock.elapsedRealtimeNanos() - location.getElapsedRealtimeNanos()) < TimeUnit.MINUTES.toNanos(15)) {
          log.Logger.debug(TAG, logMessage);
          if (app.isDebugBuild()) {
            Toast.makeText(application, logMessage, Toast.LENGTH_SHORT).show();
          }
          emitter.onNext(new LocationEvent.NewLocation(location));
        } else {
          log.Logger.debug(TAG, "Prior location too old, ignoring");
        }
        haveLocation.set(true);
      } else {
        log.Logger.debug(TAG, "No last location");
      }
    } catch (Exception e) {
      log.Logger.error(TAG, "Failed to get last location", e);

      final ErrorHandler ui = app.getUi();
      ui.log("Failed to get last location");
      ui.report(e, e.getMessage());
    }
  }

  /**
   * Registered in this order. A provider that fails is skipped without blocking the rest.
   */
  private static final List<String> PROVIDERS = Arrays.asList(
      LocationManager.GPS_PROVIDER,
      LocationManager.NETWORK_PROVIDER,
      LocationManager.PASSIVE_PROVIDER
  );

  private Application application;
  private final AppSettings settingsHelper;
  private final LocationManager locationManager;

  /**
   * Thrown by toLocation for any event that isn't a location. onLocationError handles it
   * separately.
   */
  private static class UnsupportedEventException extends Exception {
  }

}

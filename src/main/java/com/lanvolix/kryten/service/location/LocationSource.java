/*
 * Supplies device locations as a shared RxJava stream backed by the fused location provider of
 * Google Play services. Each subscriber first runs a settings check (permission, Play services,
 * location settings) that either completes or fails with a LocationError. All subscribers then
 * share one upstream, which requests fused updates, starts raw LocationManager listeners, and
 * passes LocationEvent items through a staleness debounce and a map to Location. The latest
 * location is replayed to late subscribers, and when the upstream is disposed its cancellable
 * removes both kinds of updates. enabledSubject reports whether updates are requested, and the
 * listeners map is shared state guarded by its own lock.
 */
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

import service.exception.ApiException;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.lanvolix.kryten.App;
import com.lanvolix.kryten.AppSettings;
import com.lanvolix.kryten.ui.ErrorHandler;
import com.lanvolix.kryten.util.IntentUtils;

import service.error.LocationError;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.subjects.BehaviorSubject;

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

import app.util.NetworkUtils;


public class LocationSource {

  private static final String TAG = "LocationSource";

  /**
   * Keyed by provider name. An empty map means no LocationManager listener is registered, and both
   * start and stop use this as their guard. All access synchronizes on the map itself.
   */
  private final Map<String, LocationListener> listeners = new HashMap<>();
  /**
   * Starts false and becomes true when the shared upstream requests updates. It returns to false
   * on a stream error or when the upstream is disposed. Subscribers of getEnabled receive the
   * current value at once.
   */
  private final BehaviorSubject<Boolean> enabledSubject = BehaviorSubject.createDefault(false);
  private final Observable<Location> locationObservable;

  @SuppressLint("MissingPermission")
  public LocationSource(Application application, AppSettings settingsHelper, LocationManager manager, boolean hasLocationSupport) {
    this.application = application;
    this.settingsHelper = settingsHelper;
    this.locationManager = manager;

    // The settings check sits outside replay/refCount, so it runs again for each subscriber before
    // that subscriber joins the shared stream, and subscribeOn puts it on the main thread.
    // replay(1).refCount() connects the upstream on the first subscriber and hands later
    // subscribers the latest location. It disposes the upstream, running its cancellable, once the
    // count drops to zero.
    this.locationObservable = checkSettingsCompletable()
        .subscribeOn(AndroidSchedulers.mainThread())
        .andThen(
            Observable.<LocationEvent>create(this::requestLocationUpdates)
                .debounce(LocationSource::debounceSelector)
                .map(LocationSource::toLocation)
                .onErrorResumeNext(this::onLocationError)
                .replay(1)
                .refCount()
        )
    ;
  }

  /**
   * True if the device reports either the general location feature or the network location
   * feature. It reads the package manager of the shared App instance.
   */
  public boolean hasLocationFeature() {
    final PackageManager pm = App.getSharedInstance().getPackageManager();
    return pm.hasSystemFeature(PackageManager.FEATURE_LOCATION) || pm.hasSystemFeature(PackageManager.FEATURE_LOCATION_NETWORK);
  }

  @SuppressLint("MissingPermission")
  private void startLocationUpdates() {
    // If any listener is already registered the call only logs, so repeated connections do not
    // stack listeners.
    synchronized (listeners) {
      if (listeners.isEmpty()) {
        try {
          logging.Logger.info(TAG, "Requesting location update from LocationManager");
          for (final String provider : PROVIDERS) {
            // These listeners log and show a toast in debug builds. On their first fix they stop
            // every LocationManager listener, and the fix is not sent into the observable.
            final LocationListener listener = new LocationListener() {
              @Override
              public void onLocationChanged(Location location) {
                logging.Logger.debugFormat(TAG, "Received location (%s) from %s", location, provider);
                if (App.getSharedInstance().isDebugBuild()) {
                  Toast.makeText(application, "Got LM location from " + provider + " (" + location.getLatitude() + ", " + location.getLongitude() + ")", Toast.LENGTH_SHORT).show();
                }
                stopLocationUpdates();
              }

              @Override
              public void onProviderEnabled(String provider) {
                logging.Logger.debugFormat(TAG, "onProviderEnabled(%s)", provider);
              }

              @Override
              public void onProviderDisabled(String provider) {
                logging.Logger.debugFormat(TAG, "onProviderDisabled(%s)", provider);
              }

              @Override
              public void onStatusChanged(String provider, int status, Bundle extras) {
                logging.Logger.debugFormat(TAG, "onStatusChanged(%s): %d", provider, status);
              }
            };

            try {
              // Zero minimum time and distance ask for every update the provider offers. A
              // provider that throws is dropped from the map and the loop moves on to the next
              // one, so one failing provider does not stop the others.
              locationManager.requestLocationUpdates(provider, 0, 0, listener);
              listeners.put(provider, listener);
            } catch (Throwable error) {
              listeners.remove(provider);
              locationManager.removeUpdates(listener);

              logging.Logger.error(TAG, "Failed to request location updates from " + provider, error);
            }
          }
        } catch (Throwable error) {
          // Reached only on a failure outside the per-provider try. The error is reported to the
          // UI, and any listeners already registered are removed.
          final ErrorHandler ui = App.getSharedInstance().getUi();
          ui.log("Failed to get any location updates");
          ui.report(error, error.getMessage());

          logging.Logger.error(TAG, "Failed to request location updates. Something went wrong ", error);

          stopLocationUpdates();
        }
      } else {
        logging.Logger.debug(TAG, "Already requesting update from LocationManager");
      }
    }
  }

  private void stopLocationUpdates() {
    // Called both from a listener's first fix and from onLastUnsubscribed, hence the lock. When
    // the map is already empty the call only logs.
    synchronized (listeners) {
      if (!listeners.isEmpty()) {
        logging.Logger.info(TAG, "Stopping location updates from LocationManager");
        for (LocationListener listener : listeners.values()) {
          locationManager.removeUpdates(listener);
        }
        listeners.clear();
      } else {
        logging.Logger.debug(TAG, "Updates from LocationManager already stopped");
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
   * Checks run in order: permission, then Play services availability, then the asynchronous
   * location settings task. Each failure ends the completable with a different LocationError code,
   * and success completes it from the task's success listener.
   */
  private void checkSettings(final CompletableEmitter emitter) {
    final AppSettings settingsHelper = this.settingsHelper;

    if (settingsHelper.isLocationPermissionGranted()) {
      final App app = App.getSharedInstance();

      final GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
      final int resultCode = apiAvailability.isGooglePlayServicesAvailable(app);

      // 0 is ConnectionResult.SUCCESS
      if (resultCode == 0) {
        logging.Logger.debug(TAG, "Checking settings");

        final SettingsClient settingsClient = LocationServices.getSettingsClient(app);
        final LocationRequest locationRequest = app.getConfig().getLocationRequest();

        final LocationSettingsRequest settingsRequest = new LocationSettingsRequest.Builder()
            .addLocationRequest(locationRequest)
            .build();

        final Task<LocationSettingsResponse> task
            = settingsClient.checkLocationSettings(settingsRequest);

        //noinspection ResultOfMethodCallIgnored
        task.addOnSuccessListener(settings -> onSettingsOk(emitter, settings))
            .addOnFailureListener(error -> onSettingsError(emitter, error));
      } else {
        logging.Logger.warnFormat(TAG, "API not available %s", apiAvailability.getErrorString(resultCode));

        // When Play services offers no resolution intent, a fallback intent is used, so this error
        // always carries one.
        PendingIntent pendingIntent = apiAvailability.getErrorResolutionPendingIntent(app, resultCode, 1);
        if (pendingIntent == null) {
          pendingIntent = IntentUtils.createFallbackIntent(app);
        }

        emitter.onError(new LocationError(2, pendingIntent, "LocationSource-checkSettings-Play not available"));
      }
    } else {
      logging.Logger.notice(TAG, "No permissions");

      emitter.onError(new LocationError(4, null, "LocationSource-checkSettings-Permission denied"));
    }
  }

  private static void onSettingsOk(final CompletableEmitter emitter, final LocationSettingsResponse locationSettingsResponse) {
    logging.Logger.debug(TAG, "Settings ok");
    // Completing lets andThen subscribe this caller to the shared location stream. The settings
    // response itself is not inspected.
    emitter.onComplete();
  }

  /**
   * A ResolvableApiException failure gives LocationError 3 with data from that exception. Any other failure gives
   * 1 with no intent.
   */
  private static void onSettingsError(final CompletableEmitter emitter, final Exception error) {
    logging.Logger.warnException(TAG, error, "Settings error");

    if (error instanceof ResolvableApiException) {
      final ResolvableApiException exception = (ResolvableApiException) error;

      emitter.onError(new LocationError(3, exception.getResolution(), "LocationSource-checkSettings-ResolvableApiException"));
    } else {
      emitter.onError(new LocationError(1, null, "LocationSource-checkSettings-checkLocationSettings error"));
    }
  }

  /**
   * An Empty event, or a location older than maxLocationAge, is held for one minute so a newer
   * event can replace it. A fresh location passes at once. Any other event type throws.
   */
  private static ObservableSource<Long> debounceSelector(LocationEvent event) {
    // Identity comparison works because Empty is a single shared instance.
    if (event == LocationEvent.Empty.INSTANCE) {
      logging.Logger.debug(TAG, "Received unavailable event, debouncing...");
      return Observable.timer(1, TimeUnit.MINUTES, AndroidSchedulers.mainThread());
    } else if (event instanceof LocationEvent.NewLocation) {
      final Location location = ((LocationEvent.NewLocation) event).getLocation();
      final Pair<Integer, TimeUnit> staleRequirement = App.getSharedInstance().getConfig().getMaxLocationAge();
      // Example: a max age of (5, MINUTES) gives 300,000,000,000 ns. A fix taken 6 minutes ago
      // exceeds this, so it waits a minute, and any newer event in that minute replaces it.
      final long staleNanos = staleRequirement.second.toNanos(staleRequirement.first);

      if ((SystemClock.elapsedRealtimeNanos() - location.getElapsedRealtimeNanos()) > staleNanos) {
        logging.Logger.debug(TAG, "Received old location, debouncing...");
        return Observable.timer(1, TimeUnit.MINUTES, AndroidSchedulers.mainThread());
      }

      logging.Logger.debug(TAG, "Received fresh location, no need to debounce");
      // just(0L) emits at once, so debounce releases the fresh location without delay.
      return Observable.just(0L);
    } else {
      throw new IllegalStateException("Unsupported event: " + event);
    }
  }

  /**
   * Only errors from the inner chain arrive here: UnsupportedEventException from toLocation or
   * IllegalStateException from debounceSelector. Failures of the first settings check bypass it.
   * For an Empty event that outlived its minute, the settings are checked again. If that check
   * fails, its LocationError is emitted; otherwise onConnectionError emits an error, so the stream
   * ends with an error either way.
   */
  private ObservableSource onLocationError(Throwable error) {
    enabledSubject.onNext(false);

    if (error instanceof UnsupportedEventException) {
      return checkSettingsCompletable().andThen(
          Observable.create(emitter -> onConnectionError(error, emitter))
      );
    } else {
      return Observable.error(error);
    }
  }

  private void onConnectionError(final Throwable error, final ObservableEmitter<Object> emitter) {
    // With no network, the error is an ApiException with NO_CONNECTION that carries the original
    // error. With a network, it is LocationError 1.
    if (!NetworkUtils.isNetworkConnected(application)) {
      emitter.onError(new ApiException(service.error.ErrorCode.NO_CONNECTION,
          error, null, false, null, null));
    } else {
      emitter.onError(new LocationError(1, null, "LocationSource-locationObservable-CheckSettingsException"));
    }
  }

  /**
   * Only NewLocation maps to a Location. An Empty event that survives the debounce becomes
   * UnsupportedEventException, which onLocationError picks up.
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
    logging.Logger.debug(TAG, "Requesting location updates");
    enabledSubject.onNext(true);

    final App app = App.getSharedInstance();
    final FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(app);
    final LocationRequest locationRequest = app.getConfig().getLocationRequest();
    // Set once a non-null last location is found, whether or not it was fresh enough to emit, so
    // later unavailability reports do not emit Empty.
    final AtomicBoolean haveLocation = new AtomicBoolean(false);

    fusedLocationProviderClient.getLastLocation()
        .addOnCompleteListener(task -> onLastLocation(app, emitter, haveLocation, task))
    ;

    final LocationCallback locationCallback = new LocationCallback() {
      @Override
      public void onLocationResult(LocationResult locationResult) {
        final Location location = locationResult.getLastLocation();
        logging.Logger.debugFormat(TAG, "onLocationResult: %s, %s", location.getLatitude(), location.getLongitude());
        if (App.getSharedInstance().isDebugBuild()) {
          Toast.makeText(application, "Got fused location (" + location.getLatitude() + ", " + location.getLongitude() + ")", Toast.LENGTH_SHORT).show();
        }

        // The emitter is checked so nothing is pushed once the subscription is gone.
        if (!emitter.isDisposed()) {
          emitter.onNext(new LocationEvent.NewLocation(location));
        }
      }

      @Override
      public void onLocationAvailability(LocationAvailability locationAvailability) {
        if (!locationAvailability.isLocationAvailable()) {
          // Empty is sent only when no last location was found. It then waits a minute in the
          // debounce, and if nothing replaces it, it ends the stream through toLocation.
          if (haveLocation.get()) {
            logging.Logger.info(TAG, "onLocationAvailability(): Not available but location received");
          } else {
            logging.Logger.warn(TAG, "onLocationAvailability(): Not available");

            if (!emitter.isDisposed()) {
              emitter.onNext(LocationEvent.Empty.INSTANCE);
            }
          }
        } else {
          logging.Logger.debug(TAG, "onLocationAvailability(): Available");
        }
      }
    };

    fusedLocationProviderClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());

    startLocationUpdates();

    // Runs when the upstream is disposed, either because the last subscriber left or because the
    // stream ended with an error.
    emitter.setCancellable(() -> onLastUnsubscribed(fusedLocationProviderClient, locationCallback));
  }

  private void onLastUnsubscribed(FusedLocationProviderClient fusedLocationProviderClient, LocationCallback locationCallback) {
    logging.Logger.debug(TAG, "Last subscriber has unsub'd, stopping location updates");
    fusedLocationProviderClient.removeLocationUpdates(locationCallback);
    stopLocationUpdates();

    enabledSubject.onNext(false);
  }

  private void onLastLocation(App app, ObservableEmitter<LocationEvent> emitter, AtomicBoolean haveLocation, Task<Location> it) {
    try {
      // getResult throws if the task failed. The catch reports this to the UI instead of failing
      // the stream.
      final Location location = it.getResult();
      if (location != null) {
        final String logMessage = "Got prior fused location (" + location.getLatitude() + ", " + location.getLongitude() + ")";
        // Example: a last fix 10 minutes old is emitted, while one 20 minutes old is dropped. This
        // 15-minute bound is fixed here and is separate from the maxLocationAge used by the
        // debounce.
        if ((SystemClock.elapsedRealtimeNanos() - location.getElapsedRealtimeNanos()) < TimeUnit.MINUTES.toNanos(15)) {
          logging.Logger.debug(TAG, logMessage);
          if (app.isDebugBuild()) {
            Toast.makeText(application, logMessage, Toast.LENGTH_SHORT).show();
          }
          emitter.onNext(new LocationEvent.NewLocation(location));
        } else {
          logging.Logger.debug(TAG, "Prior location too old, ignoring");
        }
        haveLocation.set(true);
      } else {
        logging.Logger.debug(TAG, "No last location");
      }
    } catch (Exception e) {
      logging.Logger.error(TAG, "Failed to get last location", e);

      final ErrorHandler ui = app.getUi();
      ui.log("Failed to get last location");
      ui.report(e, e.getMessage());
    }
  }

  /**
   * Sets the order in which startLocationUpdates registers providers.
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
   * Checked marker thrown by toLocation so that onLocationError can tell a leftover Empty event
   * apart from other errors.
   */
  private static class UnsupportedEventException extends Exception {
  }

}

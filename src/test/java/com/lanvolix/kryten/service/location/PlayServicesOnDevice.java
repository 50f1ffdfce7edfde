// Stands in for the Google Play services app on the device (fused location, location settings), which Robolectric lacks.
package com.lanvolix.kryten.service.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Robolectric shadows that make Play services present: the fused provider hands on the fixes of the
 * device's GPS and network providers (Robolectric's LocationManager), stamped as fresh, and the
 * location settings are always satisfied. Use with {@code @Config(shadows = {ShadowAvailability.class,
 * ShadowServices.class}, instrumentedPackages = {"com.google.android.gms.common.GoogleApiAvailability",
 * "com.google.android.gms.location.LocationServices"})} (whole packages fail Robolectric's instrumentation).
 */
public final class PlayServicesOnDevice {

    /**
     * Providers are read and listened to in this order. The last-location lookup keeps the first
     * provider when two fixes have the same time.
     */
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private PlayServicesOnDevice() {}

    /**
     * Both overloads report success, so availability checks let the code go on to the location
     * clients.
     */
    @Implements(GoogleApiAvailability.class)
    public static class ShadowAvailability {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return 0; // ConnectionResult.SUCCESS
        }

        /**
         * The version-checking overload answers the same way whatever minimum version is asked
         * for.
         */
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
            return 0;
        }
    }

    @Implements(LocationServices.class)
    public static class ShadowServices {
        /**
         * Maps each callback passed to requestLocationUpdates to the listeners registered for it,
         * so that removeLocationUpdates can unregister them. It is static and shared by every
         * client this shadow creates.
         */
        private static final Map<LocationCallback, List<LocationListener>> callbacks = new HashMap<>();

        /**
         * Returns a dynamic proxy for the client interface, backed by the context's
         * LocationManager, so every fix comes from Robolectric's location manager.
         */
        @Implementation
        protected static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            return (FusedLocationProviderClient) Proxy.newProxyInstance(FusedLocationProviderClient.class.getClassLoader(),
                    new Class<?>[] {FusedLocationProviderClient.class}, (proxy, method, args) -> {
                        // Dispatches on the method name followed by the argument count. For
                        // example, requestLocationUpdates with three arguments becomes
                        // requestLocationUpdates3. Overloads with any other count fall through to
                        // default and throw.
                        switch (method.getName() + (args == null ? 0 : args.length)) {
                            case "getLastLocation0":
                                Location last = null;
                                for (String provider : PROVIDERS) {
                                    Location known = manager.getLastKnownLocation(provider);
                                    // Keeps the fix with the newest wall-clock time across the
                                    // providers. A fix with an equal time does not replace one
                                    // already kept.
                                    if (known != null && (last == null || known.getTime() > last.getTime())) last = known;
                                }
                                // With no fix from either provider, the task still succeeds, with
                                // a null result.
                                return Tasks.forResult(last == null ? null : fresh(last));
                            case "requestLocationUpdates3":
                                // The three arguments are taken as request, callback and looper.
                                // The request itself is never read, so its interval and priority
                                // have no effect.
                                LocationCallback callback = (LocationCallback) args[1];
                                List<LocationListener> listeners = new ArrayList<>();
                                for (String provider : PROVIDERS) {
                                    // Each provider gets its own listener. Each listener wraps
                                    // every fix as a one-element LocationResult with a fresh
                                    // timestamp, so one callback hears from both GPS and network.
                                    LocationListener listener = location ->
                                            callback.onLocationResult(LocationResult.create(Collections.singletonList(fresh(location))));
                                    // A minimum time and distance of zero pass every simulated fix
                                    // on, delivered on the looper the caller supplied.
                                    manager.requestLocationUpdates(provider, 0, 0, listener, (Looper) args[2]);
                                    listeners.add(listener);
                                }
                                // Stored so that removeLocationUpdates can find these listeners
                                // again by the callback.
                                callbacks.put(callback, listeners);
                                return Tasks.forResult(null);
                            case "removeLocationUpdates1":
                                // Removing a callback that was never registered unregisters
                                // nothing and still succeeds.
                                List<LocationListener> removed = callbacks.remove(args[0]);
                                if (removed != null) removed.forEach(manager::removeUpdates);
                                return Tasks.forResult(null);
                            default:
                                throw new UnsupportedOperationException(method.toString());
                        }
                    });
        }

        /**
         * checkLocationSettings succeeds with a null response whatever is requested; any other
         * method throws.
         */
        @Implementation
        protected static SettingsClient getSettingsClient(Context context) {
            return (SettingsClient) Proxy.newProxyInstance(SettingsClient.class.getClassLoader(),
                    new Class<?>[] {SettingsClient.class}, (proxy, method, args) -> {
                        if (method.getName().equals("checkLocationSettings")) return Tasks.forResult(null);
                        throw new UnsupportedOperationException(method.toString());
                    });
        }

        /** A fix as the fused provider gives it: timed on the elapsed-realtime clock when it arrives. */
        private static Location fresh(Location location) {
            // Works on a copy so that the location manager's own Location is left unchanged.
            Location copy = new Location(location);
            // The copy is stamped with the current elapsed-realtime clock. Code that judges a
            // fix's age by that clock then sees it as just taken, even if the provider's fix is
            // old.
            copy.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            return copy;
        }
    }
}

/*
 * Subscribes to the App's device location stream under Robolectric and checks the LocationError it
 * fails with. The first test grants nothing. The second test grants fine location but leaves Play
 * services unavailable, and that failure carries an intent to resolve it.
 */
package com.lanvolix.kryten.service.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.lanvolix.kryten.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import service.error.LocationError;

/**
 * The device location stream fails with the LocationError that tells the user what to fix:
 * 4 without the location permission, 2 (with an intent to resolve it) without Play services.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationSourceTest {

    private final App app = (App) RuntimeEnvironment.getApplication();

    /**
     * Any locations are ignored and only the error is kept. If the stream fails with some other
     * Throwable, the cast throws ClassCastException. If the stream never fails, the result is
     * null.
     */
    private LocationError firstError() {
        AtomicReference<Throwable> error = new AtomicReference<>();
        app.getLocationProvider().getLocationObservable().subscribe(location -> { }, error::set);
        // Idling the main looper runs the work posted to it, so the error is set before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return (LocationError) error.get();
    }

    @Test
    public void withoutPermissionTheErrorAsksForIt() {
        LocationError error = firstError();
        assertEquals(4, error.getResultCode());
        assertNull(error.getPendingIntent());
    }

    @Test
    public void withoutPlayServicesTheErrorCarriesAResolution() {
        // With fine location granted, the permission check passes, so the next failure met is the
        // missing Play services.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationError error = firstError();
        assertEquals(2, error.getResultCode());
        assertNotNull(error.getPendingIntent());
    }
}

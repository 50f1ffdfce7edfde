package com.lanvolix.kryten.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.Router;
import com.lanvolix.kryten.App;
import com.lanvolix.kryten.AppSettings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.server.StubServer;

/** Test helper: the stand-in server, MainActivity under Robolectric, and what the screen shows. */
public final class AppRun {
    private static StubServer server;

    private AppRun() {}

    /** Starts the stand-in API server once and points App.apiUrl at it. */
    public static synchronized String startServer() throws IOException {
        if (server == null) {
            server = new StubServer();
            server.start();
        }
        // other test classes point the app at servers of their own
        System.setProperty("kryten.apiUrl", server.baseUrl());
        return server.baseUrl();
    }

    public static ActivityController<MainActivity> launch() {
        // a device with location hardware
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_LOCATION, true);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    public static Router router(MainActivity activity) {
        try {
            Field field = MainActivity.class.getDeclaredField("router");
            field.setAccessible(true);
            return (Router) field.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static Controller top(MainActivity activity) {
        Router router = router(activity);
        int size = router.getBackstackSize();
        return size == 0 ? null : router.getBackstack().get(size - 1).controller();
    }

    /**
     * What's New seen on an earlier run. The app records it only once the shipped remote-config defaults
     * (which say to show it) are loaded, and those load in the background.
     */
    public static void seenWhatsNew() {
        AppSettings settings = App.requireInstance().getRepository();
        waitUntil("What's New recorded as seen", 10_000, settings::checkWhatsNew);
    }

    /** Runs the main looper (and lets background work go on) until the condition holds. */
    public static void waitUntil(String what, long timeoutMs, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // a person's pause before the next action: the app debounces clicks for 300 ms of wall-clock time
        try {
            Thread.sleep(350);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Gives the device a position, as its GPS and network providers would report it. */
    public static void simulateLocation(double lat, double lng) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location = new Location(provider);
            location.setLatitude(lat);
            location.setLongitude(lng);
            location.setTime(System.currentTimeMillis());
            shadowOf(manager).setProviderEnabled(provider, true);
            shadowOf(manager).simulateLocation(location);
        }
    }

    /** True when the top screen is of the type and shown. */
    public static boolean topIs(MainActivity activity, Class<?> type) {
        Controller top = top(activity);
        return type.isInstance(top) && top.isAttached();
    }

    /** The texts of every shown TextView under root, in drawing order. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) texts.add(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }

    public static void screenshot(View root, File png) throws IOException {
        int width = Math.max(1, root.getWidth());
        int height = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

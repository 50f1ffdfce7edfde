package com.lanvolix.kryten.activity;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.util.function.BooleanSupplier;

import stub.server.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stand-in server for the older screens' API: started on a free port, with the
 * /kryten.properties URLs pointed at it through system properties of the same names.
 */
public class LegacyServer extends ExternalResource {
    private static final String[] KEYS = {"icecap_root_url", "icecap_radar_url_live",
            "icecap_rain_radar_root_url_live", "icecap_video_playlists_url_live"};

    public StubServer server;

    @Override
    protected void before() throws Throwable {
        server = new StubServer();
        server.start();
        String root = server.legacyRootUrl();
        System.setProperty(KEYS[0], root);
        System.setProperty(KEYS[1], root + "/radar/");
        System.setProperty(KEYS[2], root + "/radarImages/");
        System.setProperty(KEYS[3], root + "/videoPlaylists");
    }

    @Override
    protected void after() {
        for (String key : KEYS) {
            System.clearProperty(key);
        }
        server.stop();
    }

    /** Runs the main looper until the condition holds (background requests answer on it). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}

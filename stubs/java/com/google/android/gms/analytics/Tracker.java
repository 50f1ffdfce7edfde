// Stand-in for Google Analytics v4 (play-services-analytics: only 8.4.0 is served, and it cannot run beside the play-services 18 base classes): Tracker.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    /** The hit is logged; there is no analytics service to send it to. */
    public void send(Map<String, String> params) {
        Log.i("GAv4", trackingId + " " + params);
    }
}

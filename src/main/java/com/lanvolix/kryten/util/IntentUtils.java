package com.lanvolix.kryten.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Intents for location problems that come with no resolution of their own.
 */
public final class IntentUtils {

    private IntentUtils() {
    }

    /**
     * Opens the store page of Google Play services, for when the availability check offers no
     * resolution intent.
     */
    public static PendingIntent createFallbackIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + GoogleApiAvailability.GOOGLE_PLAY_SERVICES_PACKAGE));
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }
}

/*
 * Holds constants: a flag for a "robolectric" build fingerprint, plus two key strings.
 */
package com.lanvolix.kryten;

import android.os.Build;

public final class EncodedConstants {

    public static final boolean isRobolectric = "robolectric".equals(Build.FINGERPRINT);

    public static final String keyA = "YOUR_KEY_A";

    public static final String keyB = "YOUR_KEY_B";
}

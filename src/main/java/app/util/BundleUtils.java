/*
 * Reads a Parcelable from a possibly null Bundle, and returns currentValue when the bundle is null
 * or holds no non-null value under key.
 */
package app.util;

import android.os.Bundle;
import android.os.Parcelable;

public class BundleUtils {

    public static <T extends Parcelable> T getParcelable(Bundle bundle, String key, T currentValue) {
        if (bundle != null) {
            T value = bundle.getParcelable(key);

            if (value != null) {
                return value;
            }
        }

        return currentValue;
    }
}

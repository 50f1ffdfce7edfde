/*
 * Offers FloatMath's float-to-int rounding as a static call on this class.
 */
package app.math;

public final class FloatRounding extends FloatMath {
    public static int roundToInt(float x) {
        return FloatMath.roundToInt(x);
    }
}

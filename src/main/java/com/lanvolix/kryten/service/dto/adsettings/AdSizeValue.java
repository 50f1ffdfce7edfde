/*
 * Immutable pair of ints behind AdSize. equals accepts any AdSize with the same x and y.
 */
package com.lanvolix.kryten.service.dto.adsettings;

final class AdSizeValue extends AdSize {

    private final int x;

    private final int y;

    AdSizeValue(int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public int getX() {
        return x;
    }

    @Override
    public int getY() {
        return y;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof AdSize) {
            AdSize that = (AdSize) o;
            return x == that.getX() && y == that.getY();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Example: x=300, y=250 gives ((1 * 1000003) ^ 300) * 1000003 ^ 250, computed in wrapping
        // int arithmetic.
        int h = 1;
        h *= 1000003;
        h ^= x;
        h *= 1000003;
        h ^= y;
        return h;
    }

    /**
     * The text says AdSizeDto rather than the class name.
     */
    @Override
    public String toString() {
        return "AdSizeDto{x=" + x + ", y=" + y + "}";
    }
}

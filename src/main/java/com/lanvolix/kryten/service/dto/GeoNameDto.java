package com.lanvolix.kryten.service.dto;

import java.util.Objects;

/**
 * Wraps a single required GeoNameResult; equality and hash depend on it alone.
 */
final class GeoNameDto extends GeoName {

    private final GeoName.GeoNameResult result;

    GeoNameDto(GeoName.GeoNameResult result) {
        Objects.requireNonNull(result, "Null result");
        this.result = result;
    }

    @Override
    public GeoName.GeoNameResult getResult() {
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof GeoName) {
            GeoName that = (GeoName) o;
            return result.equals(that.getResult());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The result is 1000003 XOR result.hashCode().
        int h = 1;
        h *= 1000003;
        h ^= result.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "GeoNameDto{result=" + result + "}";
    }
}

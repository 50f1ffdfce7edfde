/*
 * Immutable WeatherResult that wraps one ForecastData, which may be null, and takes its equality
 * and hash from that value alone.
 */
package com.lanvolix.kryten.service.dto;

final class MobileWeatherDataDto extends WeatherResult {

    private final WeatherResult.ForecastData result;

    MobileWeatherDataDto(WeatherResult.ForecastData result) {
        this.result = result;
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof WeatherResult) {
            WeatherResult that = (WeatherResult) o;
            // Equal to any WeatherResult whose data() equals this result, or whose data() is null
            // when this one is too.
            return (this.result == null) ? (that.data() == null)
                    : this.result.equals(that.data());
        } else {
            return false;
        }
    }

    @Override
    public WeatherResult.ForecastData data() {
        return result;
    }

    /**
     * With a null result the hash is 1 times 1000003 XOR 0, which is 1000003.
     */
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= (result == null) ? 0 : this.result.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "MobileWeatherDataDto{" + "result=" + result + "}";
    }
}

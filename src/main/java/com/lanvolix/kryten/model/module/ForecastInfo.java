/*
 * Immutable pair of a temperature and a forecast icon behind ForecastInfoBase. Both values are
 * optional, and equals() and hashCode() accept nulls in either. Equality goes through the base
 * getters, so any ForecastInfoBase with the same pair is equal.
 */
package com.lanvolix.kryten.model.module;

import com.lanvolix.kryten.model.WeatherIcon;

abstract class ForecastInfo extends ZaldaDor.ForecastInfoBase {
    private final Integer temperature;
    private final WeatherIcon forecastIcon;

    ForecastInfo(Integer temperature, WeatherIcon forecastIcon) {
        this.temperature = temperature;
        this.forecastIcon = forecastIcon;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof ZaldaDor.ForecastInfoBase) {
            ZaldaDor.ForecastInfoBase that = (ZaldaDor.ForecastInfoBase) o;
            // Each field matches when both sides are null or when equals() holds, checked in turn
            // with the temperature first.
            return ((this.temperature == null) ? (that.getTemperature() == null) : this.temperature.equals(that.getTemperature()))
                    && ((this.forecastIcon == null) ? (that.getForecastIcon() == null) : this.forecastIcon.equals(that.getForecastIcon()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        // Null fields add 0, and the multiply-xor steps keep the field order significant.
        h$ ^= (temperature == null) ? 0 : temperature.hashCode();
        h$ *= 1000003;
        h$ ^= (forecastIcon == null) ? 0 : forecastIcon.hashCode();
        return h$;
    }

    @Override
    public WeatherIcon getForecastIcon() {
        return forecastIcon;
    }

    @Override
    public Integer getTemperature() {
        return temperature;
    }

    @Override
    public String toString() {
        return "ForecastInfo{"
                + "temperature=" + temperature
                + ", forecastIcon=" + forecastIcon
                + "}";
    }

    /**
     * Declares no members of its own and adds nothing to the base builder.
     */
    static class ForecastInfoBuilder extends ZaldaDor.ForecastInfoBase.ForecastInfoBaseBuilder {

    }
}

/*
 * Immutable value holder for a fire danger forecast: six nullable fields exposed under the
 * FireWeatherForecast getter names, with equals, hashCode and toString computed from the values.
 * FireDangerDataBuilder collects the same six values through chained setters, and its build passes
 * them in constructor order to AutoValue_FireDangerData. equals compares against any
 * FireWeatherForecast through its getters, so another implementation holding equal values counts
 * as equal to this one.
 */
package com.lanvolix.kryten.model.module;

import com.lanvolix.kryten.model.module.FireWeatherModule.FireWeatherForecast;

import java.util.List;

abstract class FireDangerData extends FireWeatherForecast {

    private final String dailyObservation;
    private final Integer dailyObservationIndex;
    private final String forecast;
    private final Integer forecastIndex;
    private final String text;
    private final List<String> periods;

    /**
     * Values are stored as given, with no null checks. The periods list reference is kept rather
     * than copied, so later changes to that list show through getNotes and change equals and
     * hashCode.
     */
    FireDangerData(String dailyObservation, Integer dailyObservationIndex, String forecast,
            Integer forecastIndex, String text, List<String> periods) {
        this.dailyObservation = dailyObservation;
        this.dailyObservationIndex = dailyObservationIndex;
        this.forecast = forecast;
        this.forecastIndex = forecastIndex;
        this.text = text;
        this.periods = periods;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // The other object is read only through its getters, field by field. A null field here
        // matches only a null getter value, and any mismatch ends the chain early.
        if (o instanceof FireWeatherForecast) {
            FireWeatherForecast that = (FireWeatherForecast) o;
            return (dailyObservation == null ? that.getSummary() == null
                    : dailyObservation.equals(that.getSummary()))
                    && (dailyObservationIndex == null ? that.getObservedDangerIndex() == null
                    : dailyObservationIndex.equals(that.getObservedDangerIndex()))
                    && (forecast == null ? that.getDangerText() == null
                    : forecast.equals(that.getDangerText()))
                    && (forecastIndex == null ? that.getForecastDangerIndex() == null
                    : forecastIndex.equals(that.getForecastDangerIndex()))
                    && (text == null ? that.getFooter() == null
                    : text.equals(that.getFooter()))
                    && (periods == null ? that.getNotes() == null
                    : periods.equals(that.getNotes()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starts at 1, then for each field multiplies by 1000003 and XORs in that field's hash,
        // using 0 for null. Int overflow simply wraps. For example, with all six fields null the
        // result is 1000003 to the sixth power, wrapped to 32 bits. The fields are the same six
        // that equals compares, so objects of this class that are equal hash alike.
        int h = 1;
        h *= 1000003;
        h ^= (dailyObservation == null) ? 0 : dailyObservation.hashCode();
        h *= 1000003;
        h ^= (dailyObservationIndex == null) ? 0 : dailyObservationIndex.hashCode();
        h *= 1000003;
        h ^= (forecast == null) ? 0 : forecast.hashCode();
        h *= 1000003;
        h ^= (forecastIndex == null) ? 0 : forecastIndex.hashCode();
        h *= 1000003;
        h ^= (text == null) ? 0 : text.hashCode();
        h *= 1000003;
        h ^= (periods == null) ? 0 : periods.hashCode();
        return h;
    }

    @Override
    public String getSummary() {
        return dailyObservation;
    }

    @Override
    public Integer getObservedDangerIndex() {
        return dailyObservationIndex;
    }

    @Override
    public String getDangerText() {
        return forecast;
    }

    @Override
    public Integer getForecastDangerIndex() {
        return forecastIndex;
    }

    @Override
    public List<String> getNotes() {
        return periods;
    }

    @Override
    public String getFooter() {
        return text;
    }

    @Override
    public String toString() {
        // The text uses the internal field names, not the getter names, under the prefix
        // FireDanger.
        return "FireDanger{dailyObservation=" + dailyObservation + ", dailyObservationIndex="
                + dailyObservationIndex + ", forecast=" + forecast + ", forecastIndex=" + forecastIndex
                + ", text=" + text + ", periods=" + periods + "}";
    }

    /**
     * Unset properties stay null, and build() never throws. Field names follow the JSON danger
     * block: summary is dailyObservation, observedDangerIndex dailyObservationIndex, dangerText forecast,
     * forecastDangerIndex forecastIndex, footer text and notes periods.
     */
    static class FireDangerDataBuilder extends FireWeatherForecast.Builder {
        private String dailyObservation;
        private Integer dailyObservationIndex;
        private String forecast;
        private Integer forecastIndex;
        private String text;
        private List<String> periods;

        /**
         * Each call builds a new object from the current setter values, so the builder can be
         * reused. Setting a field after build does not change objects already built, though the
         * periods list is still shared.
         */
        @Override
        public FireWeatherForecast build() {
            return new AutoValue_FireDangerData(
                    dailyObservation, dailyObservationIndex, forecast, forecastIndex, text, periods);
        }

        @Override
        public Builder setSummary(String dailyObservation) {
            this.dailyObservation = dailyObservation;
            return this;
        }

        @Override
        public Builder setObservedDangerIndex(Integer dailyObservationIndex) {
            this.dailyObservationIndex = dailyObservationIndex;
            return this;
        }

        @Override
        public Builder setDangerText(String forecast) {
            this.forecast = forecast;
            return this;
        }

        @Override
        public Builder setForecastDangerIndex(Integer forecastIndex) {
            this.forecastIndex = forecastIndex;
            return this;
        }

        @Override
        public Builder setNotes(List<String> periods) {
            this.periods = periods;
            return this;
        }

        @Override
        public Builder setFooter(String text) {
            this.text = text;
            return this;
        }
    }
}

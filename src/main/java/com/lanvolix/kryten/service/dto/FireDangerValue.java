/*
 * Immutable value for DangerForecastDto.DangerDetailDto holding observed and forecast danger
 * ratings with their numeric indexes, descriptive text, a list of periods and a footer. Every
 * field may be null; equals and hashCode treat two nulls as a match and give null a hash of 0.
 * FireWeatherValue can hold one of these as its danger detail, so its own equals and hashCode then
 * rest on the ones here.
 */
package com.lanvolix.kryten.service.dto;

final class FireDangerValue extends DangerForecastDto.DangerDetailDto {

    private final String dailyObservation;

    /**
     * Boxed, so it can be null; equals compares it with Integer.equals, never by reference.
     */
    private final Integer dailyObservationIndex;

    private final String forecast;

    private final Integer forecastIndex;

    private final String text;

    /**
     * The list is kept as passed, with no copy, so equals, hashCode and toString reflect whatever
     * the list holds at the time of the call.
     */
    private final java.util.List<String> periods;

    private final java.lang.String footer;

    /**
     * Nothing is validated; the argument order matches the field order, with forecastIndex between
     * forecast and text.
     */
    FireDangerValue(
            final String dailyObservation,
            final Integer dailyObservationIndex,
            final String forecast,
            final Integer forecastIndex,
            final String text,
            final java.util.List<String> periods,
            final java.lang.String footer
    ) {
        this.dailyObservation = dailyObservation;
        this.dailyObservationIndex = dailyObservationIndex;
        this.forecast = forecast;
        this.forecastIndex = forecastIndex;
        this.text = text;
        this.periods = periods;
        this.footer = footer;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        // Fields are compared through the DangerDetailDto getters, so another implementation with
        // equal values is equal. Each clause is null-safe: for example, a null footer here matches
        // only a null getFooter().
        if (o instanceof DangerForecastDto.DangerDetailDto) {
            final DangerForecastDto.DangerDetailDto that = (DangerForecastDto.DangerDetailDto) o;
            return (this.dailyObservation == null ? that.getDailyObservation() == null : this.dailyObservation
                    .equals(that.getDailyObservation()))
                    && (this.dailyObservationIndex == null ? that.getDailyObservationIndex() == null
                    : this.dailyObservationIndex.equals(that.getDailyObservationIndex()))
                    && (this.forecast == null ? that.getForecast() == null : this.forecast.equals(that.getForecast()))
                    && (this.forecastIndex == null ? that.getForecastIndex() == null
                    : this.forecastIndex.equals(that.getForecastIndex()))
                    && (this.text == null ? that.getText() == null : this.text.equals(that.getText()))
                    && (this.periods == null ? that.getPeriods() == null : this.periods.equals(that.getPeriods()))
                    && (this.footer == null ? that.getFooter() == null : this.footer.equals(that.getFooter()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starts at 1 and, for each field in order, multiplies by 1000003 and XORs in its hash, or
        // 0 when null. The list hash comes from List.hashCode, so element order matters.
        int h = 1;
        h *= 1000003;
        h ^= (this.dailyObservation == null) ? 0 : this.dailyObservation.hashCode();
        h *= 1000003;
        h ^= (this.dailyObservationIndex == null) ? 0 : this.dailyObservationIndex.hashCode();
        h *= 1000003;
        h ^= (this.forecast == null) ? 0 : this.forecast.hashCode();
        h *= 1000003;
        h ^= (this.forecastIndex == null) ? 0 : this.forecastIndex.hashCode();
        h *= 1000003;
        h ^= (this.text == null) ? 0 : this.text.hashCode();
        h *= 1000003;
        h ^= (this.periods == null) ? 0 : this.periods.hashCode();
        h *= 1000003;
        h ^= (this.footer == null) ? 0 : this.footer.hashCode();
        return h;
    }

    @Override
    public String getDailyObservation() {
        return this.dailyObservation;
    }

    @Override
    public Integer getDailyObservationIndex() {
        return this.dailyObservationIndex;
    }

    @Override
    public String getForecast() {
        return this.forecast;
    }

    @Override
    public String getText() {
        return this.text;
    }

    @Override
    public Integer getForecastIndex() {
        return this.forecastIndex;
    }

    @Override
    public java.util.List<String> getPeriods() {
        return this.periods;
    }

    @Override
    public java.lang.String getFooter() {
        return this.footer;
    }

    @Override
    public java.lang.String toString() {
        // Output is labelled FireDangerDto and prints null fields as the word null.
        return "FireDangerDto{"
                + "dailyObservation="
                + this.dailyObservation
                + ", "
                + "dailyObservationIndex="
                + this.dailyObservationIndex
                + ", "
                + "forecast="
                + this.forecast
                + ", "
                + "forecastIndex="
                + this.forecastIndex
                + ", "
                + "text="
                + this.text
                + ", "
                + "periods="
                + this.periods
                + ", "
                + "footer="
                + this.footer
                + "}";
    }

}

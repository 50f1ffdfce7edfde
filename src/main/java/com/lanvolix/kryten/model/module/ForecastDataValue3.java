package com.lanvolix.kryten.model.module;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvolix.kryten.model.ForecastAdditional;
import com.lanvolix.kryten.model.ForecastEntry;
import com.lanvolix.kryten.model.HazardInfo;
import com.lanvolix.kryten.model.WeatherIcon;
import com.lanvolix.kryten.model.module.TodaysWeatherModule.TodaysWeatherData;
import com.lanvolix.kryten.model.module.TodaysWeatherModule.TodaysWeatherData.TodaysWeatherBuilder;

import java.util.List;

import org.joda.time.DateTime;

/**
 * Immutable value implementation of {@link TodaysWeatherData}, with its builder.
 */
abstract class ForecastDataValue3 extends TodaysWeatherData {

    private final String forecastArea;
    private final String forecastDescription;
    private final DateTime date;
    private final DateTime dateIssued;
    private final WeatherIcon dayForecastIcon;
    private final WeatherIcon morningForecastIcon;
    private final WeatherIcon afternoonForecastIcon;
    private final WeatherIcon eveningForecastIcon;
    private final List<ForecastAdditional> additional;
    private final HazardInfo hazardInfo;
    private final ForecastEntry heatAlert;

    ForecastDataValue3(@NonNull String forecastArea,
                       @NonNull String forecastDescription,
                       @NonNull DateTime date,
                       @Nullable DateTime dateIssued,
                       WeatherIcon dayForecastIcon, WeatherIcon morningForecastIcon,
                       WeatherIcon afternoonForecastIcon, WeatherIcon eveningForecastIcon,
                       @NonNull List<ForecastAdditional> additional,
                       @Nullable HazardInfo hazardInfo,
                       @Nullable ForecastEntry heatEntry) {
        this.forecastArea = forecastArea;
        this.forecastDescription = forecastDescription;
        this.date = date;
        this.dateIssued = dateIssued;
        this.dayForecastIcon = dayForecastIcon;
        this.morningForecastIcon = morningForecastIcon;
        this.afternoonForecastIcon = afternoonForecastIcon;
        this.eveningForecastIcon = eveningForecastIcon;
        // Rejecting null here lets equals() and hashCode() use additional without a null guard.
        if (additional == null) {
            throw new NullPointerException("Null additional");
        }
        this.additional = additional;
        this.hazardInfo = hazardInfo;
        this.heatAlert = heatEntry;
    }

    @NonNull
    @Override
    public List<ForecastAdditional> additional() {
        return additional;
    }

    @Override
    public WeatherIcon afternoonForecastIcon() {
        return afternoonForecastIcon;
    }

    @NonNull
    @Override
    public DateTime date() {
        return date;
    }

    @Nullable
    @Override
    public DateTime dateIssued() {
        return dateIssued;
    }

    @Nullable
    @Override
    public WeatherIcon dayForecastIcon() {
        return dayForecastIcon;
    }

    @Override
    public WeatherIcon eveningForecastIcon() {
        return eveningForecastIcon;
    }

    @NonNull
    @Override
    public String forecastArea() {
        return forecastArea;
    }

    @NonNull
    @Override
    public String forecastDescription() {
        return forecastDescription;
    }

    @Nullable
    @Override
    public HazardInfo hazardInfo() {
        return hazardInfo;
    }

    @Nullable
    @Override
    public ForecastEntry heatAlert() {
        return heatAlert;
    }

    @Override
    public WeatherIcon morningForecastIcon() {
        return morningForecastIcon;
    }

    /**
     * Any TodaysWeatherData is accepted and its values are read through accessors. An instance of
     * another subclass holding the same eleven values therefore compares equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof TodaysWeatherData) {
            TodaysWeatherData that = (TodaysWeatherData) o;
            // Every field except additional is compared null-safely. If a field is added, update
            // equals(), hashCode() and toString() together.
            return ((this.forecastArea == null) ? (that.forecastArea() == null) : this.forecastArea.equals(that.forecastArea()))
                    && ((this.forecastDescription == null) ? (that.forecastDescription() == null) : this.forecastDescription.equals(that.forecastDescription()))
                    && ((this.date == null) ? (that.date() == null) : this.date.equals(that.date()))
                    && ((this.dateIssued == null) ? (that.dateIssued() == null) : this.dateIssued.equals(that.dateIssued()))
                    && ((this.dayForecastIcon == null) ? (that.dayForecastIcon() == null) : this.dayForecastIcon.equals(that.dayForecastIcon()))
                    && ((this.morningForecastIcon == null) ? (that.morningForecastIcon() == null) : this.morningForecastIcon.equals(that.morningForecastIcon()))
                    && ((this.afternoonForecastIcon == null) ? (that.afternoonForecastIcon() == null) : this.afternoonForecastIcon.equals(that.afternoonForecastIcon()))
                    && ((this.eveningForecastIcon == null) ? (that.eveningForecastIcon() == null) : this.eveningForecastIcon.equals(that.eveningForecastIcon()))
                    && this.additional.equals(that.additional())
                    && ((this.hazardInfo == null) ? (that.hazardInfo() == null) : this.hazardInfo.equals(that.hazardInfo()))
                    && (this.heatAlert == null ? that.heatAlert() == null : this.heatAlert.equals(that.heatAlert()));
        }
        return false;
    }

    /**
     * Starting from 1, each field multiplies the running value by 1000003 and then XORs in the
     * field's hash; a null field contributes 0. Overflow wraps silently. For example, with
     * forecastArea and forecastDescription both null, h$ is 1000003 after the first field and
     * wraps to -721379959 after the second multiply. Fields must go in the same set as equals() so
     * that equal objects hash alike.
     */
    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= (forecastArea == null) ? 0 : this.forecastArea.hashCode();
        h$ *= 1000003;
        h$ ^= (forecastDescription == null) ? 0 : this.forecastDescription.hashCode();
        h$ *= 1000003;
        h$ ^= (date == null) ? 0 : this.date.hashCode();
        h$ *= 1000003;
        h$ ^= (dateIssued == null) ? 0 : this.dateIssued.hashCode();
        h$ *= 1000003;
        h$ ^= (dayForecastIcon == null) ? 0 : this.dayForecastIcon.hashCode();
        h$ *= 1000003;
        h$ ^= (morningForecastIcon == null) ? 0 : this.morningForecastIcon.hashCode();
        h$ *= 1000003;
        h$ ^= (afternoonForecastIcon == null) ? 0 : this.afternoonForecastIcon.hashCode();
        h$ *= 1000003;
        h$ ^= (eveningForecastIcon == null) ? 0 : this.eveningForecastIcon.hashCode();
        h$ *= 1000003;
        // additional needs no null check because both the constructor and the builder reject null.
        h$ ^= this.additional.hashCode();
        h$ *= 1000003;
        h$ ^= (this.hazardInfo == null) ? 0 : this.hazardInfo.hashCode();
        h$ *= 1000003;
        h$ ^= (this.heatAlert == null) ? 0 : this.heatAlert.hashCode();
        return h$;
    }

    @Override
    public String toString() {
        return "Data{"
                + "forecastArea=" + forecastArea
                + ", forecastDescription=" + forecastDescription
                + ", date=" + date
                + ", dateIssued=" + dateIssued
                + ", dayForecastIcon=" + dayForecastIcon
                + ", morningForecastIcon=" + morningForecastIcon
                + ", afternoonForecastIcon=" + afternoonForecastIcon
                + ", eveningForecastIcon=" + eveningForecastIcon
                + ", additional=" + additional
                + ", hazardInfo=" + hazardInfo
                + ", heatAlert=" + heatAlert
                + "}";
    }

    /**
     * Every builder field starts as null. additional is the only property build() requires. Each
     * setter returns this so calls can be chained.
     */
    static class ForecastDataValueBuilder extends TodaysWeatherBuilder {

        private String forecastArea;
        private String forecastDescription;
        private DateTime date;
        private DateTime dateIssued;
        private WeatherIcon dayForecastIcon;
        private WeatherIcon morningForecastIcon;
        private WeatherIcon afternoonForecastIcon;
        private WeatherIcon eveningForecastIcon;
        private List<ForecastAdditional> additional;
        private HazardInfo hazardInfo;
        private ForecastEntry heatAlert;

        @Override
        public TodaysWeatherData build() {
            // build() fails with IllegalStateException when additional was never set. A null
            // passed to additional() already fails earlier with NullPointerException.
            if (this.additional == null) {
                throw new IllegalStateException("Missing required properties:" + " additional");
            }
            return new ForecastDataImpl(this.forecastArea,
                    this.forecastDescription, this.date, this.dateIssued,
                    this.dayForecastIcon, this.morningForecastIcon, this.afternoonForecastIcon, this.eveningForecastIcon,
                    this.additional,
                    this.hazardInfo, this.heatAlert);
        }

        @Override
        public TodaysWeatherBuilder additional(@NonNull List<ForecastAdditional> value) {
            if (value == null) {
                throw new NullPointerException("Null additional");
            }
            this.additional = value;
            return this;
        }

        @Override
        public TodaysWeatherBuilder afternoonForecastIcon(WeatherIcon value) {
            this.afternoonForecastIcon = value;
            return this;
        }

        @Override
        public TodaysWeatherBuilder date(@NonNull DateTime date) {
            this.date = date;
            return this;
        }

        @Override
        public TodaysWeatherBuilder dateIssued(@Nullable DateTime dateIssued) {
            this.dateIssued = dateIssued;
            return this;
        }

        @Override
        public TodaysWeatherBuilder dayForecastIcon(WeatherIcon icon) {
            dayForecastIcon = icon;
            return this;
        }

        @Override
        public TodaysWeatherBuilder eveningForecastIcon(WeatherIcon icon) {
            eveningForecastIcon = icon;
            return this;
        }

        @Override
        public TodaysWeatherBuilder forecastArea(@NonNull String forecastArea) {
            this.forecastArea = forecastArea;
            return this;
        }

        @Override
        public TodaysWeatherBuilder forecastDescription(@NonNull String forecastDescription) {
            this.forecastDescription = forecastDescription;
            return this;
        }

        @Override
        public TodaysWeatherBuilder hazardInfo(@Nullable HazardInfo hazardInfo) {
            this.hazardInfo = hazardInfo;
            return this;
        }

        @Override
        public TodaysWeatherBuilder heatAlert(@Nullable ForecastEntry heatEntry) {
            heatAlert = heatEntry;
            return this;
        }

        @Override
        public TodaysWeatherBuilder morningForecastIcon(WeatherIcon icon) {
            morningForecastIcon = icon;
            return this;
        }

    }
}

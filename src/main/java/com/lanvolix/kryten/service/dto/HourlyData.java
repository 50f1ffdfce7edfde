/*
 * Holds one hourly forecast row: a required timestamp and timeFrom label, plus optional rainfall,
 * temperature, wind direction and wind speed. The constructor enforces the two required fields,
 * which lets equals and hashCode use them without null checks. The four optional fields go through
 * null-safe comparisons. equals reads the other side through HourlyForecastDto getters, so the
 * windDir field is matched against getWindDirection.
 */
package com.lanvolix.kryten.service.dto;

import org.joda.time.DateTime;

final class HourlyData extends HourlyForecastDto {
    private final DateTime dateTime;
    private final String timeFrom;
    private final Double rainFall;
    private final Double temperature;
    private final String windDir;
    private final Integer windSpeed;

    HourlyData(DateTime dateTime, String timeFrom, Double rainFall, Double temperature, String windDir,
               Integer windSpeed) {
        // Fails fast with a NullPointerException naming the missing field. dateTime is checked
        // before timeFrom, so when both are null the message is "Null dateTime".
        if (dateTime == null) {
            throw new NullPointerException("Null dateTime");
        }
        this.dateTime = dateTime;
        if (timeFrom == null) {
            throw new NullPointerException("Null timeFrom");
        }
        this.timeFrom = timeFrom;
        this.rainFall = rainFall;
        this.temperature = temperature;
        this.windDir = windDir;
        this.windSpeed = windSpeed;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof HourlyForecastDto) {
            HourlyForecastDto that = (HourlyForecastDto) o;
            // Joda DateTime equality compares both the instant and the chronology, so the same
            // moment in two time zones counts as different. Double equality treats NaN as equal to
            // NaN but 0.0 as different from -0.0.
            return (this.dateTime.equals(that.getDateTime()))
                    && (this.timeFrom.equals(that.getTimeFrom()))
                    && (this.rainFall == null ? that.getRainFall() == null : this.rainFall.equals(that.getRainFall()))
                    && (this.temperature == null ? that.getTemperature() == null : this.temperature
                    .equals(that.getTemperature()))
                    && (this.windDir == null ? that.getWindDirection() == null : this.windDir.equals(that
                    .getWindDirection()))
                    && (this.windSpeed == null ? that.getWindSpeed() == null : this.windSpeed.equals(that
                    .getWindSpeed()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        // No null guard is needed here or for timeFrom, since the constructor rejected null for
        // both.
        h ^= dateTime.hashCode();
        h *= 1000003;
        h ^= timeFrom.hashCode();
        h *= 1000003;
        h ^= (rainFall == null) ? 0 : rainFall.hashCode();
        h *= 1000003;
        h ^= (temperature == null) ? 0 : temperature.hashCode();
        h *= 1000003;
        h ^= (windDir == null) ? 0 : windDir.hashCode();
        h *= 1000003;
        h ^= (windSpeed == null) ? 0 : windSpeed.hashCode();
        return h;
    }

    @Override
    public DateTime getDateTime() {
        return dateTime;
    }

    @Override
    public Double getRainFall() {
        return rainFall;
    }

    @Override
    public Double getTemperature() {
        return temperature;
    }

    @Override
    public String getTimeFrom() {
        return timeFrom;
    }

    @Override
    public String getWindDirection() {
        return windDir;
    }

    @Override
    public Integer getWindSpeed() {
        return windSpeed;
    }

    @Override
    public String toString() {
        // Appears as HourlyDataDto in logs.
        return "HourlyDataDto{"
                + "dateTime=" + dateTime + ", "
                + "timeFrom=" + timeFrom + ", "
                + "rainFall=" + rainFall + ", "
                + "temperature=" + temperature + ", "
                + "windDir=" + windDir + ", "
                + "windSpeed=" + windSpeed
                + "}";
    }
}

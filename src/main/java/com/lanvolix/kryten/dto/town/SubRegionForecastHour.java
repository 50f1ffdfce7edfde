/*
 * Holds one hourly forecast entry for a sub-region, as Gson builds it from the data array of
 * SubRegionHourlyForecastData. Every value, numeric ones included, is kept as the raw JSON string.
 * Callers must therefore parse temperature, rainfall and speeds themselves, and must handle null
 * when a key is absent.
 */
package com.lanvolix.kryten.dto.town;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SubRegionForecastHour implements Serializable {

    @SerializedName("date")
    private String date;

    @SerializedName("rainFall")
    private String rainFall;

    @SerializedName("temperature")
    private String temperature;

    @SerializedName("timeFrom")
    private String timeFrom;

    /**
     * Mapped from the JSON key windDir. The Java name differs from the key, so renaming the field
     * is harmless, but changing the annotation value breaks parsing.
     */
    @SerializedName("windDir")
    private String windDirection;

    /**
     * Read from the JSON key windSpeed and kept apart from the knots value below. The two are
     * filled independently, and nothing here converts one into the other.
     */
    @SerializedName("windSpeed")
    private String windSpeedKmph;

    @SerializedName("windSpeedKnots")
    private String windSpeedKnots;


    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getRainFall() {
        return rainFall;
    }

    public void setRainFall(String rainFall) {
        this.rainFall = rainFall;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getTimeFrom() {
        return timeFrom;
    }

    public void setTimeFrom(String timeFrom) {
        this.timeFrom = timeFrom;
    }

    public String getWindDirection() {
        return windDirection;
    }

    public void setWindDirection(String windDirection) {
        this.windDirection = windDirection;
    }

    public String getWindSpeedKmph() {


        return windSpeedKmph;
    }

    public void setWindSpeedKmph(String windSpeedKmph) {
        this.windSpeedKmph = windSpeedKmph;
    }

    public String getWindSpeedKnots() {
        return windSpeedKnots;
    }

    public void setWindSpeedKnots(String windSpeedKnots) {
        this.windSpeedKnots = windSpeedKnots;
    }

}

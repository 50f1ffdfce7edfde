/*
 * Holds the hourly forecast for one sub-region: a list of SubRegionForecastHour entries from the
 * JSON array data, plus header values such as a point count, the issue date, the latest observed
 * temperature and wind speed, and the location. TownData keeps a list of these under
 * hourlyForecastData. Every scalar is a string, including dataPointCount. Nothing checks that
 * dataPointCount matches the size of the list.
 */
package com.lanvolix.kryten.dto.town;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SubRegionHourlyForecastData implements Serializable{

        /**
         * Null when the key data is absent from the reply, so callers must check before iterating.
         */
        @SerializedName("data")
        private List<SubRegionForecastHour> regionForecasts;

        /**
         * Kept as a string, not a number. Parse it before doing arithmetic, and prefer the list's
         * own size when looping.
         */
        @SerializedName("dataPointCount")
        private String dataPointCount;

        @SerializedName("forecastAws")
        private String forecastAws;

        /**
         * The JSON key latestIssuedDate maps to a field named latestIssueDate, so the accessors
         * follow the field name rather than the key.
         */
        @SerializedName("latestIssuedDate")
        private String latestIssueDate;

        @SerializedName("latestObsTemp")
        private String latestObsTemp;

        @SerializedName("latestObsWindSpeed")
        private String latestObsWindSpeed;

        @SerializedName("location")
        private String location;

        @SerializedName("oneMinuteObsAws")
        private String oneMinuteObsAws;


        public List<SubRegionForecastHour> getRegionForecasts() {
            return regionForecasts;
        }

        public void setRegionForecasts(List<SubRegionForecastHour> forecasts) {
            this.regionForecasts = forecasts;
        }

        public String getDataPointCount() {
            return dataPointCount;
        }

        public void setDataPointCount(String dataPointCount) {
            this.dataPointCount = dataPointCount;
        }

        public String getForecastAws() {
            return forecastAws;
        }

        public void setForecastAws(String forecastAws) {
            this.forecastAws = forecastAws;
        }

        public String getLatestIssueDate() {
            return latestIssueDate;
        }

        public void setLatestIssueDate(String latestIssueDate) {
            this.latestIssueDate = latestIssueDate;
        }

        public String getLatestObsTemp() {
            return latestObsTemp;
        }

        public void setLatestObsTemp(String latestObsTemp) {
            this.latestObsTemp = latestObsTemp;
        }

        public String getLatestObsWindSpeed() {
            return latestObsWindSpeed;
        }

        public void setLatestObsWindSpeed(String latestObsWindSpeed) {
            this.latestObsWindSpeed = latestObsWindSpeed;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getOneMinuteObsAws() {
            return oneMinuteObsAws;
        }

        public void setOneMinuteObsAws(String oneMinuteObsAws) {
            this.oneMinuteObsAws = oneMinuteObsAws;
        }
}

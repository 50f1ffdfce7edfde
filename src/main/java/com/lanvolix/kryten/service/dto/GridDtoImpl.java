/*
 * Immutable value holder behind GridPoint for one grid entry: a date plus rainfall, snowfall and
 * wind chill, each of which may be null. Equality compares all four values through GridPoint's
 * getters, so any GridPoint holding the same values is equal to it, and hashCode mixes the same
 * fields.
 */
package com.lanvolix.kryten.service.dto;

import com.lanvolix.kryten.service.dto.MountainSpotsDto.GridPoint;

import org.joda.time.DateTime;

final class GridDtoImpl extends GridPoint {
    private final DateTime date;
    private final Double rainfall;
    private final Double snowfall;
    private final Double windChill;

    GridDtoImpl(DateTime date, Double rainfall, Double snowfall, Double windChill) {
        this.date = date;
        this.rainfall = rainfall;
        this.snowfall = snowfall;
        this.windChill = windChill;
    }

    public DateTime getDate() {
        return this.date;
    }

    public Double getRainFall() {
        return this.rainfall;
    }

    public Double getSnowFall() {
        return this.snowfall;
    }

    public Double getWindChill() {
        return this.windChill;
    }

    public String toString() {
        return "GridDto{date=" + this.date + ", rainfall=" + this.rainfall + ", snowfall=" + this.snowfall + ", windChill=" + this.windChill + "}";
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof GridPoint)) {
            return false;
        }
        GridPoint gridPoint = (GridPoint) obj;
        DateTime dateTime = this.date;
        // Double.equals is used, so NaN equals NaN but 0.0 and -0.0 differ; a null field matches
        // only a null getter.
        if (dateTime != null ? !dateTime.equals(gridPoint.getDate()) : gridPoint.getDate() != null) {
            return false;
        }
        Double rain = this.rainfall;
        if (rain != null ? !rain.equals(gridPoint.getRainFall()) : gridPoint.getRainFall() != null) {
            return false;
        }
        Double snow = this.snowfall;
        if (snow != null ? !snow.equals(gridPoint.getSnowFall()) : gridPoint.getSnowFall() != null) {
            return false;
        }
        Double chill = this.windChill;
        // Wind chill is checked last, so reaching here means every earlier field matched.
        if (chill == null) {
            if (gridPoint.getWindChill() == null) {
                return true;
            }
        } else if (chill.equals(gridPoint.getWindChill())) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        DateTime dateTime = this.date;
        // Starts from the first field's hash XOR 1000003, then multiplies by 1000003 and XORs in
        // the next field, repeating. Null contributes 0 and overflow wraps. The last field is
        // XORed in without a final multiply.
        int hashWithDate = ((dateTime == null ? 0 : dateTime.hashCode()) ^ 1000003) * 1000003;
        Double rain = this.rainfall;
        int hashWithRain = (hashWithDate ^ (rain == null ? 0 : rain.hashCode())) * 1000003;
        Double snow = this.snowfall;
        int hashWithSnow = (hashWithRain ^ (snow == null ? 0 : snow.hashCode())) * 1000003;
        Double chill = this.windChill;
        return hashWithSnow ^ (chill != null ? chill.hashCode() : 0);
    }
}

/*
 * Immutable set of four ForecastWord values (morning, afternoon, evening and overnight), read
 * through the PartDayData getters. Because the constructor refuses any null, equals and hashCode
 * call methods on all four fields directly. Equality is judged against any PartDayData through its
 * getters, and the hash mixes the four parts in day order.
 */
package com.lanvolix.kryten.service.dto;

/**
 * Holds four part-of-day forecast words, all required.
 */
final class PartDayDataDto extends ForecastDto.PartDayData {
    private final ForecastDto.ForecastWord morningData;
    private final ForecastDto.ForecastWord afternoonData;
    private final ForecastDto.ForecastWord eveningData;
    private final ForecastDto.ForecastWord overnightData;

    PartDayDataDto(ForecastDto.ForecastWord morningData, ForecastDto.ForecastWord afternoonData,
            ForecastDto.ForecastWord eveningData, ForecastDto.ForecastWord overnightData) {
        // Checks run in parameter order, so when several arguments are null the message names the
        // first one; for example, morningData is reported before eveningData.
        if (morningData == null) {
            throw new NullPointerException("Null morningData");
        }
        this.morningData = morningData;
        if (afternoonData == null) {
            throw new NullPointerException("Null afternoonData");
        }
        this.afternoonData = afternoonData;
        if (eveningData == null) {
            throw new NullPointerException("Null eveningData");
        }
        this.eveningData = eveningData;
        if (overnightData == null) {
            throw new NullPointerException("Null overnightData");
        }
        this.overnightData = overnightData;
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof ForecastDto.PartDayData) {
            // The other object's getters are not null-checked. If one returns null, this side's
            // equals receives null; with PartDayDataItemDto parts that gives false, because
            // instanceof fails for null.
            ForecastDto.PartDayData that = (ForecastDto.PartDayData) o;
            // Needs no null guards because the constructor rejects nulls.
            return this.morningData.equals(that.getMorning()) && this.afternoonData.equals(that.getAfternoon())
                    && this.eveningData.equals(that.getEvening()) && this.overnightData.equals(that.getOvernight());
        } else {
            return false;
        }
    }

    /**
     * Each part adds its own hashCode after a multiply by 1000003, so the result depends on
     * position. Swapping the morning and evening words usually gives a different hash even though
     * the same four values are present.
     */
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= this.morningData.hashCode();
        h *= 1000003;
        h ^= this.afternoonData.hashCode();
        h *= 1000003;
        h ^= this.eveningData.hashCode();
        h *= 1000003;
        h ^= this.overnightData.hashCode();
        return h;
    }

    @Override
    public ForecastDto.ForecastWord getMorning() {
        return morningData;
    }

    @Override
    public ForecastDto.ForecastWord getAfternoon() {
        return afternoonData;
    }

    @Override
    public ForecastDto.ForecastWord getEvening() {
        return eveningData;
    }

    @Override
    public ForecastDto.ForecastWord getOvernight() {
        return overnightData;
    }

    @Override
    public String toString() {
        // Each part is printed through its own toString.
        return "PartDayDataDto{" + "morningData=" + morningData + ", afternoonData=" + afternoonData
                + ", eveningData=" + eveningData + ", overnightData=" + overnightData + "}";
    }
}

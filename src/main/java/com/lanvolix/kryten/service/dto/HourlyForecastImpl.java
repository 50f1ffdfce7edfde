/*
 * Backs HourlyForecast with a required list of hourly rows and an optional disclaimer and sponsor,
 * each returned unchanged by its getter. equals accepts any HourlyForecast and compares the three
 * values through its getters.
 */
package com.lanvolix.kryten.service.dto;

import java.util.List;

final class HourlyForecastImpl extends HourlyForecast {
    private final List<HourlyForecastDto> data;
    private final Disclaimer disclaimer;
    private final Sponsor sponsor;

    HourlyForecastImpl(List<HourlyForecastDto> data, Disclaimer disclaimer, Sponsor sponsor) {
        if (data == null) {
            throw new NullPointerException("Null data");
        }
        this.data = data;
        this.disclaimer = disclaimer;
        this.sponsor = sponsor;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof HourlyForecast) {
            HourlyForecast that = (HourlyForecast) o;
            // data needs no null check here because the constructor rejected null. List equality
            // requires the same rows in the same order, each compared with its own equals.
            return (this.data.equals(that.getData()))
                    && (this.disclaimer == null ? that.getDisclaimer() == null : this.disclaimer
                    .equals(that.getDisclaimer()))
                    && (this.sponsor == null ? that.getSponsor() == null
                    : this.sponsor.equals(that.getSponsor()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The hash folds data, disclaimer and sponsor in that order. A null disclaimer or sponsor
        // adds 0, and the hashes of non-null ones come from their own implementations.
        int h = 1;
        h *= 1000003;
        h ^= data.hashCode();
        h *= 1000003;
        h ^= (disclaimer == null) ? 0 : disclaimer.hashCode();
        h *= 1000003;
        h ^= (sponsor == null) ? 0 : sponsor.hashCode();
        return h;
    }

    @Override
    public List<HourlyForecastDto> getData() {
        return data;
    }

    @Override
    public Disclaimer getDisclaimer() {
        return disclaimer;
    }

    @Override
    public Sponsor getSponsor() {
        return sponsor;
    }

    @Override
    public String toString() {
        return "HourlyForecastDataDto{"
                + "data=" + data + ", "
                + "disclaimer=" + disclaimer + ", "
                + "sponsor=" + sponsor
                + "}";
    }
}

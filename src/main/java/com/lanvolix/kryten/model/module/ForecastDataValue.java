/*
 * Holds the long-range forecast payload: a required list of forecast details and two optional
 * advertisement modules. The constructor and Builder.setForecasts both reject a null list, and
 * Builder.build reports a missing list before passing the three values to ForecastSummary, which
 * is what LongRangeForecastModule.newBuilder's builder produces. equals and hashCode use the same
 * three values, so equal objects give equal hashes.
 */
package com.lanvolix.kryten.model.module;

import java.util.List;

/**
 * Abstract, so instances come from subclasses such as the ForecastSummary created in
 * Builder.build.
 */
abstract class ForecastDataValue extends LongRangeForecastModule.LongRangeForecastData {

    private final List<LongRangeForecastModule.LongRangeForecastDetail> forecasts;
    private final AdvertisementModule firstMrec;
    private final AdvertisementModule secondMrec;

    /**
     * Only forecasts is checked; firstMrec and secondMrec may be null.
     */
    ForecastDataValue(List<LongRangeForecastModule.LongRangeForecastDetail> forecasts, AdvertisementModule firstMrec, AdvertisementModule secondMrec) {
        if (forecasts == null) {
            throw new NullPointerException("Null forecasts");
        }
        this.forecasts = forecasts;
        this.firstMrec = firstMrec;
        this.secondMrec = secondMrec;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Compares with any LongRangeForecastData through its getters, so another implementation
        // with the same values counts as equal; a null mrec matches only a null.
        if (o instanceof LongRangeForecastModule.LongRangeForecastData) {
            LongRangeForecastModule.LongRangeForecastData that = (LongRangeForecastModule.LongRangeForecastData) o;
            return (this.forecasts.equals(that.getForecasts()))
                    && (this.firstMrec == null ? that.getFirstMrec() == null : this.firstMrec.equals(that.getFirstMrec()))
                    && (this.secondMrec == null ? that.getSecondMrec() == null : this.secondMrec.equals(that.getSecondMrec()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each step multiplies by 1000003 then XORs in one field's hash, with null giving 0; for
        // example an empty forecasts list hashes to 1, so the first step gives 1000003 ^ 1 =
        // 1000002, and later products wrap in int arithmetic.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= this.forecasts.hashCode();
        h$ *= 1000003;
        h$ ^= (firstMrec == null) ? 0 : this.firstMrec.hashCode();
        h$ *= 1000003;
        h$ ^= (secondMrec == null) ? 0 : this.secondMrec.hashCode();
        return h$;
    }

    @Override
    public List<LongRangeForecastModule.LongRangeForecastDetail> getForecasts() {
        return forecasts;
    }

    @Override
    public AdvertisementModule getFirstMrec() {
        return firstMrec;
    }

    @Override
    public AdvertisementModule getSecondMrec() {
        return secondMrec;
    }

    @Override
    public String toString() {
        // The labels mrec1 and mrec2 differ from the field names firstMrec and secondMrec.
        return "Data{"
                + "forecasts=" + forecasts + ", "
                + "mrec1=" + firstMrec + ", "
                + "mrec2=" + secondMrec
                + "}";
    }

    // ---------------------------------------------------------------------------------------------------------------------------------------------------------------------

    static class Builder extends LongRangeForecastModule.LongRangeForecastData.Builder {
        private List<LongRangeForecastModule.LongRangeForecastDetail> forecasts;
        private AdvertisementModule firstMrec;
        private AdvertisementModule secondMrec;

        @Override
        public LongRangeForecastModule.LongRangeForecastData.Builder setForecasts(List<LongRangeForecastModule.LongRangeForecastDetail> forecasts) {
            // Failing here reports a null at the call that passed it; build() still checks in case
            // the setter was never called.
            if (forecasts == null) {
                throw new NullPointerException("Null forecasts");
            }
            this.forecasts = forecasts;
            return this;
        }

        @Override
        public LongRangeForecastModule.LongRangeForecastData.Builder setFirstMrec(AdvertisementModule firstMrec) {
            this.firstMrec = firstMrec;
            return this;
        }

        @Override
        public LongRangeForecastModule.LongRangeForecastData.Builder setSecondMrec(AdvertisementModule secondMrec) {
            this.secondMrec = secondMrec;
            return this;
        }

        @Override
        public LongRangeForecastModule.LongRangeForecastData build() {
            // Collects missing names, each after a space; with no forecasts set the message is
            // "Missing required properties: forecasts".
            String missing = "";
            if (this.forecasts == null) {
                missing += " forecasts";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new ForecastSummary(
                    this.forecasts,
                    this.firstMrec,
                    this.secondMrec);
        }
    }
}

/*
 * Immutable holder for the fire weather module payload: a summary, a title, lists of days and
 * regions, and a list of entries, each entry being a kotlin Triple of DateTime, FireWeatherWarning
 * and FireWeatherForecast. The getters expose the fields under the FireWeatherModuleData names,
 * and equals and hashCode are computed from the five values. FireWeatherDataBuilder gathers the
 * values through chained setters, and its build hands them to a SummaryModule constructor.
 */
package com.lanvolix.kryten.model.module;

import com.lanvolix.kryten.model.module.FireWeatherModule.FireWeatherDay;
import com.lanvolix.kryten.model.module.FireWeatherModule.FireWeatherForecast;
import com.lanvolix.kryten.model.module.FireWeatherModule.FireWeatherModuleData;
import com.lanvolix.kryten.model.module.FireWeatherModule.FireWeatherRegion;
import com.lanvolix.kryten.model.module.FireWeatherModule.FireWeatherWarning;

import java.util.List;

import org.joda.time.DateTime;

import kotlin.Triple;

abstract class FireWeatherData extends FireWeatherModuleData {

    private final String fireWeatherFooter;
    private final String docDisclaimer;
    private final List<FireWeatherDay> fireWeatherInfo;
    private final List<Triple<DateTime, FireWeatherWarning, FireWeatherForecast>> fireWeatherList;
    private final List<FireWeatherRegion> fireWeatherAttribution;

    /**
     * All five values are stored as given. Nulls are allowed and the lists are not copied, so the
     * caller's lists stay shared with this object.
     */
    FireWeatherData(String fireWeatherFooter, String docDisclaimer, List<FireWeatherDay> fireWeatherInfo,
            List<Triple<DateTime, FireWeatherWarning, FireWeatherForecast>> fireWeatherList,
            List<FireWeatherRegion> fireWeatherAttribution) {
        this.fireWeatherFooter = fireWeatherFooter;
        this.docDisclaimer = docDisclaimer;
        this.fireWeatherInfo = fireWeatherInfo;
        this.fireWeatherList = fireWeatherList;
        this.fireWeatherAttribution = fireWeatherAttribution;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any FireWeatherModuleData is compared through its getters in this order: summary, title,
        // days, entries and regions. Entry lists are equal only when each Triple is equal, and
        // Triple compares all three of its components.
        if (o instanceof FireWeatherModuleData) {
            FireWeatherModuleData that = (FireWeatherModuleData) o;
            return (fireWeatherFooter == null ? that.getSummary() == null
                    : fireWeatherFooter.equals(that.getSummary()))
                    && (docDisclaimer == null ? that.getTitle() == null
                    : docDisclaimer.equals(that.getTitle()))
                    && (fireWeatherInfo == null ? that.getDays() == null
                    : fireWeatherInfo.equals(that.getDays()))
                    && (fireWeatherList == null ? that.getEntries() == null
                    : fireWeatherList.equals(that.getEntries()))
                    && (fireWeatherAttribution == null ? that.getRegions() == null
                    : fireWeatherAttribution.equals(that.getRegions()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same multiply-by-1000003-then-XOR scheme, with 0 for null fields. The fields
        // are mixed in the same order that equals compares them, so equal objects of this class
        // give equal hashes.
        int h = 1;
        h *= 1000003;
        h ^= (fireWeatherFooter == null) ? 0 : fireWeatherFooter.hashCode();
        h *= 1000003;
        h ^= (docDisclaimer == null) ? 0 : docDisclaimer.hashCode();
        h *= 1000003;
        h ^= (fireWeatherInfo == null) ? 0 : fireWeatherInfo.hashCode();
        h *= 1000003;
        h ^= (fireWeatherList == null) ? 0 : fireWeatherList.hashCode();
        h *= 1000003;
        h ^= (fireWeatherAttribution == null) ? 0 : fireWeatherAttribution.hashCode();
        return h;
    }

    @Override
    public String getTitle() {
        return docDisclaimer;
    }

    @Override
    public List<FireWeatherRegion> getRegions() {
        return fireWeatherAttribution;
    }

    @Override
    public String getSummary() {
        return fireWeatherFooter;
    }

    @Override
    public List<FireWeatherDay> getDays() {
        return fireWeatherInfo;
    }

    @Override
    public List<Triple<DateTime, FireWeatherWarning, FireWeatherForecast>> getEntries() {
        return fireWeatherList;
    }

    @Override
    public String toString() {
        // Prints the internal field names under the prefix Data rather than the getter names.
        return "Data{fireWeatherFooter=" + fireWeatherFooter + ", docDisclaimer=" + docDisclaimer
                + ", fireWeatherInfo=" + fireWeatherInfo + ", fireWeatherList=" + fireWeatherList
                + ", fireWeatherAttribution=" + fireWeatherAttribution + "}";
    }

    /**
     * No property is required: build proceeds with whatever has been set, and unset properties
     * stay null.
     */
    static class FireWeatherDataBuilder extends Builder {
        private String fireWeatherFooter;
        private String docDisclaimer;
        private List<FireWeatherDay> fireWeatherInfo;
        private List<Triple<DateTime, FireWeatherWarning, FireWeatherForecast>> fireWeatherList;
        private List<FireWeatherRegion> fireWeatherAttribution;

        @Override
        public FireWeatherModuleData build() {
            // The arguments follow this class's constructor order: footer, disclaimer, info, list,
            // then attribution.
            return new SummaryModule(
                    fireWeatherFooter, docDisclaimer, fireWeatherInfo, fireWeatherList, fireWeatherAttribution);
        }

        /**
         * Field names follow the JSON: title is docDisclaimer, summary fireWeatherFooter, regions
         * fireWeatherAttribution, days fireWeatherInfo and entries fireWeatherList.
         */
        @Override
        public Builder setTitle(String docDisclaimer) {
            this.docDisclaimer = docDisclaimer;
            return this;
        }

        @Override
        public Builder setRegions(List<FireWeatherRegion> fireWeatherAttribution) {
            this.fireWeatherAttribution = fireWeatherAttribution;
            return this;
        }

        @Override
        public Builder setSummary(String fireWeatherFooter) {
            this.fireWeatherFooter = fireWeatherFooter;
            return this;
        }

        @Override
        public Builder setDays(List<FireWeatherDay> fireWeatherInfo) {
            this.fireWeatherInfo = fireWeatherInfo;
            return this;
        }

        @Override
        public Builder setEntries(List<Triple<DateTime, FireWeatherWarning, FireWeatherForecast>> fireWeatherList) {
            this.fireWeatherList = fireWeatherList;
            return this;
        }
    }
}

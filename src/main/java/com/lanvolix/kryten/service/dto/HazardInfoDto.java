package com.lanvolix.kryten.service.dto;

import java.util.List;

/**
 * Immutable hazards block in which any field may be null. The accessors do not return the fields
 * with matching names: getTitle() returns hazardDisclaimer, and getHazardsDisclaimer() returns
 * titleOverride.
 */
final class HazardInfoDto extends ForecastDto.HazardsInfo {
    private final String titleOverride;
    private final String message;
    private final List<ForecastDto.Hazard2> hazards;
    private final String hazardDisclaimer;

    HazardInfoDto(String titleOverride, String message, List<ForecastDto.Hazard2> hazards, String hazardDisclaimer) {
        this.titleOverride = titleOverride;
        this.message = message;
        this.hazards = hazards;
        this.hazardDisclaimer = hazardDisclaimer;
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof ForecastDto.HazardsInfo) {
            ForecastDto.HazardsInfo that = (ForecastDto.HazardsInfo) o;
            // Each field is compared with the getter that returns it on this class, so equality
            // follows what callers read. If either the getters or this method change, the other
            // must change to match.
            return ((this.titleOverride == null) ? (that.getHazardsDisclaimer() == null) : this.titleOverride.equals(that.getHazardsDisclaimer()))
                    && ((this.message == null) ? (that.getMessage() == null) : this.message.equals(that.getMessage()))
                    && ((this.hazards == null) ? (that.getHazards() == null) : this.hazards.equals(that.getHazards()))
                    && ((this.hazardDisclaimer == null) ? (that.getTitle() == null)
                            : this.hazardDisclaimer.equals(that.getTitle()));
        } else {
            return false;
        }
    }

    /**
     * Hashes the fields in declaration order. This agrees with equals because each getter returns
     * exactly one field.
     */
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= (titleOverride == null) ? 0 : this.titleOverride.hashCode();
        h *= 1000003;
        h ^= (message == null) ? 0 : this.message.hashCode();
        h *= 1000003;
        h ^= (hazards == null) ? 0 : this.hazards.hashCode();
        h *= 1000003;
        h ^= (hazardDisclaimer == null) ? 0 : this.hazardDisclaimer.hashCode();
        return h;
    }

    @Override
    public String getTitle() {
        return hazardDisclaimer;
    }

    @Override
    public List<ForecastDto.Hazard2> getHazards() {
        return hazards;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String getHazardsDisclaimer() {
        return titleOverride;
    }

    @Override
    public String toString() {
        return "HazardInfoDto{" + "titleOverride=" + titleOverride + ", message=" + message + ", hazards=" + hazards
                + ", hazardDisclaimer=" + hazardDisclaimer + "}";
    }
}

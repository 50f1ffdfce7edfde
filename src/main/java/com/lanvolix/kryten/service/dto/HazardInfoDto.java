/*
 * Immutable hazards block for a forecast, made of a title, a message, a list of hazards and a
 * disclaimer, all nullable and exposed through the HazardsInfo getters. equals matches against any
 * HazardsInfo through those getters. hashCode folds in the same four fields in the same order.
 */
package com.lanvolix.kryten.service.dto;

import java.util.List;

/**
 * Immutable hazards block in which any field may be null.
 */
final class HazardInfoDto extends ForecastDto.HazardsInfo {
    /**
     * Returned by getTitle(); equals and hashCode treat it as the title.
     */
    private final String titleOverride;
    private final String message;
    private final List<ForecastDto.Hazard> hazards;
    private final String hazardDisclaimer;

    HazardInfoDto(String titleOverride, String message, List<ForecastDto.Hazard> hazards, String hazardDisclaimer) {
        this.titleOverride = titleOverride;
        this.message = message;
        // The list is stored as passed, with no copy in this constructor, so a caller that changes
        // its list afterwards changes this object's hazards and its hash.
        this.hazards = hazards;
        this.hazardDisclaimer = hazardDisclaimer;
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof ForecastDto.HazardsInfo) {
            ForecastDto.HazardsInfo that = (ForecastDto.HazardsInfo) o;
            // The list is compared with List.equals, which needs the same size and equal elements
            // in the same order; a null list matches only a null list.
            return ((this.titleOverride == null) ? (that.getTitle() == null) : this.titleOverride.equals(that.getTitle()))
                    && ((this.message == null) ? (that.getMessage() == null) : this.message.equals(that.getMessage()))
                    && ((this.hazards == null) ? (that.getHazards() == null) : this.hazards.equals(that.getHazards()))
                    && ((this.hazardDisclaimer == null) ? (that.getHazardsDisclaimer() == null)
                            : this.hazardDisclaimer.equals(that.getHazardsDisclaimer()));
        } else {
            return false;
        }
    }

    /**
     * Uses the same multiply-by-1000003-then-XOR scheme as equals' fields; the hazards list
     * contributes List.hashCode, which depends on element order, so reordering the hazards usually
     * changes the hash.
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
        return titleOverride;
    }

    @Override
    public List<ForecastDto.Hazard> getHazards() {
        return hazards;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String getHazardsDisclaimer() {
        return hazardDisclaimer;
    }

    @Override
    public String toString() {
        // Labels the title as titleOverride, the field name, rather than title.
        return "HazardInfoDto{" + "titleOverride=" + titleOverride + ", message=" + message + ", hazards=" + hazards
                + ", hazardDisclaimer=" + hazardDisclaimer + "}";
    }
}

/*
 * Immutable value behind TrafficAdSettings with four optional fields. equals accepts any
 * TrafficAdSettings and compares all four null-safely through its getters. hashCode folds them in
 * with null counted as 0.
 */
package com.lanvolix.kryten.service.dto.adsettings;

import java.util.List;

final class TrafficAdSettingsValue extends TrafficAdSettings {

    /**
     * The field is boxed, but create always passes an autoboxed primitive, so through create it is
     * never null. The constructor on its own would accept null.
     */
    private final Boolean enabled;
    private final List<AdSize> sizes;
    private final String sponsorImageUrl;
    private final String sponsorText;

    /**
     * Keeps the list and strings by reference, with no copying or validation, and sizes may be
     * null or empty.
     */
    TrafficAdSettingsValue(Boolean enabled, List<AdSize> sizes, String sponsorImageUrl, String sponsorText) {
        this.enabled = enabled;
        this.sizes = sizes;
        this.sponsorImageUrl = sponsorImageUrl;
        this.sponsorText = sponsorText;
    }

    @Override
    public List<AdSize> getSizes() {
        return sizes;
    }

    @Override
    public Boolean getEnabled() {
        return enabled;
    }

    @Override
    public String getSponsorImageUrl() {
        return sponsorImageUrl;
    }

    @Override
    public String getSponsorText() {
        return sponsorText;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Matching is by TrafficAdSettings type, so an MrecAdSettings with the same enabled and
        // sizes is unequal even though both implement TidesAdSettings.
        if (o instanceof TrafficAdSettings) {
            TrafficAdSettings that = (TrafficAdSettings) o;
            return (enabled == null ? that.getEnabled() == null : enabled.equals(that.getEnabled()))
                    && (sizes == null ? that.getSizes() == null : sizes.equals(that.getSizes()))
                    && (sponsorImageUrl == null ? that.getSponsorImageUrl() == null
                            : sponsorImageUrl.equals(that.getSponsorImageUrl()))
                    && (sponsorText == null ? that.getSponsorText() == null
                            : sponsorText.equals(that.getSponsorText()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        // Boolean.hashCode gives 1231 for true and 1237 for false, and null gives 0, so the three
        // states of enabled hash differently.
        h ^= (enabled == null) ? 0 : enabled.hashCode();
        h *= 1000003;
        h ^= (sizes == null) ? 0 : sizes.hashCode();
        h *= 1000003;
        h ^= (sponsorImageUrl == null) ? 0 : sponsorImageUrl.hashCode();
        h *= 1000003;
        h ^= (sponsorText == null) ? 0 : sponsorText.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "TrafficAdSettingsDto{enabled=" + enabled + ", sizes=" + sizes + ", sponsorImageUrl="
                + sponsorImageUrl + ", sponsorText=" + sponsorText + "}";
    }
}

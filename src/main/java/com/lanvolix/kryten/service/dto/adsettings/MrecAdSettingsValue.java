/*
 * Immutable enabled flag and list of ad sizes behind MrecAdSettings, both allowed to be null.
 */
package com.lanvolix.kryten.service.dto.adsettings;

import java.util.List;

final class MrecAdSettingsValue extends MrecAdSettings {

    /**
     * The flag is a boxed Boolean, so a null enabled stays null rather than becoming false, and
     * callers must handle three states.
     */
    private final Boolean enabled;
    private final List<AdSize> sizes;

    MrecAdSettingsValue(Boolean enabled, List<AdSize> sizes) {
        this.enabled = enabled;
        this.sizes = sizes;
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
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Only MrecAdSettings instances can match, although the comparison reads through the
        // TidesAdSettings getters. A TrafficAdSettings holding equal values is still unequal.
        if (o instanceof MrecAdSettings) {
            TidesAdSettings that = (MrecAdSettings) o;
            return (enabled == null ? that.getEnabled() == null : enabled.equals(that.getEnabled()))
                    && (sizes == null ? that.getSizes() == null : sizes.equals(that.getSizes()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= (enabled == null) ? 0 : enabled.hashCode();
        h *= 1000003;
        h ^= (sizes == null) ? 0 : sizes.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "MrecAdSettingsDto{enabled=" + enabled + ", sizes=" + sizes + "}";
    }
}

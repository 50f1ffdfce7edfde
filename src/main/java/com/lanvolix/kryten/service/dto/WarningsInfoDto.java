/*
 * Immutable LocalWarnings value for one location: whether a local warning exists, the location
 * name, a URL, an optional warning level and an optional list of previews. Accessors use the
 * unprefixed names that LocalWarnings declares. equals matches any WeatherResult.LocalWarnings
 * with the same five values, read through its accessors.
 */
package com.lanvolix.kryten.service.dto;

import java.util.List;
import java.util.Objects;

/**
 * Value holder for WeatherResult.LocalWarnings. warningLocationName and localWarningsUrl must be
 * non-null. warnLevel and previews may be null, and equals, hashCode and toString all allow for
 * that.
 */
final class WarningsInfoDto extends WeatherResult.LocalWarnings {

    private final boolean hasLocalWarning;
    private final String warningLocationName;
    private final String localWarningsUrl;
    private final String warnLevel;
    private final List<WeatherResult.WarningPreview> previews;

    /**
     * The null-check message for localWarningsUrl reads "Null url", so the failure names it
     * differently from the field. previews is stored by reference, without copying.
     */
    WarningsInfoDto(boolean hasLocalWarning, String warningLocationName, String localWarningsUrl,
            String warnLevel, List<WeatherResult.WarningPreview> previews) {
        this.hasLocalWarning = hasLocalWarning;
        Objects.requireNonNull(warningLocationName, "Null warningLocationName");
        this.warningLocationName = warningLocationName;
        Objects.requireNonNull(localWarningsUrl, "Null url");
        this.localWarningsUrl = localWarningsUrl;
        this.warnLevel = warnLevel;
        this.previews = previews;
    }

    @Override
    public boolean hasLocalWarning() {
        return hasLocalWarning;
    }

    @Override
    public String localWarningsUrl() {
        return localWarningsUrl;
    }

    @Override
    public String warningLocationName() {
        return warningLocationName;
    }

    @Override
    public List<WeatherResult.WarningPreview> previews() {
        return previews;
    }

    @Override
    public String warnLevel() {
        return warnLevel;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof WeatherResult.LocalWarnings) {
            WeatherResult.LocalWarnings that = (WeatherResult.LocalWarnings) o;
            // The primitive flag is compared first with ==, which is cheap and stops the chain
            // before any string comparison runs.
            return hasLocalWarning == that.hasLocalWarning()
                    && warningLocationName.equals(that.warningLocationName())
                    && localWarningsUrl.equals(that.localWarningsUrl())
                    && (warnLevel == null ? that.warnLevel() == null : warnLevel.equals(that.warnLevel()))
                    && (previews == null ? that.previews() == null : previews.equals(that.previews()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        // 1231 and 1237 are the values Boolean.hashCode returns for true and false, so the
        // primitive flag hashes as a boxed Boolean would.
        h ^= hasLocalWarning ? 1231 : 1237;
        h *= 1000003;
        h ^= warningLocationName.hashCode();
        h *= 1000003;
        h ^= localWarningsUrl.hashCode();
        h *= 1000003;
        h ^= (warnLevel == null) ? 0 : warnLevel.hashCode();
        h *= 1000003;
        h ^= (previews == null) ? 0 : previews.hashCode();
        return h;
    }

    /**
     * Labels differ from field names: hasLocalWarning prints as hasWarning, localWarningsUrl as
     * url and previews as areaWarnings.
     */
    @Override
    public String toString() {
        return "WarningsInfoDto{hasWarning=" + hasLocalWarning + ", warningLocationName=" + warningLocationName
                + ", url=" + localWarningsUrl + ", warnLevel=" + warnLevel + ", areaWarnings=" + previews + "}";
    }

}

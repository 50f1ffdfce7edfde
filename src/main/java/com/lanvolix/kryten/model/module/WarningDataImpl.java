/*
 * Value holder for warning data: a flag, a required location name, an optional code string, a
 * required warn level, a required list of warnings and an optional list of area previews. The
 * field names differ from the getter names: nationalWarningSet pairs with isActive,
 * warningLocation with getName, localWarningsUrl with getCode, warnLevel with getLevel and
 * areaWarnings with getLinks, while warnings keeps its name. equals, hashCode and toString all use
 * the same six fields. WarningDataBuilder collects values under the getter names, checks the four
 * required ones and produces a WarningInfo.
 */
package com.lanvolix.kryten.model.module;

import com.lanvolix.kryten.service.dto.WeatherResult;
import com.lanvolix.kryten.ui.warning.WeatherWarnLevel;

import java.util.List;
import java.util.Objects;

abstract class WarningDataImpl extends WarningModule.WarningData {
    private final boolean nationalWarningSet;
    private final String warningLocation;
    private final String localWarningsUrl;
    private final WeatherWarnLevel warnLevel;
    private final List<WarningModule.Warning> warnings;
    private final List<WeatherResult.WarningPreview> areaWarnings;

    WarningDataImpl(boolean nationalWarningSet, String warningLocation, String localWarningsUrl,
            WeatherWarnLevel warnLevel, List<WarningModule.Warning> warnings,
            List<WeatherResult.WarningPreview> areaWarnings) {
        this.nationalWarningSet = nationalWarningSet;
        // These three requireNonNull checks decide which values are required. localWarningsUrl and
        // areaWarnings may be null and are compared and hashed null-safely.
        Objects.requireNonNull(warningLocation, "Null warningLocation");
        this.warningLocation = warningLocation;
        this.localWarningsUrl = localWarningsUrl;
        Objects.requireNonNull(warnLevel, "Null warnLevel");
        this.warnLevel = warnLevel;
        Objects.requireNonNull(warnings, "Null warnings");
        this.warnings = warnings;
        this.areaWarnings = areaWarnings;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof WarningModule.WarningData) {
            WarningModule.WarningData that = (WarningModule.WarningData) o;
            // Compares all six values with any WarningData through its getters. Both lists
            // must be equal element by element in the same order.
            return nationalWarningSet == that.isActive()
                    && warningLocation.equals(that.getName())
                    && (localWarningsUrl == null ? that.getCode() == null
                            : localWarningsUrl.equals(that.getCode()))
                    && warnLevel.equals(that.getLevel())
                    && warnings.equals(that.getWarnings())
                    && (areaWarnings == null ? that.getLinks() == null
                            : areaWarnings.equals(that.getLinks()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the six fields in the same order as equals, using XOR and then multiplying by
        // 1000003 with int overflow wrapping. The flag adds 1231 or 1237, and each null optional
        // value adds 0.
        int h = 1000003;
        h ^= nationalWarningSet ? 1231 : 1237;
        h *= 1000003;
        h ^= warningLocation.hashCode();
        h *= 1000003;
        h ^= (localWarningsUrl == null) ? 0 : localWarningsUrl.hashCode();
        h *= 1000003;
        h ^= warnLevel.hashCode();
        h *= 1000003;
        h ^= warnings.hashCode();
        h *= 1000003;
        h ^= (areaWarnings == null) ? 0 : areaWarnings.hashCode();
        return h;
    }

    @Override
    public List<WeatherResult.WarningPreview> getLinks() {
        return areaWarnings;
    }

    @Override
    public boolean isActive() {
        return nationalWarningSet;
    }

    @Override
    public String getCode() {
        return localWarningsUrl;
    }

    @Override
    public WeatherWarnLevel getLevel() {
        return warnLevel;
    }

    @Override
    public String getName() {
        return warningLocation;
    }

    @Override
    public List<WarningModule.Warning> getWarnings() {
        return warnings;
    }

    @Override
    public String toString() {
        return "Data{isNationalWarningSet=" + nationalWarningSet + ", warningLocation=" + warningLocation
                + ", localWarningsUrl=" + localWarningsUrl + ", warnLevel=" + warnLevel + ", warnings=" + warnings
                + ", areaWarnings=" + areaWarnings + "}";
    }

    static class WarningDataBuilder extends WarningModule.WarningData.WarningDataBuilder {
        /**
         * Boxed so buildData can tell a flag that was never set from false.
         */
        private Boolean isActive;
        private String name;
        private String code;
        private WeatherWarnLevel level;
        private List<WarningModule.Warning> warnings;
        private List<WeatherResult.WarningPreview> links;

        @Override
        public WarningModule.WarningData.WarningDataBuilder setLevel(WeatherWarnLevel level) {
            // The setters for the level, name and warnings reject null at once, so the null checks
            // in buildData only catch setters that were never called.
            Objects.requireNonNull(level, "Null warnLevel");
            this.level = level;
            return this;
        }

        @Override
        public WarningModule.WarningData.WarningDataBuilder setActive(boolean isActive) {
            this.isActive = isActive;
            return this;
        }

        @Override
        public WarningModule.WarningData.WarningDataBuilder setName(String name) {
            Objects.requireNonNull(name, "Null warningLocation");
            this.name = name;
            return this;
        }

        @Override
        public WarningModule.WarningData.WarningDataBuilder setCode(String code) {
            // code and links are optional and may be set to null.
            this.code = code;
            return this;
        }

        @Override
        public WarningModule.WarningData.WarningDataBuilder setWarnings(
                List<WarningModule.Warning> warnings) {
            Objects.requireNonNull(warnings, "Null warnings");
            this.warnings = warnings;
            return this;
        }

        @Override
        public WarningModule.WarningData.WarningDataBuilder setLinks(
                List<WeatherResult.WarningPreview> links) {
            this.links = links;
            return this;
        }

        @Override
        public WarningModule.WarningData buildData() {
            // Gathers every missing property before throwing, named by field rather than by
            // setter. For example, a builder with only setActive(true) called fails with "Missing
            // required properties: warningLocation warnLevel warnings".
            String missing = "";
            if (this.isActive == null) {
                missing += " isNationalWarningSet";
            }
            if (this.name == null) {
                missing += " warningLocation";
            }
            if (this.level == null) {
                missing += " warnLevel";
            }
            if (this.warnings == null) {
                missing += " warnings";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Values are passed in constructor order: flag, name, code, level, warnings, links.
            return new WarningInfo(this.isActive.booleanValue(),
                    this.name,
                    this.code,
                    this.level,
                    this.warnings,
                    this.links);
        }
    }
}

/*
 * Immutable warning entry plus its builder. The builder records each property and rejects null as
 * soon as a setter receives it. build checks that all five properties were set before passing them
 * to WarningSummary, and otherwise throws an exception that names every missing one. The value
 * class also rejects null for every reference field, and equals and hashCode cover all five
 * fields.
 */
package com.lanvolix.kryten.model.module;

import com.lanvolix.kryten.ui.warning.WeatherWarnLevel;

import javax.annotation.Nonnull;

abstract class WarningValue extends WarningModule.Warning {
    private final String warningName;
    private final String warningCode;
    private final boolean hasWarning;
    private final String html;
    private final WeatherWarnLevel warnLevel;

    /**
     * Checks run in field order, so the exception names the first null among warningName,
     * warningCode, html and warnLevel; hasWarning is a primitive and needs no check.
     */
    WarningValue(        String warningName,
               String warningCode,
               boolean hasWarning,
               String html,
               WeatherWarnLevel warnLevel) {
        if (warningName == null) {
            throw new NullPointerException("Null warningName");
        }
        this.warningName = warningName;
        if (warningCode == null) {
            throw new NullPointerException("Null warningCode");
        }
        this.warningCode = warningCode;
        this.hasWarning = hasWarning;
        if (html == null) {
            throw new NullPointerException("Null html");
        }
        this.html = html;
        if (warnLevel == null) {
            throw new NullPointerException("Null warnLevel");
        }
        this.warnLevel = warnLevel;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Compares with any Warning through its getters; this side needs no null guards because
        // the constructor rejected nulls.
        if (o instanceof WarningModule.Warning) {
            WarningModule.Warning that = (WarningModule.Warning) o;
            return (this.warningName.equals(that.getWarningName()))
                    && (this.warningCode.equals(that.getWarningCode()))
                    && (this.hasWarning == that.getHasWarning())
                    && (this.html.equals(that.getHtml()))
                    && (this.warnLevel.equals(that.getWarnLevel()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Multiplies by 1000003 and XORs in each field's hash in equals order, using 1231 or 1237
        // for the flag as Boolean.hashCode does.
        int h = 1;
        h *= 1000003;
        h ^= this.warningName.hashCode();
        h *= 1000003;
        h ^= this.warningCode.hashCode();
        h *= 1000003;
        h ^= this.hasWarning ? 1231 : 1237;
        h *= 1000003;
        h ^= this.html.hashCode();
        h *= 1000003;
        h ^= this.warnLevel.hashCode();
        return h;
    }

    @Override
    public boolean getHasWarning() {
        return hasWarning;
    }

    @Override
    @Nonnull
    public String getHtml() {
        return html;
    }

    @Override
    @Nonnull
    public WeatherWarnLevel getWarnLevel() {
        return warnLevel;
    }

    @Override
    @Nonnull
    public String getWarningCode() {
        return warningCode;
    }

    @Override
    @Nonnull
    public String getWarningName() {
        return warningName;
    }

    @Override
    public String toString() {
        return "WarningData{"
                + "warningName=" + warningName + ", "
                + "warningCode=" + warningCode + ", "
                + "hasWarning=" + hasWarning + ", "
                + "html=" + html + ", "
                + "warnLevel=" + warnLevel
                + "}";
    }

    /**
     * Builder fields start as null and are not reset by build, so one builder can produce several
     * equal warnings, or be adjusted between builds.
     */
    static class WarningValueBuilder extends WarningModule.Warning.WarningBuilder {
        private String warningName;
        private String warningCode;
        /**
         * A boxed Boolean rather than a boolean, so that null can mean the flag was never set; a
         * primitive would default to false, and build could not tell an omitted flag from an
         * explicit false.
         */
        private Boolean hasWarning;
        private String html;
        private WeatherWarnLevel warnLevel;

        @Override
        public WarningModule.Warning build() {
            // Fast path when all five properties are present; hasWarning is unboxed for the call.
            if (warningName != null
                    && warningCode != null
                    && hasWarning != null
                    && html != null
                    && warnLevel != null) {
                return new WarningSummary(warningName, warningCode, hasWarning,
                        html, warnLevel);
            }
            // Collects every missing property in a fixed order before throwing, so one exception
            // reports all gaps; with only html and warnLevel unset, the message is Missing
            // required properties: html warnLevel.
            StringBuilder missing = new StringBuilder();
            if (warningName == null) {
                missing.append(" warningName");
            }
            if (warningCode == null) {
                missing.append(" warningCode");
            }
            if (hasWarning == null) {
                missing.append(" hasWarning");
            }
            if (html == null) {
                missing.append(" html");
            }
            if (warnLevel == null) {
                missing.append(" warnLevel");
            }
            throw new IllegalStateException("Missing required properties:" + missing);
        }

        /**
         * Rejects null immediately, so a failed call leaves the earlier value in place, and build
         * never receives a null that a caller passed explicitly.
         */
        @Override
        public WarningModule.Warning.WarningBuilder setHtml(@Nonnull String html) {
            if (html == null) {
                throw new NullPointerException("Null html");
            }
            this.html = html;
            return this;
        }

        @Override
        public WarningModule.Warning.WarningBuilder setWarnLevel(@Nonnull WeatherWarnLevel warnLevel) {
            if (warnLevel == null) {
                throw new NullPointerException("Null warnLevel");
            }
            this.warnLevel = warnLevel;
            return this;
        }

        @Override
        public WarningModule.Warning.WarningBuilder setWarningCode(@Nonnull String warningCode) {
            if (warningCode == null) {
                throw new NullPointerException("Null warningCode");
            }
            this.warningCode = warningCode;
            return this;
        }

        @Override
        public WarningModule.Warning.WarningBuilder setWarningName(@Nonnull String warningName) {
            if (warningName == null) {
                throw new NullPointerException("Null warningName");
            }
            this.warningName = warningName;
            return this;
        }

        /**
         * Autoboxes the flag, so any call, including one with false, marks the flag as set for
         * build.
         */
        @Override
        public WarningModule.Warning.WarningBuilder setHasWarning(boolean hasWarning) {
            this.hasWarning = hasWarning;
            return this;
        }
    }

}

/*
 * Immutable holder for the nine ad settings objects that AllAdSettings.create passes in, in the
 * same order. None is required, so equals compares each field null-safely against the matching
 * getter of any AllAdSettings. hashCode folds in each field by multiplying by 1000003 and then
 * XORing, with null counted as 0. hashCode visits fields in constructor order, so reordering its
 * lines changes every hash value but not equality.
 */
package com.lanvolix.kryten.service.dto.adsettings;

final class AllAdSettingsValue extends AllAdSettings {

    /**
     * The six MREC slots share one type and are told apart only by position, so the constructor's
     * positional arguments must stay in the order create uses.
     */
    private final MrecAdSettings mrec1Settings;
    private final MrecAdSettings mrec2Settings;
    private final MrecAdSettings mrec3Settings;
    private final MrecAdSettings mrec4Settings;
    private final MrecAdSettings mrecForecast1Settings;
    private final MrecAdSettings mrecForecast2Settings;
    private final TrafficAdSettings trafficSettings;
    private final TidesAdSettingsDto homeTidesAdSettings;
    private final TidesAdSettingsDto secondLevelTidesAdSettings;

    /**
     * Stores each reference as given, with no null check and no copying. A null argument makes the
     * matching getter return null.
     */
    AllAdSettingsValue(MrecAdSettings mrec1Settings,
                       MrecAdSettings mrec2Settings,
                       MrecAdSettings mrec3Settings,
                       MrecAdSettings mrec4Settings,
                       MrecAdSettings mrecForecast1Settings,
                       MrecAdSettings mrecForecast2Settings,
                       TrafficAdSettings trafficSettings,
                       TidesAdSettingsDto homeTidesAdSettings,
                       TidesAdSettingsDto secondLevelTidesAdSettings) {
        this.mrec1Settings = mrec1Settings;
        this.mrec2Settings = mrec2Settings;
        this.mrec3Settings = mrec3Settings;
        this.mrec4Settings = mrec4Settings;
        this.mrecForecast1Settings = mrecForecast1Settings;
        this.mrecForecast2Settings = mrecForecast2Settings;
        this.trafficSettings = trafficSettings;
        this.homeTidesAdSettings = homeTidesAdSettings;
        this.secondLevelTidesAdSettings = secondLevelTidesAdSettings;
    }

    /**
     * Getters return the stored references directly, so callers see the same nested objects that
     * equals and hashCode use.
     */
    @Override
    public MrecAdSettings getMrec1Settings() {
        return mrec1Settings;
    }

    @Override
    public MrecAdSettings getMrec2Settings() {
        return mrec2Settings;
    }

    @Override
    public MrecAdSettings getMrec3Settings() {
        return mrec3Settings;
    }

    @Override
    public MrecAdSettings getMrec4Settings() {
        return mrec4Settings;
    }

    @Override
    public MrecAdSettings getMrecForecast1Settings() {
        return mrecForecast1Settings;
    }

    @Override
    public MrecAdSettings getMrecForecast2Settings() {
        return mrecForecast2Settings;
    }

    @Override
    public TrafficAdSettings getTrafficSettings() {
        return trafficSettings;
    }

    @Override
    public TidesAdSettingsDto getHomeTidesAdSettings() {
        return homeTidesAdSettings;
    }

    @Override
    public TidesAdSettingsDto getSecondLevelTidesAdSettings() {
        return secondLevelTidesAdSettings;
    }

    @Override
    public boolean equals(Object o) {
        // The identity shortcut returns true before any of the nine comparisons run.
        if (o == this) {
            return true;
        }
        // A null argument, or one that is not an AllAdSettings, fails instanceof and falls through
        // to false.
        if (o instanceof AllAdSettings) {
            AllAdSettings that = (AllAdSettings) o;
            // Each clause treats two nulls as equal and a null against a non-null as unequal. The
            // && chain stops at the first differing slot, and the MREC slots are checked first.
            return (mrec1Settings == null ? that.getMrec1Settings() == null
                            : mrec1Settings.equals(that.getMrec1Settings()))
                    && (mrec2Settings == null ? that.getMrec2Settings() == null
                            : mrec2Settings.equals(that.getMrec2Settings()))
                    && (mrec3Settings == null ? that.getMrec3Settings() == null
                            : mrec3Settings.equals(that.getMrec3Settings()))
                    && (mrec4Settings == null ? that.getMrec4Settings() == null
                            : mrec4Settings.equals(that.getMrec4Settings()))
                    && (mrecForecast1Settings == null ? that.getMrecForecast1Settings() == null
                            : mrecForecast1Settings.equals(that.getMrecForecast1Settings()))
                    && (mrecForecast2Settings == null ? that.getMrecForecast2Settings() == null
                            : mrecForecast2Settings.equals(that.getMrecForecast2Settings()))
                    && (trafficSettings == null ? that.getTrafficSettings() == null
                            : trafficSettings.equals(that.getTrafficSettings()))
                    && (homeTidesAdSettings == null ? that.getHomeTidesAdSettings() == null
                            : homeTidesAdSettings.equals(that.getHomeTidesAdSettings()))
                    && (secondLevelTidesAdSettings == null ? that.getSecondLevelTidesAdSettings() == null
                            : secondLevelTidesAdSettings.equals(that.getSecondLevelTidesAdSettings()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Start at 1, then for each of the nine slots in constructor order multiply by 1000003 and
        // XOR in that slot's hash. With only mrec1 set, hash H, the result is (1000003 ^ H) *
        // 1000003^8 in wrapping int arithmetic.
        int h = 1;
        h *= 1000003;
        h ^= (mrec1Settings == null) ? 0 : mrec1Settings.hashCode();
        h *= 1000003;
        h ^= (mrec2Settings == null) ? 0 : mrec2Settings.hashCode();
        h *= 1000003;
        h ^= (mrec3Settings == null) ? 0 : mrec3Settings.hashCode();
        h *= 1000003;
        h ^= (mrec4Settings == null) ? 0 : mrec4Settings.hashCode();
        h *= 1000003;
        h ^= (mrecForecast1Settings == null) ? 0 : mrecForecast1Settings.hashCode();
        h *= 1000003;
        h ^= (mrecForecast2Settings == null) ? 0 : mrecForecast2Settings.hashCode();
        h *= 1000003;
        h ^= (trafficSettings == null) ? 0 : trafficSettings.hashCode();
        h *= 1000003;
        h ^= (homeTidesAdSettings == null) ? 0 : homeTidesAdSettings.hashCode();
        h *= 1000003;
        // This is the last slot, and no multiply follows its XOR, so its hash lands in the result
        // without further mixing.
        h ^= (secondLevelTidesAdSettings == null) ? 0 : secondLevelTidesAdSettings.hashCode();
        return h;
    }

    /**
     * The prefix reads AllAdSettingsDto rather than the class name. Each nested settings object
     * prints through its own toString, and a null one prints as "null".
     */
    @Override
    public String toString() {
        return "AllAdSettingsDto{mrec1Settings=" + mrec1Settings + ", mrec2Settings=" + mrec2Settings
                + ", mrec3Settings=" + mrec3Settings + ", mrec4Settings=" + mrec4Settings
                + ", mrecForecast1Settings=" + mrecForecast1Settings + ", mrecForecast2Settings="
                + mrecForecast2Settings + ", trafficSettings=" + trafficSettings + ", homeTidesAdSettings="
                + homeTidesAdSettings + ", secondLevelTidesAdSettings=" + secondLevelTidesAdSettings + "}";
    }
}

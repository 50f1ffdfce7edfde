/*
 * Root of the ad configuration read from JSON. Jackson calls create with nine settings objects,
 * and create wraps them unchanged in an AllAdSettingsValue. No argument is null-checked, so every
 * getter may return null and callers must check.
 */
package com.lanvolix.kryten.service.dto.adsettings;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public abstract class AllAdSettings {

    /**
     * Keys mrec1 to mrec4, mrecForecast1, mrecForecast2 and traffic match their parameter names.
     * The key tides feeds homeTidesAdSettings and tides-home feeds secondLevelTidesAdSettings, so
     * the Java names do not follow the keys for either tides slot.
     */
    @JsonCreator
    public static AllAdSettings create(
        @JsonProperty("mrec1") MrecAdSettings mrec1Settings,
        @JsonProperty("mrec2") MrecAdSettings mrec2Settings,
        @JsonProperty("mrec3") MrecAdSettings mrec3Settings,
        @JsonProperty("mrec4") MrecAdSettings mrec4Settings,
        @JsonProperty("mrecForecast1") MrecAdSettings mrecForecast1Settings,
        @JsonProperty("mrecForecast2") MrecAdSettings mrecForecast2Settings,
        @JsonProperty("traffic") TrafficAdSettings trafficSettings,
        @JsonProperty("tides") TidesAdSettingsDto homeTidesAdSettings,
        @JsonProperty("tides-home") TidesAdSettingsDto secondLevelTidesAdSettings
    ) {
        return new AllAdSettingsValue(
            mrec1Settings, 
            mrec2Settings, 
            mrec3Settings,
            mrec4Settings,
            mrecForecast1Settings,
            mrecForecast2Settings,
            trafficSettings,
            homeTidesAdSettings,
            secondLevelTidesAdSettings
        );
    }
    
    public abstract MrecAdSettings getMrec1Settings();
    
    public abstract MrecAdSettings getMrec2Settings();

    public abstract MrecAdSettings getMrec3Settings();

    public abstract MrecAdSettings getMrec4Settings();

    public abstract MrecAdSettings getMrecForecast1Settings();
    
    public abstract MrecAdSettings getMrecForecast2Settings();
    
    public abstract TrafficAdSettings getTrafficSettings();
    
    public abstract TidesAdSettingsDto getHomeTidesAdSettings();
    
    public abstract TidesAdSettingsDto getSecondLevelTidesAdSettings();
}

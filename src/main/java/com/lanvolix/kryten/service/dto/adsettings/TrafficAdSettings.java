/*
 * Jackson builds the traffic ad slot through create. The sponsor image URL and sponsor text from
 * the keys sponsorImage and sponsorText are added to the enabled flag and sizes.
 */
package com.lanvolix.kryten.service.dto.adsettings;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public abstract class TrafficAdSettings implements TidesAdSettings {

    @JsonCreator
    public static TrafficAdSettings create(@JsonProperty("enabled") boolean enabled, 
                                           @JsonProperty("sizes") List<AdSize> sizes, 
                                           @JsonProperty("sponsorImage") String sponsorImageUrl, 
                                           @JsonProperty("sponsorText") String sponsorText) {
        return new TrafficAdSettingsValue(enabled, sizes, sponsorImageUrl, sponsorText);
    }
    
    public abstract String getSponsorImageUrl();
    
    public abstract String getSponsorText();
}

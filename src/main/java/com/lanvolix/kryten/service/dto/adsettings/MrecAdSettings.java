/*
 * Jackson builds an MREC slot from the JSON keys enabled and sizes through create, which returns
 * an MrecAdSettingsValue. Its getters come from the TidesAdSettings interface.
 */
package com.lanvolix.kryten.service.dto.adsettings;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public abstract class MrecAdSettings implements TidesAdSettings {

    @JsonCreator
    public static MrecAdSettings create(@JsonProperty("enabled") Boolean enabled, 
                                            @JsonProperty("sizes") List<AdSize> sizes) {
        return new MrecAdSettingsValue(enabled, sizes);
    }
}

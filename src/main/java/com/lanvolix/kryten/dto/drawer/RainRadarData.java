/*
 * Gson target for one rain radar entry in the drawer json, holding its radarName and
 * presentationName strings, each null when absent.
 */
package com.lanvolix.kryten.dto.drawer;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RainRadarData implements Serializable {
    @SerializedName("radarName")
    private String radarName;
    @SerializedName("presentationName")
    private String presentationName;
    
    public String getRadarName() {
        return radarName;
    }
    public String getPresentationName() {
        return presentationName;
    }

    
}

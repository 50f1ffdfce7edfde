/*
 * Jackson deserializes a JSON object with integer x and y through create into an AdSizeValue.
 * toPoint converts that into a Google Mobile Ads AdSize, using x as width and y as height.
 */
package com.lanvolix.kryten.service.dto.adsettings;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public abstract class AdSize {
    
    @JsonCreator
    public static AdSize create(@JsonProperty("x") int x, @JsonProperty("y") int y) {
        return new AdSizeValue(x, y);
    }

    public com.google.android.gms.ads.AdSize toPoint() {
        return new com.google.android.gms.ads.AdSize(getX(), getY());
    }

    public abstract int getX();
    
    public abstract int getY();
    
}

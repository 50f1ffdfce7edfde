package com.lanvolix.kryten.service.dto.adsettings;

import ads.AdSlotSize;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public abstract class AdSize {
    
    /**
     * Built by Jackson from "x" and "y". As ints, an absent one defaults to 0.
     */
    @JsonCreator
    public static AdSize create(@JsonProperty("x") int x, @JsonProperty("y") int y) {
        return new AdSizeValue(x, y);
    }

    public AdSlotSize toPoint() {
        return new AdSlotSize(getX(), getY());
    }

    public abstract int getX();
    
    public abstract int getY();
    
}

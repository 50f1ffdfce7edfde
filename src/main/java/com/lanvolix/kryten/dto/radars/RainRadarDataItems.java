/*
 * Holds one radar response as Gson maps it: a list of radar items under the JSON key imageList,
 * plus a national flag, a location and a name. Gson fills the fields by reflection, so name is set
 * even though the class has a getter but no setter for it.
 */
package com.lanvolix.kryten.dto.radars;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RainRadarDataItems {

    @SerializedName("imageList")
    private List<RainRadarDataItem> radarDataItemsList;

    @SerializedName("isNational")
    private boolean isNational;

    @SerializedName("location")
    private String location;

    @SerializedName("name")
    private String name;

    public List<RainRadarDataItem> getRadarDataItemsList() {
        return radarDataItemsList;
    }

    public void setRadarDataItemsList(List<RainRadarDataItem> radarDataItemsList) {
        this.radarDataItemsList = radarDataItemsList;
    }

    public boolean isNational() {
        return isNational;
    }

    /**
     * Gson writes the isNational field directly, so the setter's name has no effect on parsing.
     */
    public void setNational(boolean isNational) {
        this.isNational = isNational;
    }

    public String getLocation() {
        return location;
    }

    public String getName() {
        return name;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}

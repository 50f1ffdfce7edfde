/*
 * Wraps the JSON array days as a list of TownForecastDay entries; TownData reads index 0 as today
 * and the rest as later days.
 */
package com.lanvolix.kryten.dto.town;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TownForecastData implements Serializable
{
    @SerializedName("days")
    private List<TownForecastDay> forecasts;

    public List<TownForecastDay> getForecasts()
    {
        return forecasts;
    }

    public void setForecasts(List<TownForecastDay> forecasts)
    {
        this.forecasts = forecasts;
    }
}

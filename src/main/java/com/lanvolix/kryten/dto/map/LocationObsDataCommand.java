/*
 * Supplies the location observations source: the configured root url plus
 * /mobileLocationObservations, with LocationObsData as the type the json response is turned into.
 */
package com.lanvolix.kryten.dto.map;

import android.app.Activity;

import com.lanvolix.kryten.common.ResourceUtils;
import com.lanvolix.kryten.dto.ICECapCommand;
import com.lanvolix.kryten.util.MiscUtils;

import java.lang.reflect.Type;

/**
 * Encapsulates data source for location observations
 * 
 */
public class LocationObsDataCommand implements ICECapCommand<LocationObsData>
{
    private String urlRoot;

    private static final String scriptName = "/mobileLocationObservations";

    public LocationObsDataCommand()
    {
    }

    /**
     * The Activity is not used. A system property icecap_root_url overrides kryten.properties, and
     * the root stays null if neither defines it.
     */
    public LocationObsDataCommand(Activity activity)
    {
        ResourceUtils resourceUtils = ResourceUtils.getInstance();
        this.urlRoot = resourceUtils.getProperty("icecap_root_url");
    }

    @Override
    public String getDatasourceUrlAsString()
    {
        StringBuilder data = new StringBuilder();
        // A null root, as with the no-argument constructor, leaves only
        // "/mobileLocationObservations".
        if (urlRoot != null)
        {
            data.append(urlRoot);
        }
        data.append(scriptName);

        MiscUtils.log_debug("data", data.toString());

        return data.toString();
    }

    public Type getArrayType()
    {
        return null;
    }

    @Override
    public Class<LocationObsData> getResponseType()
    {
        return LocationObsData.class;
    }

}

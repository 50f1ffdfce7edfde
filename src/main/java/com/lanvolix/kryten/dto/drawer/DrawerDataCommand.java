/*
 * Supplies the drawer data source: the configured root url plus the fixed /mobileDrawerData path.
 * It also names DrawerData as the type the json response is turned into.
 */
package com.lanvolix.kryten.dto.drawer;

import android.app.Activity;

import com.lanvolix.kryten.common.ResourceUtils;
import com.lanvolix.kryten.dto.ICECapCommand;
import com.lanvolix.kryten.util.MiscUtils;

import java.lang.reflect.Type;

/**
 * Encapsulates data source for drawer
 * 
 */
public class DrawerDataCommand implements ICECapCommand<DrawerData>
{
    private String urlRoot;

    private static final String scriptName = "/mobileDrawerData";

    public DrawerDataCommand()
    {
    }

    /**
     * The Activity is not used. The root comes from ResourceUtils, where a system property named
     * icecap_root_url overrides kryten.properties, and it stays null if neither defines it.
     */
    public DrawerDataCommand(Activity activity)
    {
        ResourceUtils resourceUtils = ResourceUtils.getInstance();
        this.urlRoot = resourceUtils.getProperty("icecap_root_url");
    }

    @Override
    public String getDatasourceUrlAsString()
    {
        StringBuilder data = new StringBuilder();
        // A null root, as with the no-argument constructor, leaves just "/mobileDrawerData".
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
    public Class<DrawerData> getResponseType()
    {
        return DrawerData.class;
    }

}

/*
 * Builds the request URL for a town and names TownData as the parse target for the ICECapCommand
 * interface. The URL joins root, location prefix, location and suffix in that order, skipping each
 * optional part that is null. The single-string constructor sets only the location and uses it as
 * given. The Activity and Context constructors read the root from ResourceUtils and the prefix and
 * suffix from string resources, and replace spaces in the location with underscores.
 */
package com.lanvolix.kryten.dto.town;

import android.app.Activity;
import android.content.Context;

import com.lanvolix.kryten.R;
import com.lanvolix.kryten.common.ResourceUtils;
import com.lanvolix.kryten.dto.ICECapCommand;
import com.lanvolix.kryten.util.MiscUtils;

import java.lang.reflect.Type;

public class TownICECapCommand implements ICECapCommand<TownData> {

    private String urlSuffix = null;
    private String urlRoot = null;
    private final String location;
    private String locationPrefix;

    public TownICECapCommand(String aLocation) {
        this.location = aLocation;
    }

    /**
     * Performs the same steps as the Context constructor. A call with an Activity picks this
     * overload because it is the more specific type.
     */
    public TownICECapCommand(Activity aContext, String aLocation) {
        this.urlRoot = ResourceUtils.getInstance().getProperty("icecap_root_url");
        this.locationPrefix = aContext.getResources().getString(R.string.icecap_root_url_location_prefix);
        this.urlSuffix = aContext.getResources().getString(R.string.icecap_root_url_suffix);
        // Every space is replaced, so "North Shore" becomes "North_Shore". A null aLocation throws
        // NullPointerException here.
        String fixedLoc = aLocation.replace(" ", "_");
        this.location = fixedLoc;
    }

    public TownICECapCommand(Context aContext, String aLocation) {
        this.urlRoot = ResourceUtils.getInstance().getProperty("icecap_root_url");
        this.locationPrefix = aContext.getResources().getString(R.string.icecap_root_url_location_prefix);
        this.urlSuffix = aContext.getResources().getString(R.string.icecap_root_url_suffix);
        String fixedLoc = aLocation.replace(" ", "_");
        this.location = fixedLoc;
    }

    @Override
    public String getDatasourceUrlAsString() {
        // Example: root R, prefix P, location L and suffix S give RPLS. With the single-string
        // constructor only L remains. The URL is logged before it is returned.
        StringBuilder aBuilder = new StringBuilder();
        if (urlRoot != null) {
            aBuilder.append(urlRoot);
        }
        if (locationPrefix != null) {
            aBuilder.append(locationPrefix);
        }
        aBuilder.append(location);
        if (urlSuffix != null) {
            aBuilder.append(urlSuffix);
        }
        MiscUtils.log_debug("data", aBuilder.toString());
        return aBuilder.toString();
    }

    @Override
    public Class<TownData> getResponseType() {
        return TownData.class;
    }

    public Type getArrayType() {
        return null;
    }
}

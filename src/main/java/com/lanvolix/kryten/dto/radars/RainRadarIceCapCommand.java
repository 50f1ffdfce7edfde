/*
 * Describes a radar request for the ICECapCommand interface: it builds the URL to fetch and names
 * RainRadarDataItems as the type to parse the reply into. The one-argument constructor leaves
 * urlRoot null, so the URL is the reference exactly as given. The Activity constructor puts the
 * live radar root, read from ResourceUtils, in front of it.
 */
package com.lanvolix.kryten.dto.radars;

import android.app.Activity;

import com.lanvolix.kryten.common.ResourceUtils;
import com.lanvolix.kryten.dto.ICECapCommand;
import com.lanvolix.kryten.util.MiscUtils;

public class RainRadarIceCapCommand implements ICECapCommand<RainRadarDataItems> {

    private String urlRoot = null;
    private final String radarReference;

    public RainRadarIceCapCommand(String aRadarRef) {
        this.radarReference = aRadarRef;
    }

    public RainRadarIceCapCommand(Activity aContext, String aLocation) {
        this.urlRoot = ResourceUtils.getInstance().getProperty("icecap_radar_url_live");
        this.radarReference = aLocation;

    }

    @Override
    public String getDatasourceUrlAsString() {
        // Root and reference are joined with no separator, so any slash must already be in one of
        // them. Example: root R and reference X give RX. The result is logged before it is
        // returned.
        StringBuilder aBuilder = new StringBuilder();
        if (urlRoot != null) {
            aBuilder.append(urlRoot);
        }
        aBuilder.append(radarReference);
        MiscUtils.log_debug("data", aBuilder.toString());
        return aBuilder.toString();
    }

    @Override
    public Class<RainRadarDataItems> getResponseType() {
        return RainRadarDataItems.class;
    }

}

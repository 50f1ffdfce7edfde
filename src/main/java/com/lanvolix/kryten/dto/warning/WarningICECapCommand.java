/*
 * Builds the URL for one location's warnings and names WarningsData as the response type. The URL
 * joins root, warnings prefix, location and suffix in that order, each configured part skipped
 * when null.
 */
package com.lanvolix.kryten.dto.warning;

import android.app.Activity;

import com.lanvolix.kryten.R;
import com.lanvolix.kryten.common.ResourceUtils;
import com.lanvolix.kryten.dto.ICECapCommand;
import com.lanvolix.kryten.util.MiscUtils;

import java.lang.reflect.Type;

public class WarningICECapCommand implements ICECapCommand<WarningsData>{

	private String urlRoot;
	private String locationPrefix;
	private String urlSuffix;
	private final String location;

	/**
	 * Stores the location unchanged and sets no URL parts, so the URL is only the location.
	 */
	public WarningICECapCommand(String location) {
		this.location = location;
	}
	
	public WarningICECapCommand(Activity activity, String location) {
		urlRoot = ResourceUtils.getInstance().getProperty("icecap_root_url");
		locationPrefix = activity.getResources().getString(R.string.icecap_root_url_warnings);
		urlSuffix = activity.getResources().getString(R.string.icecap_root_url_suffix);
		// Spaces become hyphens so the name fits in a URL path, e.g. "New Plymouth" becomes
		// "New-Plymouth"; a null location throws here.
		String fixedLoc = location.replace(" ", "-");
		this.location = fixedLoc;
	}

	@Override
	public String getDatasourceUrlAsString() {
		StringBuilder sb = new StringBuilder();
		if(urlRoot!=null) sb.append(urlRoot);
		if(locationPrefix!=null) sb.append(locationPrefix);
		sb.append(location);
		if(urlSuffix!=null) sb.append(urlSuffix);
		MiscUtils.log_debug("data", sb.toString());
		return sb.toString();
	}


	@Override
	public Class<WarningsData> getResponseType() {
		return WarningsData.class;
	}

	public Type getArrayType() {
		return null;
	}

}

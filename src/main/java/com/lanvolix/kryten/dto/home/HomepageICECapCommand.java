/*
 * Builds the home page data source url from three parts, the configured root plus two Android
 * string resources, and names HomePageData as the response type. The Activity constructor gathers
 * the parts that getDatasourceUrlAsString joins.
 */
package com.lanvolix.kryten.dto.home;

import android.app.Activity;

import com.lanvolix.kryten.R;
import com.lanvolix.kryten.common.ResourceUtils;
import com.lanvolix.kryten.dto.ICECapCommand;
import com.lanvolix.kryten.util.MiscUtils;

import java.lang.reflect.Type;

/**
 * Encapsulates data source for home page
 */
public class HomepageICECapCommand
		implements ICECapCommand<HomePageData> {

	private static final String TAG = "HomepageICECapCommand";
	private String urlRoot;
	private String urlHomepage;
	private String urlSuffix;

	public HomepageICECapCommand(Activity activity) {
		// A system property icecap_root_url overrides the value in kryten.properties; the root is
		// null if neither has it.
		ResourceUtils resourceUtils = ResourceUtils.getInstance();
		this.urlRoot = resourceUtils.getProperty("icecap_root_url");

		this.urlSuffix = activity.getResources().getString(
				R.string.icecap_root_url_suffix);
		this.urlHomepage = activity.getResources().getString(
				R.string.icecap_root_url_homepage);

	}

	public HomepageICECapCommand() {
	}

	@Override
	public String getDatasourceUrlAsString() {
		StringBuilder data = new StringBuilder();
		// A missing root is skipped, leaving a url made of only the homepage path and the suffix.
		if (urlRoot != null) {
			data.append(urlRoot);
		}
		data.append(urlHomepage);
		data.append(urlSuffix);
		MiscUtils.log_debug(TAG, "data = " + data.toString());
		return data.toString();
	}

	@Override
	public Class<HomePageData> getResponseType() {
		return HomePageData.class;
	}

	public Type getArrayType() {
		return null;
	}
}

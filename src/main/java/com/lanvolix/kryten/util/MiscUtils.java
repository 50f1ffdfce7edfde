package com.lanvolix.kryten.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lanvolix.kryten.common.ResourceUtils;

import java.util.HashMap;

/**
 * All those non-class related util methods end up in here
 *
 */
public class MiscUtils {

	public static boolean isAppRunningInProductionMode() {
		// The comparison ignores case. A missing property never counts as production.
		return "prod".equalsIgnoreCase(ResourceUtils.getInstance().getProperty("app_type"));
	}
	
    public static String lowerCase (String s) {
        // toLowerCase uses the default locale. Null maps to "" so callers never get null back.
        return s == null ? "" : s.toLowerCase();
    }

	public static String getNotNull (String s){
		return s == null ? "" : s;
	}

	/**
     * Log a screen view to GA with a category.
     *
     * @param category
     * @param tracker
     */
    public static void logScreenViewToGoogleAnalytics(final Tracker tracker, final String category) {
    	// A null action or label is left unset on the event rather than sent empty.
    	logScreenViewToGoogleAnalytics(tracker, category, null, null);
    }

    /**
     * Log a screen view to GA with a category and action.
     *
     * @param category
     * @param tracker
     * @param action
     */
    public static void logScreenViewToGoogleAnalytics(final Tracker tracker, final String category, final String action) {
        logScreenViewToGoogleAnalytics(tracker, category, action, null);
    }

    /**
     * Log a screen view to GA with a category, action and label.
     *
     * @param category
     * @param tracker
     * @param action
     * @param label
     */
    public static void logScreenViewToGoogleAnalytics(Tracker tracker, String category, String action, String label) {
        // Any failure while building or sending is logged and swallowed, so analytics never
        // interrupts the caller.
        try {
            Log.i("MetAnalytics", "Tracking category: "+category + (action==null ? "" : ", action: "+action) + (label==null ? "" : ", label: "+label));
            HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
            eventBuilder.setCategory(category);
            if (action != null) {
                eventBuilder.setAction(action);
            }
            if (label != null) {
                eventBuilder.setLabel(label);
            }
            tracker.send(eventBuilder.build());
        }catch (Exception e) {
            Log.e("MetAnalytics", e.getMessage(), e);
        }
    }

    public static String getTestServerName(String ip) {
    	HashMap<String, String> env_map = new HashMap<String, String>();

    	env_map.put("203.0.113.171", "test-web1");
    	env_map.put("203.0.113.172", "test-web2");
    	env_map.put("203.0.113.168", "test-web3");
    	env_map.put("203.0.113.174", "test-preprod1");

    	// The input is lowercased before stripping, so an uppercase scheme prefix is removed too.
    	// Only an exact key matches. A port or trailing slash falls through, and the lowercased,
    	// stripped input is returned. A null ip throws here.
    	ip = ip.toLowerCase();
    	ip = ip.replace("http://", "");
    	String env = env_map.get(ip);

    	return env == null ? ip : env;
    }

	/**
	 * Show debug log messages. Don't show the debug messages if in production
	 * mode.
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void log_debug(String tag, String msg) {
		// The property is read on every call, so suppression follows the current configuration.
		if (!isAppRunningInProductionMode()) {
			Log.d(tag, msg);
		}
	}

	/**
	 * Show debug log messages. Don't show the debug messages if in production
	 * mode.
	 * 
	 * @param tag
	 * @param msg
	 * @param tr
	 */
	public static void log_debug(String tag, String msg, Throwable tr) {
		if (!isAppRunningInProductionMode()) {
			Log.d(tag, msg, tr);
		}
	}

    /**
     * Check if the internet is available.
     *
     * @return boolean
     */
    public static boolean isNetworkAvailable(final Context context) {
        final ConnectivityManager connectivityManager = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE));
        // No active network gives null, which counts as unavailable.
        return connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isConnected();
    }


}

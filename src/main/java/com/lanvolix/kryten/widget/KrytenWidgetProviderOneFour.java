/*
 * Home-screen widget provider that hands refresh work to WidgetUpdateService through intents and
 * clears each widget's stored preferences when the widget is deleted. The enable, disable and
 * receive overrides pass straight to the superclass.
 */
package com.lanvolix.kryten.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.lanvolix.kryten.util.MiscUtils;

/**
 * Current conditions widget. Main functionality will be controlled by
 * {@link WidgetUpdateService}
 * 
 */
public class KrytenWidgetProviderOneFour extends AppWidgetProvider {
	private static final String TAG = "KrytenWidgetProvider14";

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		// Removes the stored location, auto-locate flag and widget type for every deleted id, so
		// these entries do not outlive the widget.
		WidgetPreferencesAccessor wdgtPref = new WidgetPreferencesAccessor(context);
		for (int appWidId : appWidgetIds) {
			wdgtPref.removeFavorite(appWidId);
		}
		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		MiscUtils.log_debug(TAG, "onUpdate");

		WidgetPreferencesAccessor prefs = new WidgetPreferencesAccessor(context);
		// A single id with no stored location counts as a widget still being set up, and the
		// service is not started for it. For example, ids {7} with nothing saved for 7 aborts the
		// update, while ids {7, 9} start the service even if neither id has a saved location.
		boolean isOnCreationOfNewWidget = (appWidgetIds.length == 1 && !prefs.isInitialised(appWidgetIds[0]));
		if (!isOnCreationOfNewWidget) {
			Intent intent = new Intent(context.getApplicationContext(), WidgetUpdateService.class);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
			context.startService(intent);
		} else {
			MiscUtils.log_debug(TAG, "Creating new widget - abort update");
		}
		super.onUpdate(context, appWidgetManager, appWidgetIds);

	}

	/**
	 * Starts the update service for a single widget.
	 * 
	 * @param context
	 * @param appWidgetManager
	 * @param mAppWidgetId
	 */
	public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int mAppWidgetId) {

        // Unlike onUpdate, this puts one id in the singular extra and does not check whether the
        // widget is initialised.
        Intent intent = new Intent(context.getApplicationContext(), WidgetUpdateService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
        context.startService(intent);
	}

}

/*
 * Refreshes weather for home-screen widget locations in background work and keeps a repeating
 * alarm that broadcasts a widget update intent. startImmediately packs cloned saved locations and
 * a flag asking for the device's own location into a nested Bundle, enqueues the work and then
 * reschedules the alarm. onHandleWork unpacks that Bundle, blocks on each saved location's refresh
 * in turn, then optionally waits for one device location fix and fetches weather for it, turning
 * any failure into an error message for the widget. A single PendingIntent is cached statically,
 * so cancelling and scheduling refer to the same alarm.
 */
package com.lanvolix.kryten.appwidget.services;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.format.DateUtils;

import androidx.core.app.JobIntentService;

import com.lanvolix.kryten.App;
import com.lanvolix.kryten.R;
import com.lanvolix.kryten.model.GeoPoint;
import com.lanvolix.kryten.model.Location;
import com.lanvolix.kryten.service.broker.LocationBroker;
import com.lanvolix.kryten.ui.ErrorHandler;

import service.exception.ApiException;
import service.error.ErrorCode;
import service.error.LocationError;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleSource;
import logging.Logger;
import app.util.ArrayUtils;
import widget2.MetWidgetProvider;

import java.util.List;
import java.util.concurrent.TimeUnit;

@SuppressLint("RestrictedApi")
public class WidgetUpdateService extends JobIntentService {
	/**
	 * Taken from JobIntentService, not this class, so log lines from here are tagged with that
	 * simple name.
	 */
	private static final String TAG = JobIntentService.class.getSimpleName();
	/**
	 * Created lazily by getPendingIntent and kept for the life of the process; both cancelAlarm
	 * and scheduleUpdate use it, so an alarm can only be cancelled through this same instance.
	 */
	private static PendingIntent cachedPendingIntent;

	/**
	 * The work intent carries one Bundle under this key, and that Bundle holds the next two keys.
	 */
	static String EXTRA_BUNDLE_KEY = "extraBundle";
	static String SAVED_LOCATIONS_KEY = "savedLocs";
	static String USER_LOCATION_KEY = "userLoc";

	/**
	 * Removes any alarm registered with the cached PendingIntent; nothing happens if none is set.
	 */
	private static void cancelAlarm(Context context, AlarmManager alarmManager) {
		alarmManager.cancel(getPendingIntent(context));
	}

	/**
	 * Errors are logged and passed to the UI reporter rather than thrown to the caller.
	 */
	public static void cancelUpdates(Context context) {
		try {
			Logger.debug(TAG, "cancelUpdates()");
			cancelAlarm( context, getAlarmManager( context ) );
		}
		catch ( Throwable t ) {
			Logger.error( TAG, t, "Failed to cancel updates" );
			App.getSharedInstance().getUi().report( t, t.getMessage() );
		}
	}

	private static AlarmManager getAlarmManager( Context context ) {
		return ( AlarmManager ) context.getSystemService( ALARM_SERVICE );
	}

	/**
	 * Synchronized so that two threads making the first call cannot build two different
	 * PendingIntents under request code 99.
	 */
	private static synchronized PendingIntent getPendingIntent(Context context) {
		if (cachedPendingIntent == null) {
			Intent updateIntent = MetWidgetProvider.createUpdateIntentForAll( context );

			int flags = PendingIntent.FLAG_IMMUTABLE;

			cachedPendingIntent = PendingIntent.getBroadcast(context, 99, updateIntent, flags);
		}

		return cachedPendingIntent;
	}

	private static void scheduleUpdate( Context context ) {
		Logger.debug(TAG, "scheduleUpdate()");

		// inexact repeating update every 15 minutes; android decides the exact time.

		try {
			// Interval is 3 × 5 minutes = 900,000 ms, and the first alarm is due 15 minutes after
			// now. ELAPSED_REALTIME does not wake a sleeping device.
			final long fiveMinutesInMillis = 5 * DateUtils.MINUTE_IN_MILLIS;
			int alarmType = AlarmManager.ELAPSED_REALTIME;
			AlarmManager alarmManager = getAlarmManager(context);
			// Cancelling before setting means each call restarts the 15-minute countdown from now.
			cancelAlarm(context, alarmManager);
			alarmManager.setInexactRepeating(
				alarmType,
				SystemClock.elapsedRealtime() + ( fiveMinutesInMillis * 3 ),
				fiveMinutesInMillis * 3,
				getPendingIntent( context ) );
		} catch (Throwable t) {
			Logger.error(TAG, t, "Failed to schedule update");
			App.getSharedInstance().getUi().report(t, t.getMessage());
		}
	}

	/**
	 * Throws IllegalArgumentException only when the list is null or empty and withUserLocation is
	 * false. An empty list with withUserLocation true still enqueues work.
	 */
	public static void startImmediately( Context context, List<Location> locations, boolean withUserLocation ) {
		Logger.debug( TAG, "startImmediately()" );

		if ( ArrayUtils.isEmpty( locations ) && ! withUserLocation ) {
			throw new IllegalArgumentException( "Nothing to refresh" );
		}

		Bundle extras = new Bundle();
		if ( ArrayUtils.isNotEmpty( locations ) ) {
			// Each entry is cloned into the array at the same index. A clone keeps the coordinate,
			// name, forecast name and api key, but not the device coordinate, temperature, icon or
			// modules.
			Location[] locationsToUpdate = new Location[locations.size()];
			for ( int i = locations.size() - 1 ; i >= 0 ; i-- ) {
				locationsToUpdate[i] = locations.get( i ).clone();
			}

			extras.putParcelableArray( SAVED_LOCATIONS_KEY, locationsToUpdate );
		}
		// The flag is always written, even when the array is omitted.
		extras.putBoolean( USER_LOCATION_KEY, withUserLocation );

		Intent updateIntent = new Intent(context, WidgetUpdateService.class);
		updateIntent.putExtra( EXTRA_BUNDLE_KEY, extras );

		// Every enqueue uses job id 1 for this service.
		JobIntentService.enqueueWork( context, WidgetUpdateService.class, 1, updateIntent );

		// An immediate refresh also restarts the periodic alarm.
		scheduleUpdate( context );
	}

	/**
	 * Blocks the calling thread until the Single finishes. Errors are swallowed and passed to the
	 * reporter only when MetWidgetProvider.logErrors is set.
	 */
	private void consumeQuietly(Single<Location> locationSingle) {
		try {
			locationSingle.blockingGet();
		} catch (Exception e) {
			if (MetWidgetProvider.logErrors) {
				App.getSharedInstance().getUi().report(e, e.getMessage());
			}
		}
	}

	@Override
	protected void onHandleWork(Intent intent) {
		final App app = App.getSharedInstance();

		try {
			// Lets the framework find the Location class when it unparcels the array inside the
			// extras.
			intent.setExtrasClassLoader(Location.class.getClassLoader());

			Parcelable[] locations = null;
			boolean withUserLocation = false;
			// If the array cannot be unparceled, the whole run stops here, and the user location
			// is not attempted either.
			try {
				Bundle extras = intent.getBundleExtra( EXTRA_BUNDLE_KEY );
				if ( extras != null ) {
					locations = extras.getParcelableArray( SAVED_LOCATIONS_KEY );
					withUserLocation = extras.getBoolean( USER_LOCATION_KEY, false );
				}
			} catch ( BadParcelableException e ) {
				Logger.error( "WidgetUpdateService", e, "Failed to unparcel location[]" );
				ErrorHandler ui = app.getUi();
				ui.log( "Error fetching Location[]. Name of Location class is " + Location.class.getName() );
				ui.report( e, e.getMessage() );
				return;
			}

			LocationBroker broker = app.getBroker();

			if ( locations != null ) {
				// Locations are refreshed one after another on this worker thread. A failed cast
				// or refresh for one item is caught, so the rest still run.
				for ( Parcelable item : locations ) {
					try {
						Location location = (Location) item;
						consumeQuietly( broker.refreshWeather( location, false, true ) );
					} catch ( Throwable t ) {
						if ( MetWidgetProvider.logErrors ) {
							ErrorHandler ui = app.getUi();
							ui.log( "Error fetching Location[]. Name of Location class is " + Location.class.getName() );
							ui.report( t, t.getMessage() );
						}
					}
				}
			}

			if ( withUserLocation ) {
				try {
					// Waits for the provider's first device location, up to 25 seconds, then
					// fetches weather for that point. A timeout or error lands in the catch below.
					app.getLocationProvider().getLocationObservable()
							.firstOrError()
							.timeout(25, TimeUnit.SECONDS)
							.flatMap(loc -> requestLocation(broker, loc))
							.blockingGet();
				}
				catch ( Throwable t ) {
					Logger.warn( "WidgetUpdateService", "Failed to get users location" );

					// Default message with an empty reason, used when no case below replaces it.
					String msg = getString( R.string.err_location_not_found_reason,  "" );
					if ( MetWidgetProvider.logErrors ) {
						app.getUi().report( t, t.getMessage() );
					}

					if ( t instanceof LocationError ) {
						// result codes reported by the location provider
						switch( ( ( LocationError ) t ).getResultCode() ) {
							case 1:
								msg = getString( R.string.err_location_not_supported );
								break;

							case 2:
								msg = getString( R.string.err_location_not_found_reason, getString( R.string.err_appwidget_play ) );
								break;

							case 3:
								msg = getString( R.string.err_location_not_found_reason, getString( R.string.err_appwidget_settings ) );
								break;

							case 4:
								msg = getString( R.string.err_location_permission );
								break;
						}
					}
					// Checked after the LocationError switch, so an out-of-date error wins. Its
					// own message is shown, or required_update_body when that message is null.
					if ( t instanceof ApiException ) {
						if ( ( ( ApiException ) t ).hasErrorCode( ErrorCode.APP_OUT_OF_DATE ) ) {
							msg = t.getMessage();
							if ( msg == null ) {
								msg = app.getString( R.string.required_update_body );
							}
						}
					}
					// The chosen message goes to the widget provider in every failure case.
					MetWidgetProvider.onLocationUpdateFailed( this, true, null, msg );
				}
			}
		} catch (Exception e) {
			// Any other exception is logged and reported, then rethrown to the JobIntentService
			// machinery.
			Logger.error("WidgetUpdateService", e, "onHandleIntent()");
			app.getUi().report(e, e.getMessage());
			throw e;
		}
	}

	/**
	 * Turns the Android fix into a GeoPoint and returns the broker's fetch for it, which flatMap
	 * then subscribes to.
	 */
	private static SingleSource<?> requestLocation( LocationBroker broker, android.location.Location freshLocation ) {
		GeoPoint newLocationPoint = GeoPoint.fromLocation( freshLocation );
		return broker.fetchWeather( newLocationPoint, true );
	}

}

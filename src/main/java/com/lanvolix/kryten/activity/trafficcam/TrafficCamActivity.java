/*
 * Screen that loads the traffic camera list and hosts the map. onCreate builds the
 * MapViewController, reads the location from the launching intent and starts the data request
 * through TrafficCamViewController, showing a progress dialog meanwhile. The response arrives
 * through updateViews, which hands the cameras to the map controller and centres it, or through
 * updateViewsWithError, which shows an error dialog keyed by the error type. Both callbacks return
 * early once the activity is destroyed.
 */
package com.lanvolix.kryten.activity.trafficcam;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import com.google.android.gms.analytics.Tracker;
import com.google.android.maps.MapActivity;
import com.lanvolix.kryten.App;
import com.lanvolix.kryten.R;
import com.lanvolix.kryten.activity.support.KrytenIntentPropertiesEnum;
import com.lanvolix.kryten.common.ResourceUtils;
import com.lanvolix.kryten.dto.trafficcam.MultiMediaData;
import com.lanvolix.kryten.dto.trafficcam.TrafficCams;
import com.lanvolix.kryten.map.MyMapView;
import com.lanvolix.kryten.si.ErrorType;
import com.lanvolix.kryten.si.factory.ICECapRetrieverFactory;
import com.lanvolix.kryten.si.factory.MultiMediaDataIcecapRetrieverFactoryImpl;
import com.lanvolix.kryten.util.MiscUtils;

import org.springframework.web.client.RestTemplate;

public class TrafficCamActivity extends MapActivity implements View.OnClickListener {
	
	private static final int SERVER_ERROR = 1;
	private static final int NO_SEARCH_RESULT = 2;
	private static final int DATA_ERROR = 0;
	/**
	 * Used when the launching intent carries no location.
	 */
	public static final String DEFAULT_LOCATION = "Auckland";
	private TrafficCamViewController viewController;
	private ProgressDialog progressDialog;
	private MapViewController mapViewController;
	private String currentLocation;
	private TrafficCams trafficCams;
	private Tracker mTracker;
	
	
	/**
	 * Builds the view controller with the default retriever factory and a new RestTemplate.
	 */
	public TrafficCamActivity() {
		this.viewController = new TrafficCamViewController(this, new MultiMediaDataIcecapRetrieverFactoryImpl(),new RestTemplate());
	}

	/**
	 * Lets a caller supply the retriever factory and RestTemplate used by the data request.
	 */
	public TrafficCamActivity(
			ICECapRetrieverFactory<MultiMediaData> iceCapRetrieverFactory,
			RestTemplate restTemplate) {
		this.viewController = new TrafficCamViewController(this, iceCapRetrieverFactory,restTemplate);				
	}

	@Override
	protected void onCreate(final Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.traffic_cam);
		MyMapView mapView = (MyMapView) findViewById(R.id.map);
		ImageButton imClose = (ImageButton) findViewById(R.id.trafficCamTopBarCloseBtn);
		imClose.setOnClickListener(this);
		// Created before the data request starts, since updateViews uses it when the response
		// arrives.
		this.mapViewController = new MapViewController(this,mapView);
		// Read before the request so centerToSelectedLocation has a location when the data comes
		// back.
		this.currentLocation = getCurrentLocationFromIntent();
		this.getTrafficCamListFromICECap();
		
		// Obtain the shared Tracker instance.
		App application = (App) getApplication();
		mTracker = application.getDefaultTracker();
	}

	private void getTrafficCamListFromICECap() {
		// Dismissing first keeps a second progress dialog from stacking on one already showing.
		dismissProgressDialog();
		showProgressDialog();
		// make request to get traffic cams data from ICECap
		this.viewController.startAsyncDataRequest();
	}

	void showProgressDialog() {
		this.progressDialog = ProgressDialog.show(this, getResources().getString(R.string.dialog_progress),
				getResources().getString(R.string.dialog_progress_text));
	}

	private String getCurrentLocationFromIntent() {
		String location = null;
		Intent intent = getIntent();
		// A missing intent or an intent without extras leaves the location null, so it falls
		// through to the default.
		if (intent != null && intent.getExtras() != null) {
			location = intent.getExtras().getString(
					KrytenIntentPropertiesEnum.INTENT_LOCATION.getIntentPropertyString());
		}
		if (location == null) {
			location = DEFAULT_LOCATION; 
			Log.e(TrafficCamActivity.class.getSimpleName(), "No recorded location");
		}
		return location;
	}

	@Override
	protected boolean isRouteDisplayed() {
		// No route is drawn on this map.
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.close_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
			case R.id.menu_single_close:
				finish();
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		dismissProgressDialog();
		super.onDestroy();
	}

	public void updateViews(MultiMediaData multiMediaData) {
		// A response can arrive after the activity is destroyed; the view update is then skipped.
		if (isDestroyed()) {
			return;
		}
		this.trafficCams = multiMediaData.getTrafficCams();
		dismissProgressDialog();
		// initLocations must come before centerToSelectedLocation, which reads the camera data it
		// stores.
		this.mapViewController.initLocations(this.trafficCams);
		this.mapViewController.centerToSelectedLocation(currentLocation);
	}
	
	public void updateViewsWithError(ErrorType errorType, String message) {
		if (isDestroyed()) {
			return;
		}
		dismissProgressDialog();
		showErrorDialog(errorType);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog result = null;
		// Ids are the ErrorType ordinals passed by showErrorDialog; any other id gives a null
		// dialog.
		switch (id) {
		case DATA_ERROR:
			result = createErrorDialog(getResources().getString(R.string.dialog_server_data_error),DATA_ERROR);
			break;
		case SERVER_ERROR:
			result = createErrorDialog(getResources().getString(R.string.dialog_server_error),SERVER_ERROR);
			break;
		case NO_SEARCH_RESULT:
			result = createErrorDialog(getResources().getString(R.string.dialog_no_search_result),NO_SEARCH_RESULT);
			break;
		}
		return result;
	}

	private Dialog createErrorDialog(String message, final int errorCode) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		Dialog result = dialogBuilder
				.setMessage(message)
				.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						// OK closes the whole screen for data and server errors; for no search
						// result only the dialog closes.
						if (errorCode != NO_SEARCH_RESULT) {
							TrafficCamActivity.this.finish();
						}
					}
				}).create();
		return result;
	}

	/**
	 * Does nothing when no dialog was shown or it is already closed, so callers can call it before
	 * every show.
	 */
	void dismissProgressDialog() {
		if (this.progressDialog != null && this.progressDialog.isShowing()) {
			this.progressDialog.dismiss();
		}
	}
	
	void showErrorDialog(ErrorType errorType) {
		// Relies on ErrorType ordinals matching DATA_ERROR 0, SERVER_ERROR 1 and NO_SEARCH_RESULT
		// 2; showDialog creates each id's dialog once and reuses it.
		showDialog(errorType.ordinal());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.trafficCamTopBarCloseBtn) {
			finish();
		}		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Logs the screen view with the current location each time the screen resumes.
		MiscUtils.logScreenViewToGoogleAnalytics(mTracker, "TrafficCams", currentLocation);
		
	}
	
	@Override
	public void onStart() {
		super.onStart();
		String isDev = ResourceUtils.getInstance().getProperty("app_type");
		if(isDev != null && !isDev.equalsIgnoreCase("dev")) {
			
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		String isDev = ResourceUtils.getInstance().getProperty("app_type");
		if(isDev != null && !isDev.equalsIgnoreCase("dev")) {
			
		}
	}
	
}

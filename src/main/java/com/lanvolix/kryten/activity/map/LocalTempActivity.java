/*
 * Map screen showing temperature observations around a chosen location. onCreate wires the map
 * view into a MapViewController and reads the target location from the intent. It then shows a
 * progress dialog and starts an asynchronous fetch through LocalTempViewController. The controller
 * later calls updateViews or updateViewsWithError; each dismisses the dialog and either fills the
 * map or shows an error dialog. Overlay taps reach tapped, which shows the observation's time, and
 * every resume logs a screen view to analytics.
 */
package com.lanvolix.kryten.activity.map;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.google.android.maps.MapActivity;
import com.lanvolix.kryten.App;
import com.lanvolix.kryten.R;
import com.lanvolix.kryten.activity.support.KrytenIntentPropertiesEnum;
import com.lanvolix.kryten.activity.town.TownLocationRepository;
import com.lanvolix.kryten.dto.map.LocationObsData;
import com.lanvolix.kryten.dto.map.Observation;
import com.lanvolix.kryten.dto.town.TownLocation;
import com.lanvolix.kryten.map.MyMapView;
import com.lanvolix.kryten.si.ErrorType;
import com.lanvolix.kryten.si.factory.ICECapRetrieverFactory;
import com.lanvolix.kryten.si.factory.LocationObsIcecapRetrieverFactoryImpl;
import com.lanvolix.kryten.util.MiscUtils;
import com.lanvolix.kryten.util.ViewUtils;

import java.util.Map;

import org.springframework.web.client.RestTemplate;

public class LocalTempActivity extends MapActivity implements View.OnClickListener {

    private MapViewController mapViewController;
    private LocalTempViewController viewController;
    private ProgressDialog progressDialog;
    private TextView lastUpdatedField;
    /**
     * Used both when the intent carries no location and when the fetched data lacks the requested
     * one.
     */
    public static final String DEFAULT_LOCATION = "Auckland";
    private String currentLocation;

    private Tracker mTracker;

    /**
     * Lets callers supply the retriever factory and RestTemplate; the platform creates activities
     * through the public no-argument constructor below.
     */
    public LocalTempActivity(ICECapRetrieverFactory<LocationObsData> iceCapRetrieverFactory,
                             RestTemplate restTemplate) {
        viewController = new LocalTempViewController(this,
                iceCapRetrieverFactory, restTemplate);
    }

    public LocalTempActivity() {
        viewController = new LocalTempViewController(this, new LocationObsIcecapRetrieverFactoryImpl(), new RestTemplate());

    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.local_temp_map);
        final MyMapView mapView = (MyMapView) findViewById(R.id.map);
        ImageButton imClose = (ImageButton) findViewById(R.id.local_temp_top_bar_close_btn);
        imClose.setOnClickListener(this);
        // mapViewController is created before the fetch starts, since the result callback uses it.
        mapViewController = new MapViewController(this, mapView);
        currentLocation = getCurrentLocationFromIntent();
        lastUpdatedField = (TextView) findViewById(R.id.lastUpdatedField);
        ViewUtils.setTextViewBoldFont(getAssets(), lastUpdatedField);

        // The fetch starts before mTracker is assigned; onResume runs after onCreate, so the
        // tracker is set by the time it is used there.
        getObsDataFromIce();

        App application = (App) getApplication();
        mTracker = application.getDefaultTracker();

    }

    @Override
    protected void onResume() {
        super.onResume();
        MiscUtils.logScreenViewToGoogleAnalytics(mTracker, "LocalTemperature", currentLocation);
    }

    @Override
    protected void onDestroy() {
        // Dismisses the progress dialog first so it does not stay attached to a window that is
        // going away.
        dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.close_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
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

    private void getObsDataFromIce() {
        // Closes any earlier progress dialog so at most one is open when a new request starts.
        dismissProgressDialog();
        progressDialog = ProgressDialog.show(
                this,
                getResources().getString(R.string.dialog_progress),
                getResources().getString(R.string.dialog_progress_text));

        viewController.startAsyncDataRequest();
    }

    private String getCurrentLocationFromIntent() {
        String current = null;
        final Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                current = extras.getString(KrytenIntentPropertiesEnum.INTENT_LOCATION.getIntentPropertyString());
            }
        }
        // current stays null when there is no intent, no extras or no location key, and then falls
        // back to DEFAULT_LOCATION.
        if (current == null) {
            current = DEFAULT_LOCATION;
            Log.e("LocalTempActivity", "No recorded location");
        }
        return current;
    }

    @Override
    protected boolean isRouteDisplayed() {
        return false;
    }

    public void updateViews(LocationObsData response) {
        // The fetch is asynchronous and may finish after the activity is destroyed; such late
        // results are ignored.
        if (isDestroyed()) {
            return;
        }
        dismissProgressDialog();
        final Map<String, Observation> locations = response.getLocations();

        try {
            // The hardware-acceleration flag exists only from Honeycomb on; any exception from
            // setting it is ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }

        } catch (Exception e) {
        }
        // Runs before initLocations so every observation has coordinates when markers are placed.
        updateUnknownLocationsLatLngToCityCenter(locations);
        mapViewController.initLocations(locations);

        // Centres on the requested location if present, otherwise on DEFAULT_LOCATION; if neither
        // exists, null is passed on.
        if (locations.get(currentLocation) != null) {
            mapViewController.centerToSelectedLocation(locations.get(currentLocation));
        } else {
            mapViewController.centerToSelectedLocation(locations.get(DEFAULT_LOCATION));
        }
    }

    private void updateUnknownLocationsLatLngToCityCenter(Map<String, Observation> locations) {
        TownLocationRepository townLocationRepository = new TownLocationRepository(this);

        for (String town : locations.keySet()) {
            Observation observation = locations.get(town);
            // Float.MIN_VALUE in both coordinates marks an unknown position. Such entries are
            // filled from the town repository, looked up by the map key.
            if (observation.getLongtitude() == Float.MIN_VALUE && observation.getLatitude() == Float.MIN_VALUE) {
                TownLocation townLocation = townLocationRepository.getTownLocation(town);
                observation.upadteLatLng(townLocation);
            }
        }

    }

    public void updateViewsWithError(final ErrorType errorType, final String errorMessage) {
        if (isDestroyed()) {
            return;
        }
        dismissProgressDialog();
        showErrorDialog(errorType);
    }

    /**
     * Dialog ids are ErrorType ordinals sent by showErrorDialog, so the constants below must match
     * the enum's order. Any other id yields no dialog.
     */
    @Override
    protected Dialog onCreateDialog(int id) {

        Dialog result = null;
        switch (id) {
            case (SERVER_ERROR):
                result = createErrorDialog(
                        getResources().getString(R.string.dialog_server_error), SERVER_ERROR);
                break;
            case (DATA_ERROR):
                result = createErrorDialog(
                        getResources().getString(R.string.dialog_server_data_error), DATA_ERROR);
                break;
            case (NO_SEARCH_RESULT):
                result = createErrorDialog(
                        getResources().getString(R.string.dialog_no_search_result),
                        NO_SEARCH_RESULT);
                break;
            default:
                break;
        }
        return result;
    }

    private Dialog createErrorDialog(String message, final int errorCode) {
        Dialog result;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        result = builder
                .setMessage(message)
                .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // Server and data errors close the screen after OK; a failed search only
                        // dismisses the dialog so the map stays usable.
                        if (errorCode != NO_SEARCH_RESULT) {
                            finish();
                        }
                    }
                })
                .create();
        return result;
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    void showErrorDialog(ErrorType errorId) {
        // Relies on ErrorType ordinals equalling DATA_ERROR, SERVER_ERROR and NO_SEARCH_RESULT.
        showDialog(errorId.ordinal());
    }

    private static final int DATA_ERROR = 0;
    private static final int SERVER_ERROR = 1;
    private static final int NO_SEARCH_RESULT = 2;


    /**
     * Called for an overlay tap. It shows the observation time while that item's balloon is
     * showing and clears the field when it is hidden.
     */
    public void tapped(ObsOverlayItem overlayItem) {
        if (overlayItem.isShowingBalloon()) {
            lastUpdatedField.setText("Last updated " + overlayItem.getObservation().getObservedTime());
        } else {
            lastUpdatedField.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.local_temp_top_bar_close_btn) {
            finish();
        }
    }
}

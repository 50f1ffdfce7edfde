/*
 * Shows weather observations and a searched place on a map that is set up in the constructor with
 * two overlays: one for observation pins and one for the single searched-location pin. After
 * initLocations stores the observations, each pan or zoom reported through onChange filters them
 * to the visible area and adds the ones not yet shown. Pressing enter in the search field hides
 * the keyboard and starts a GeoCoderTask that is given this controller. loadSearchResult then
 * centers the map on the result and replaces the search pin, or shows an error dialog when there
 * is no result.
 */
package com.lanvolix.kryten.activity.map;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.lanvolix.kryten.R;
import com.lanvolix.kryten.common.CollectionUtils;
import com.lanvolix.kryten.dto.map.Observation;
import com.lanvolix.kryten.map.MyMapView;
import com.lanvolix.kryten.si.ErrorType;
import com.lanvolix.kryten.util.MiscUtils;
import com.lanvolix.kryten.util.ValidationUtils;
import com.lanvolix.kryten.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MapViewController implements MyMapView.OnChangeListener {

    private static final String TAG = "MapViewController";

    /**
     * Applied once in the constructor; later zoom changes come from the user or the built-in
     * controls.
     */
    private static final int DEFAULT_ZOOM_LVL = 11;

    private MapController mapController;

    private MyMapView mapView;

    private LocalTempActivity parent;

    private BitmapDrawable awsMarker;

    private BitmapDrawable selectedLocationMarker;

    private ObservationItemizedOverlay observationItemizedOverlay;

    private SearchedLocationItemizedOverlay searchedLocationItemizedOverlay;

    /**
     * Observations that already have a pin; contains relies on Observation.equals, so each one is
     * added once, and the list only grows.
     */
    private List<Observation> loadedObservations = new ArrayList<Observation>();

    /**
     * Null until initLocations is called, and while it is null a map change adds no pins.
     */
    private Map<String, Observation> observations;

    /**
     * Set while a geocoding search is running and cleared by loadSearchResult, so it gates new
     * searches.
     */
    private GeoCoderTask geoCoderTask;

    private EditText searchText;

    /**
     * Leaves the map, overlays and search field unset.
     */
    MapViewController() {
    }

    public MapViewController(LocalTempActivity parent, MyMapView mapView) {
        ValidationUtils.notNull("The argument parent can not be null", parent);
        ValidationUtils.notNull("The argument mapView can not be null", mapView);

        this.parent = parent;
        this.mapView = mapView;
        this.mapController = mapView.getController();
        this.mapView.setSatellite(false);
        this.mapView.setBuiltInZoomControls(true);
        this.mapView.setOnChangeListener(this);
        // The markers must be loaded before the overlay factory methods below run, since those
        // pass these drawables on.
        this.awsMarker = (BitmapDrawable) this.parent.getResources().getDrawable(R.drawable.icon_pin_red_small);
        this.selectedLocationMarker = (BitmapDrawable) this.parent.getResources().getDrawable(
                R.drawable.icon_pin_green_small);

        observationItemizedOverlay = getObservationItemizedOverlay();
        searchedLocationItemizedOverlay = getSearchedLocationItemizedOverlay();

        mapView.getOverlays().add(observationItemizedOverlay);
        mapView.getOverlays().add(searchedLocationItemizedOverlay);

        mapController.setZoom(DEFAULT_ZOOM_LVL);

        // The search field is looked up in the parent activity's layout, not in the map view.
        searchText = (EditText) parent.findViewById(R.id.searchText);
        ViewUtils.setTextViewBoldFont(parent.getAssets(), searchText);
        searchText.setOnEditorActionListener(new SearchTextListener(parent));
    }

    private ObservationItemizedOverlay getObservationItemizedOverlay() {
        return new ObservationItemizedOverlay(awsMarker, parent);
    }

    private SearchedLocationItemizedOverlay getSearchedLocationItemizedOverlay() {
        return new SearchedLocationItemizedOverlay(selectedLocationMarker);
    }

    /**
     * Starts a search when the enter key goes down in the search field.
     */
    public final class SearchTextListener implements TextView.OnEditorActionListener {

        private final Activity parent;

        public SearchTextListener(Activity parent) {
            this.parent = parent;
        }

        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            // Action 0 is key-down, so the matching key-up is not handled and returns false, and a
            // search runs once per press.
            if (actionId == EditorInfo.IME_NULL && event.getAction() == 0) {
                InputMethodManager imm = (InputMethodManager) parent.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                handleSerch();
                handled = true;
            }
            return handled;
        }

    }

    /**
     * The map is kept as given rather than copied; nothing is drawn until the next map change.
     */
    public void initLocations(Map<String, Observation> observations) {
        ValidationUtils.notNull("The argument observations can not be null", observations);
        this.observations = observations;
    }

    /**
     * Any exception is logged and not passed on, so callers get no signal that centering or adding
     * the pin failed.
     */
    public void centerToSelectedLocation(Observation observation) {
        try {
            MiscUtils.log_debug("MVC","centerToSelectedLocation " + observation.getName());
            mapController.setCenter(observation.getGeoPoint());
            addObservation(observation);
        } catch (Exception e) {
            Log.e(TAG, "NPE",e);
        }
    }

    /**
     * Each pan or zoom re-runs the filter; earlier pins stay because loaded observations are never
     * removed.
     */
    @Override
    public void onChange(MapView view, GeoPoint newCenter, GeoPoint oldCenter, int newZoom, int oldZoom) {
        loadObservationsForAWSStations();
    }

    private void loadObservationsForAWSStations() {
        if (observations != null) {
            // The predicate is built from the bounds visible now, so only observations inside that
            // area are added.
            LocationsPredicate predicate = new LocationsPredicate(mapView.getBoundingCoordinate());
            List<Observation> locationsToBeDisplayed = CollectionUtils.filter(observations.values(), predicate);

            for (Observation obs : locationsToBeDisplayed) {
                addObservation(obs);
            }
        }

    }

    private void addObservation(Observation obs) {
        if (!loadedObservations.contains(obs)) {
            loadedObservations.add(obs);
            ObsOverlayItem overlayItem = new ObsOverlayItem(obs, parent.getResources(), awsMarker);
            observationItemizedOverlay.addOverlayItem(overlayItem);
        }
    }

    /**
     * Degrees are scaled by 1E6 to the integer microdegrees GeoPoint expects, e.g. 60.1699 becomes
     * 60169900, with the cast truncating toward zero. The task field is cleared in both branches,
     * so a later search can start.
     */
    public void loadSearchResult(Address result) {
        if (result != null) {
            GeoPoint geoPoint = new GeoPoint((int) (result.getLatitude() * 1E6), (int) (result.getLongitude() * 1E6));
            mapController.setCenter(geoPoint);
            addSearchedLocationOverlayItem(geoPoint);
        } else {
            parent.showErrorDialog(ErrorType.GOOGLE);
        }

        geoCoderTask = null;
    }

    private void addSearchedLocationOverlayItem(GeoPoint point) {
        // Title and snippet are empty, and the overlay keeps only this latest point.
        SearchedLocationOverlayItem searchedLocationOverlayItem = new SearchedLocationOverlayItem(point, "", "");
        searchedLocationItemizedOverlay.addOverlayItem(searchedLocationOverlayItem);
    }

    private void handleSerch() {
        // A search starts only when none is held, so a press while one runs is ignored;
        // loadSearchResult clears the field after each result.
        if (geoCoderTask == null) {
            geoCoderTask = new GeoCoderTask(parent, this);

            // The text is read when the key is pressed and passed as the task's single argument.
            String toBeSearched = searchText.getText().toString();
            geoCoderTask.execute(new String[] { toBeSearched });
        }
    }
}

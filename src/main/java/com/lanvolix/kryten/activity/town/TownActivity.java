/*
 * Shows one town's weather. onCreate takes the location from the intent extra, or else the default
 * from MainLocationPreferences. loadTown shows that name and asks the view controller for data,
 * and results arrive through the TownDataReceiver calls updateViews or updateViewsWithError. The
 * last response is kept so the ten day button can pass it on with the location. The menu button
 * opens the drawer for a result, which onActivityResult turns into a new town load or another
 * screen.
 */
package com.lanvolix.kryten.activity.town;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanvolix.kryten.R;
import com.lanvolix.kryten.activity.drawer.DrawerActivity;
import com.lanvolix.kryten.activity.location.LocationSettingsActivity;
import com.lanvolix.kryten.activity.location.MainLocationPreferences;
import com.lanvolix.kryten.activity.radars.RainRadarActivity;
import com.lanvolix.kryten.activity.support.KrytenIntentPropertiesEnum;
import com.lanvolix.kryten.activity.video.VideoActivity;
import com.lanvolix.kryten.activity.warning.WarningListActivity;
import com.lanvolix.kryten.dto.town.TownData;
import com.lanvolix.kryten.dto.town.TownForecastDay;
import com.lanvolix.kryten.si.ErrorType;

/**
 * The older generation's home screen: one town's current temperature and today's forecast (extra
 * "Location", else the default location), with the drawer menu, whose results it carries out, and
 * the ten day forecast.
 */
public class TownActivity extends Activity implements TownDataReceiver, View.OnClickListener {

    /**
     * Marks drawer launches; onActivityResult ignores results for any other request code.
     */
    static final int REQUEST_CODE_DRAWER = 1000;

    private TownViewController viewController;
    private String currentLocation;
    private TownData townData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.town_layout);
        findViewById(R.id.town_menu_btn).setOnClickListener(this);
        findViewById(R.id.town_ten_day_btn).setOnClickListener(this);
        viewController = new TownViewController(this);
        String location = getIntent().getStringExtra(KrytenIntentPropertiesEnum.INTENT_LOCATION.getIntentPropertyString());
        loadTown(location != null ? location : new MainLocationPreferences(this).getDefaultLocation());
    }

    private void loadTown(String location) {
        // currentLocation is set before the request, so the ten day and radar screens get the
        // requested name even before any response arrives.
        currentLocation = location;
        ((TextView) findViewById(R.id.town_location_text)).setText(location);
        viewController.startAsyncDataRequest(location);
    }

    @Override
    public void updateViews(TownData response) {
        // The response is kept for the ten day button, and the name shown is then replaced by the
        // response's own location text.
        townData = response;
        ((TextView) findViewById(R.id.town_location_text)).setText(response.getLocation());
        // A missing observation or temperature gives an empty text rather than a bare unit; a
        // temperature of 21 shows as 21°C.
        String temperature = response.getObservation() != null ? response.getObservation().getTemperature() : null;
        ((TextView) findViewById(R.id.town_temperature_text)).setText(temperature != null ? temperature + "°C" : "");
        // With forecast word Fine, min 10 and max 20, this reads "Fine, 10° to 20°. " followed by
        // the forecast text; with no forecast for today, the text is empty.
        TownForecastDay today = response.getForecastToday();
        ((TextView) findViewById(R.id.town_forecast_text)).setText(today != null
                ? today.getForecastWord() + ", " + today.getMin() + "° to " + today.getMax() + "°. " + today.getForecastText() : "");
    }

    @Override
    public void updateViewsWithError(ErrorType errorType, String errorMessage) {
        // Clearing townData means a ten day screen opened after an error gets only the location.
        // The location and temperature texts keep what they showed before.
        townData = null;
        ((TextView) findViewById(R.id.town_forecast_text)).setText(errorType == ErrorType.DATA
                ? R.string.dialog_server_data_error : R.string.dialog_server_error);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.town_menu_btn) {
            startActivityForResult(new Intent(this, DrawerActivity.class), REQUEST_CODE_DRAWER);
        } else if (v.getId() == R.id.town_ten_day_btn) {
            Intent intent = new Intent(this, TenDayForecastActivity.class);
            intent.putExtra(KrytenIntentPropertiesEnum.INTENT_LOCATION.getIntentPropertyString(), currentLocation);
            if (townData != null) {
                intent.putExtra(KrytenIntentPropertiesEnum.INTENT_TOWN_DATA.getIntentPropertyString(), townData);
            }
            startActivity(intent);
        }
    }

    /**
     * The drawer's result codes: 1100 a favourite town (extra "Location"), 1101 location settings,
     * 1200 a region's town list, 1300 a radar or the rain forecast, 1400 traffic cameras, 1500
     * videos, 1700 warnings for this town.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE_DRAWER) {
            return;
        }
        // This key is used both to read the drawer's chosen town and to pass currentLocation on.
        String location = KrytenIntentPropertiesEnum.INTENT_LOCATION.getIntentPropertyString();
        switch (resultCode) {
            case 1100:
                loadTown(data.getStringExtra(location));
                break;
            case 1101:
                startActivity(new Intent(this, LocationSettingsActivity.class));
                break;
            case 1200:
                // The drawer's result intent is itself started for a result under the drawer's
                // request code, so whatever it returns comes back through this same switch.
                startActivityForResult(data, REQUEST_CODE_DRAWER);
                break;
            case 1400:
                startActivity(data);
                break;
            case 1300:
                // All of the drawer's extras are copied, and currentLocation is added only when
                // the drawer gave no location of its own.
                Intent radar = new Intent(this, RainRadarActivity.class).putExtras(data);
                if (!radar.hasExtra(location)) {
                    radar.putExtra(location, currentLocation);
                }
                startActivity(radar);
                break;
            case 1500:
                startActivity(new Intent(this, VideoActivity.class).putExtras(data));
                break;
            case 1700:
                // Only the current location is passed; the drawer's extras are not.
                startActivity(new Intent(this, WarningListActivity.class).putExtra(location, currentLocation));
                break;
            // Any other code, including a cancel, does nothing.
            default:
                break;
        }
    }
}

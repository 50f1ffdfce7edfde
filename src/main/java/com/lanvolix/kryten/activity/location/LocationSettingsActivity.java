/*
 * Settings screen for choosing a default location and turning auto-location on or off, both stored
 * through MainLocationPreferences. The text field and change button open LocationListActivity for
 * a result; a returned location is saved at once and shown. The checkbox also saves on each
 * change. On Done, if auto-location is checked and fine location permission is missing, the
 * activity asks for it and only saves after the answer arrives. Saving writes the location, the
 * GPS flag and the initialised flag, then finishes with a result.
 */
package com.lanvolix.kryten.activity.location;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.Tracker;
import com.lanvolix.kryten.Constants;
import com.lanvolix.kryten.App;
import com.lanvolix.kryten.R;
import com.lanvolix.kryten.activity.support.KrytenIntentPropertiesEnum;
import com.lanvolix.kryten.util.MiscUtils;
import com.lanvolix.kryten.util.ViewUtils;

public class LocationSettingsActivity extends Activity implements
        CompoundButton.OnCheckedChangeListener, View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback {

    private CheckBox autoLocateCheckBox;
    private TextView locationTextField;
    private ImageButton theChangeButton;

    public static final String IS_STARTUP = "IS_STARTUP";
    private static final String TAG = "LocationSettingsActivty";

    /**
     * Request code used when opening the location list; onActivityResult checks only the result
     * code, not this value.
     */
    private static final int LOCATION_CHANGE_INTENT = 123 + 1;

    private String aLocationName;

    private Tracker mTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cancelled is the default result, so leaving without pressing Done reports cancelled to
        // the caller.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.location_gps_settings_layout);

        Intent callingIntent = getIntent();
        // IS_STARTUP is only logged here; nothing else in this activity reads it.
        Log.i(TAG, "Startup? = " + callingIntent.getBooleanExtra(IS_STARTUP, false));

        Log.i(TAG, "onCreate");
        autoLocateCheckBox = (CheckBox) findViewById(R.id.gps_settings_auto_locate_check_box);
        locationTextField = (TextView) findViewById(R.id.gps_settings_choose_location_entry);
        theChangeButton = (ImageButton) findViewById(R.id.gps_settings_choose_location_btn);

        /* Setup Font for a few elements */
        setupFontOnComponents();

        setupButtons();

        /* Show Default value of location text field */
        setupTextBox();

        /* Show Default value of auto-locate checkbox */
        setupCheckBox();

        setupDoneButton();

        // Obtain the shared Tracker instance.
        App application = (App) getApplication();
        // Kept so that each onResume can log a screen view.
        mTracker = application.getDefaultTracker();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MiscUtils.logScreenViewToGoogleAnalytics(mTracker, "LocationSettings");
    }

    private void setupFontOnComponents() {
        ViewUtils.setButtonFont(
                getAssets(),
                ((Button) findViewById(R.id.gps_settings_configure_done_button)));
        ViewUtils.setTextViewFont(
                getAssets(),
                ((TextView) findViewById(R.id.gps_settings_tem_top_bar_text)));
        ViewUtils.setTextViewFont(
                getAssets(),
                ((TextView) findViewById(R.id.gps_settings_auto_locate_check_text)));
        ViewUtils.setTextViewFont(
                getAssets(),
                ((TextView) findViewById(R.id.gps_settings_auto_locate_check_explanation_text)));
        ViewUtils.setTextViewFont(
                getAssets(),
                ((TextView) findViewById(R.id.gps_settings_choose_location_text)));
        ViewUtils.setTextViewFont(
                getAssets(),
                ((TextView) findViewById(R.id.gps_settings_choose_location_entry)));
        ViewUtils.setTextViewFont(
                getAssets(),
                ((TextView) findViewById(R.id.gps_settings_choose_location_explanation_text)));
    }

    private void setupButtons() {
        theChangeButton.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 1100 is the result code LocationListActivity sets when a location is tapped. The new
        // default is saved straight away, even if the user never presses Done.
        if (resultCode == 1100) {
            Bundle extras = intent.getExtras();
            aLocationName = extras.getString(KrytenIntentPropertiesEnum.INTENT_LOCATION.getIntentPropertyString());
            if (aLocationName != null) {
                MainLocationPreferences locationPreferences = new MainLocationPreferences(getApplicationContext());
                locationPreferences.setDefaultLocation(aLocationName);
                locationTextField.setText(aLocationName);
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    private void setupCheckBox() {
        MainLocationPreferences locationPreferences = new MainLocationPreferences(getApplicationContext());
        // The stored value is applied before the listener is attached, so loading the screen does
        // not trigger a save through onCheckedChanged.
        autoLocateCheckBox.setChecked(locationPreferences.getUseGPS());
        autoLocateCheckBox.setOnCheckedChangeListener(this);
    }

    private void setupTextBox() {
        MainLocationPreferences locationPreferences = new MainLocationPreferences(getApplicationContext());
        locationTextField.setText(locationPreferences.getDefaultLocation());
        locationTextField.setOnClickListener(this);
    }

    private void setupDoneButton() {
        findViewById(R.id.gps_settings_configure_done_button).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        MainLocationPreferences locationPreferences = new MainLocationPreferences(getApplicationContext());
        boolean prevCheckValue = locationPreferences.getUseGPS();
        if (prevCheckValue != isChecked) {
            locationPreferences.setUseGPS(isChecked);
        }
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.gps_settings_configure_done_button) {
            submitConfigChanges();
        } else if ((view.getId() == R.id.gps_settings_choose_location_btn) ||
                (view.getId() == R.id.gps_settings_choose_location_entry)) {
            Intent goLocationListIntent = new Intent(this, LocationListActivity.class);
            startActivityForResult(goLocationListIntent, LOCATION_CHANGE_INTENT);
        }
    }

    private void submitConfigChanges() {
        // The permission check runs only when auto-location is checked and the SDK version is 22
        // or higher; otherwise settings are saved straight away.
        if (autoLocateCheckBox.isChecked()) {
            Log.i(TAG, "About to check for location permissions");
            if (Build.VERSION.SDK_INT >= 22) {
                // The request code must match the case in onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // Settings are saved once the permission result arrives
                    ActivityCompat.requestPermissions(this, Constants.LOCATION_PERMISSIONS_TO_REQUEST,
                            Constants.MY_PERMISSIONS_REQUEST_LOCATION);
                    // Stops here so that nothing is saved until onRequestPermissionsResult runs.
                    return;
                }
            }
        }
        saveSettingsAndFinish();
    }

    /**
     * Writes the shown location, the checkbox state and the initialised flag, then reports result
     * code 1101 and closes.
     */
    private void saveSettingsAndFinish() {
        MainLocationPreferences locationPreferences = new MainLocationPreferences(getApplicationContext());
        locationPreferences.setDefaultLocation(locationTextField.getText().toString());
        locationPreferences.setUseGPS(autoLocateCheckBox.isChecked());
        locationPreferences.setInitialised(true);
        Intent setLocationIntent = new Intent("GPSSettings");
        setResult(1101, setLocationIntent);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case Constants.MY_PERMISSIONS_REQUEST_LOCATION: {
                // Only the first permission's result is checked.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    saveSettingsAndFinish();

                } else {
                    // Unchecking fires onCheckedChanged, which stores the GPS flag as false.
                    autoLocateCheckBox.setChecked(false);
                    Toast.makeText(LocationSettingsActivity.this, "Auto-locate has been unchecked", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default:
                break;
        }
    }
}

/*
 * Drives the location settings screen, which starts with Auckland as the default town. It opens
 * the town list for a result and takes Dunedin from a faked reply. With auto-locate turned off,
 * Done returns 1101, finishes the screen and stores both choices where MainLocationPreferences
 * reads them.
 */
package com.lanvolix.kryten.activity.location;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanvolix.kryten.App;
import com.lanvolix.kryten.R;
import com.lanvolix.kryten.activity.LegacyServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class LocationSettingsActivityTest {

    @Test
    public void choosesTheDefaultTownAndSavesTheSettings() {
        LocationSettingsActivity activity = Robolectric.buildActivity(LocationSettingsActivity.class).setup().get();
        TextView entry = activity.findViewById(R.id.gps_settings_choose_location_entry);
        assertEquals("Auckland", entry.getText().toString());
        activity.findViewById(R.id.gps_settings_choose_location_btn).performClick();
        Intent list = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LocationListActivity.class.getName(), list.getComponent().getClassName());
        // Delivers the list's answer directly, with result 1100 and a Location extra, in the form
        // the town list returns.
        shadowOf(activity).receiveResult(list, 1100, new Intent().putExtra("Location", "Dunedin"));
        assertEquals("Dunedin", entry.getText().toString());

        ((CheckBox) activity.findViewById(R.id.gps_settings_auto_locate_check_box)).setChecked(false);
        activity.findViewById(R.id.gps_settings_configure_done_button).performClick();
        // 1101 is the settings screen's result code for saved settings.
        assertEquals(1101, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        // A new preferences object reads back what Done saved.
        MainLocationPreferences prefs = new MainLocationPreferences(activity);
        assertEquals(false, prefs.getUseGPS());
        assertEquals("Dunedin", prefs.getDefaultLocation());
    }
}

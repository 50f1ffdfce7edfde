/*
 * Opens the town list for the South Island region and waits for rows. It then checks the order of
 * the towns and the favourite stars. Tapping a star stores the town as a favourite, and tapping
 * its label returns the town with result 1100.
 */
package com.lanvolix.kryten.activity.location;

import android.content.Intent;
import android.view.View;

import com.lanvolix.kryten.activity.PreferencesLoader;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class LocationListActivityTest {

    @Test
    public void listsTheTownsByRegionMarksFavouritesAndReturnsTheTappedTown() {
        // The Region extra chooses which region the list opens on.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationListActivity.class).putExtra("Region", "South Island");
        LocationListActivity activity = Robolectric.buildActivity(LocationListActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.locationList);
        LegacyServer.waitFor(() -> list.getAdapter() != null && list.getCount() > 0);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            TextView text = list.getAdapter().getView(i, null, list).findViewById(R.id.locationListPlainLabel);
            labels.add(text == null ? null : text.getText().toString());
        }
        int dunedin = labels.indexOf("Dunedin");
        // Dunedin has to appear after Auckland; the label list is printed if it does not.
        assertTrue(labels.toString(), dunedin > labels.indexOf("Auckland"));

        // Christchurch starts with the ticked star.
        assertEquals(R.drawable.button_favourite_tick, starShown(list.getAdapter().getView(labels.indexOf("Christchurch"), null, list)));
        View row = list.getAdapter().getView(dunedin, null, list);
        // Favourites are read through a new PreferencesLoader, so the check sees stored values
        // rather than the row's display.
        assertFalse(new PreferencesLoader(activity).getFavouriteLocations().containsValue("Dunedin"));
        assertEquals(R.drawable.button_favourite, starShown(row));
        row.findViewById(R.id.locationListFavoriteIcon).performClick();
        assertTrue(new PreferencesLoader(activity).getFavouriteLocations().containsValue("Dunedin"));
        // The same row view updates its star in place after the click.
        assertEquals(R.drawable.button_favourite_tick, starShown(row));
        row.findViewById(R.id.locationListPlainLabel).performClick();
        assertEquals(1100, shadowOf(activity).getResultCode());
        // The tapped town's name comes back in the Location extra.
        assertEquals("Dunedin", shadowOf(activity).getResultIntent().getStringExtra("Location"));
    }

    /** The art the row's star shows: the background the list sets, unless an image covers it. */
    private static int starShown(View row) {
        // The star view shares its id with the click target used above.
        ImageView star = row.findViewById(R.id.locationListFavoriteIcon);
        // A foreground drawable yields 0, which matches neither star. Otherwise the resource id
        // the background was inflated from is returned.
        return star.getDrawable() != null ? 0 : shadowOf(star.getBackground()).getCreatedFromResId();
    }
}

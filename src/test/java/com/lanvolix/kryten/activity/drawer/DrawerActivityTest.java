/*
 * Robolectric tests of the drawer screen against the stub legacy server that the rule starts. The
 * list is filled from the server's answer. Tapping a traffic-camera town returns result 1400 with
 * a TrafficCamActivity intent. The rain-radar entry opens a sub-list whose pick is passed back as
 * result 1300. The close button finishes the screen, and a failed load shows an error dialog whose
 * button also finishes it.
 */
package com.lanvolix.kryten.activity.drawer;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvolix.kryten.activity.trafficcam.TrafficCamActivity;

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
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class DrawerActivityTest {
    /**
     * Starts a fresh stub server before each test and points the app's URLs at it; a test may stop
     * it to make loading fail.
     */
    @Rule
    public LegacyServer server = new LegacyServer();

    /**
     * Builds row i through the adapter and reads its plain label; a row without that view gives
     * null.
     */
    private static String label(ListView list, int i) {
        TextView text = list.getAdapter().getView(i, null, list).findViewById(R.id.drawerListPlainLabel);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void listsTheServersTrafficCamTownsAndReturnsTheChosenOne() {
        DrawerActivity activity = Robolectric.buildActivity(DrawerActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.drawerList);
        // The list is read only after an adapter is attached, running the looper while the server
        // answers.
        LegacyServer.waitFor(() -> list.getAdapter() != null);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            labels.add(label(list, i));
        }
        // lastIndexOf picks the last "Wellington", which must sit after the "3 Day Forecast"
        // entry. The label list is printed if it does not.
        int wellington = labels.lastIndexOf("Wellington");
        assertTrue(labels.toString(), wellington > labels.indexOf("3 Day Forecast"));

        // performItemClick takes a view, a position and an id; the position doubles as the id
        // here.
        list.performItemClick(list.getAdapter().getView(wellington, null, list), wellington, wellington);
        // 1400 is the drawer's result code for a traffic-camera town.
        assertEquals(1400, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(TrafficCamActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("Wellington", result.getStringExtra("Location"));
    }

    @Test
    public void radarSubListReturnsTheChosenRadar() {
        DrawerActivity activity = Robolectric.buildActivity(DrawerActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.drawerList);
        LegacyServer.waitFor(() -> list.getAdapter() != null);
        int radars = -1;
        for (int i = 0; i < list.getCount(); i++) {
            // Keeps the last row labelled "Rain Radars"; if there is none, radars stays -1.
            if ("Rain Radars".equals(label(list, i))) {
                radars = i;
            }
        }
        list.performItemClick(list.getAdapter().getView(radars, null, list), radars, radars);
        // The tap starts the sub-list for a result rather than returning at once.
        Intent subList = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DrawerItemsListActivity.class.getName(), subList.getComponent().getClassName());

        // The sub-list is built from the very intent the drawer started, so it gets the same
        // extras.
        DrawerItemsListActivity items = Robolectric.buildActivity(DrawerItemsListActivity.class, subList).setup().get();
        assertEquals("Rain Radar", ((TextView) items.findViewById(R.id.drawerItemTopBarText)).getText().toString());
        ListView radarList = items.findViewById(R.id.drawerItemsList);
        View first = radarList.getAdapter().getView(0, null, radarList);
        TextView name = first.findViewById(R.id.drawerItemLabel);
        assertTrue(name.getText().length() > 0);
        name.performClick();
        // 400 is the sub-list's result code for a picked item.
        assertEquals(400, shadowOf(items).getResultCode());

        // Feeds the sub-list's result back into the drawer, which passes a radar location on with
        // code 1300.
        shadowOf(activity).receiveResult(subList, 400, shadowOf(items).getResultIntent());
        assertEquals(1300, shadowOf(activity).getResultCode());
        assertNotNull(shadowOf(activity).getResultIntent().getStringExtra("RadarLocation"));
    }

    @Test
    public void closeButtonClosesTheDrawer() {
        DrawerActivity activity = Robolectric.buildActivity(DrawerActivity.class).setup().get();
        activity.findViewById(R.id.drawer_close_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withTheServerDownShowsTheErrorWhoseButtonClosesTheDrawer() {
        // Stopping the stub before launch makes the drawer's load fail.
        server.server.stop();
        DrawerActivity activity = Robolectric.buildActivity(DrawerActivity.class).setup().get();
        String error = activity.getString(R.string.dialog_server_error);
        // Waits until the newest alert dialog carries the server-error text.
        LegacyServer.waitFor(() -> error.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // Finishing is waited for on the looper rather than asserted at once after the click.
        LegacyServer.waitFor(activity::isFinishing);
    }
}

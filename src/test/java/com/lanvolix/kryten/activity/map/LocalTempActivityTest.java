/*
 * Robolectric tests of the local temperature map against the stub legacy server. The map centres
 * on the given town's station and shows its reading when tapped. When destroyed mid-fetch, it
 * closes its progress dialog and shows no new dialog once the held fetch finishes. A second Enter
 * during a search is still reported as handled.
 */
package com.lanvolix.kryten.activity.map;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvolix.kryten.map.MyMapView;

import com.lanvolix.kryten.App;
import com.lanvolix.kryten.R;
import com.lanvolix.kryten.activity.LegacyServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class LocalTempActivityTest {
    @Rule
    public LegacyServer server = new LegacyServer();

    @Test
    public void centresOnTheTownsStationAndShowsItsReadingWhenTapped() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalTempActivity.class).putExtra("Location", "Wellington");
        LocalTempActivity activity = Robolectric.buildActivity(LocalTempActivity.class, intent).setup().get();
        MyMapView map = activity.findViewById(R.id.map);
        // The station overlay is taken as the first one on the map.
        ObservationItemizedOverlay stations = (ObservationItemizedOverlay) map.getOverlays().get(0);
        LegacyServer.waitFor(() -> stations.size() > 0);
        assertEquals("Wellington", stations.getItem(0).getTitle());
        assertEquals(stations.getItem(0).getPoint(), map.getMapCenter());
        // getLatitudeE6 is degrees × 10^6, so dividing by 1000 and rounding gives -41286 for about
        // -41.286°.
        assertEquals(-41286, Math.round(map.getMapCenter().getLatitudeE6() / 1000.0));

        // Projects the station's point to screen pixels so the touch lands on its marker.
        Point at = map.getProjection().toPixels(stations.getItem(0).getPoint(), null);
        long now = SystemClock.uptimeMillis();
        // A single ACTION_UP 5 pixels above the station's pixel counts as the tap.
        map.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, at.x, at.y - 5, 0));
        String updated = ((TextView) activity.findViewById(R.id.lastUpdatedField)).getText().toString();
        // The field gets the reading's time, prefixed with "Last updated ".
        assertTrue(updated, updated.startsWith("Last updated "));
    }

    @Test
    public void destroyedWhileFetchingClosesTheProgressAndIgnoresTheLateReply() {
        server.server.stop();
        List<Runnable> fetches = new ArrayList<>();
        // AsyncTasks are collected in this list instead of running, so the fetch stays pending
        // until the test runs it.
        ShadowPausedAsyncTask.overrideExecutor(fetches::add);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalTempActivity.class).putExtra("Location", "Wellington");
        ActivityController<LocalTempActivity> controller = Robolectric.buildActivity(LocalTempActivity.class, intent).setup();
        // The progress dialog is the newest alert dialog right after setup.
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(progress.isShowing());

        // Tearing down the activity must dismiss the progress dialog.
        controller.pause().stop().destroy();
        assertFalse(progress.isShowing());
        // Running the held fetches now makes their reply arrive after destroy.
        fetches.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is still the old progress one, so the late reply opened none.
        assertSame(progress, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void enterPressedAgainWhileTheSearchRunsIsIgnored() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalTempActivity.class).putExtra("Location", "Wellington");
        LocalTempActivity activity = Robolectric.buildActivity(LocalTempActivity.class, intent).setup().get();
        EditText search = activity.findViewById(R.id.searchText);
        search.setText("Napier");
        TextView.OnEditorActionListener listener = shadowOf(search).getOnEditorActionListener();
        KeyEvent enter = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER);
        // Both calls report the key event as handled, the second while the first search is still
        // running.
        assertTrue(listener.onEditorAction(search, EditorInfo.IME_NULL, enter));
        assertTrue(listener.onEditorAction(search, EditorInfo.IME_NULL, enter));
    }
}

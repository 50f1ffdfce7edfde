/*
 * Checks the traffic camera map for Wellington. The cameras load into the map's first overlay, and
 * tapping the first camera's marker shows that camera's name. The second test stops the server
 * before asking for the next image and checks that the shown camera survives the failure. A tap is
 * delivered as a single ACTION_UP event at the marker's projected pixel position. The polling
 * loops paint the map onto an off-screen 320×480 bitmap canvas, so any work tied to a paint runs
 * between checks.
 */
package com.lanvolix.kryten.activity.trafficcam;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class TrafficCamActivityTest {
    @Rule
    public LegacyServer server = new LegacyServer();

    @Test
    public void showsTheCitysCamerasAndATappedCamerasImage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrafficCamActivity.class).putExtra("Location", "Wellington");
        TrafficCamActivity activity = Robolectric.buildActivity(TrafficCamActivity.class, intent).setup().get();
        MyMapView map = activity.findViewById(R.id.map);
        // The first overlay holds the camera items, and its size stays 0 until the camera list has
        // loaded.
        TrafficCamItemizedOverlay cams = (TrafficCamItemizedOverlay) map.getOverlays().get(0);
        LegacyServer.waitFor(() -> cams.size() > 0);
        assertEquals("Ngauranga Gorge", cams.getItem(0).getTitle());

        // The camera's geographic point is projected to screen pixels so the touch can land on its
        // marker.
        Point at = map.getProjection().toPixels(cams.getItem(0).getPoint(), null);
        long now = SystemClock.uptimeMillis();
        // The down time and event time are both now, and the touch point is 5 pixels above the
        // projected point.
        map.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, at.x, at.y - 5, 0));
        TextView location = activity.findViewById(R.id.trafficCamLocation);
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        LegacyServer.waitFor(() -> {
            map.draw(canvas);
            return location.getText().length() > 0;
        });
        assertEquals("Ngauranga Gorge", location.getText().toString());
    }

    @Test
    public void aFailedNextImageKeepsTheShownCameraOnTheNextPaint() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrafficCamActivity.class).putExtra("Location", "Wellington");
        TrafficCamActivity activity = Robolectric.buildActivity(TrafficCamActivity.class, intent).setup().get();
        MyMapView map = activity.findViewById(R.id.map);
        // The setup repeats the first test up to the point where the tapped camera's image is
        // showing and the next-image button is visible.
        TrafficCamItemizedOverlay cams = (TrafficCamItemizedOverlay) map.getOverlays().get(0);
        LegacyServer.waitFor(() -> cams.size() > 0);
        Point at = map.getProjection().toPixels(cams.getItem(0).getPoint(), null);
        long now = SystemClock.uptimeMillis();
        map.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, at.x, at.y - 5, 0));
        View next = activity.findViewById(R.id.nextImageBtn);
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        LegacyServer.waitFor(() -> {
            map.draw(canvas);
            return next.getVisibility() == View.VISIBLE;
        });

        // This stops the server held inside the rule, so the next-image request fails.
        server.server.stop();
        next.performClick();
        String error = activity.getString(R.string.dialog_server_error);
        // String.valueOf turns a null message into the text "null", so the comparison keeps
        // polling instead of throwing while no message has been set.
        LegacyServer.waitFor(() -> error.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // After a paint that follows the failure, the overlay must still show the camera that was
        // tapped.
        map.draw(canvas);
        assertEquals("Ngauranga Gorge", ((TextView) activity.findViewById(R.id.trafficCamLocation)).getText().toString());
    }
}

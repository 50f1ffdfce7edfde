/*
 * Plays the severe-weather video for Wellington, ends it, and moves on to the next one. The test
 * waits for a path to be set on the VideoView. It then ends the video, checks that the end panel's
 * captions are light enough to read, and clicks "play next". The video paths are read through
 * Robolectric's VideoView shadow.
 */
package com.lanvolix.kryten.activity.video;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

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
public class VideoActivityTest {
    @Rule
    public LegacyServer server = new LegacyServer();

    @Test
    public void playsTheSevereWeatherVideoThenOffersTheTownsNext() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("Location", "Wellington");
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        VideoView video = activity.findViewById(R.id.video_player_view);
        LegacyServer.waitFor(() -> shadowOf(video).getVideoPath() != null);
        // The path must end in "/102.flv"; the whole path is the failure message.
        assertTrue(shadowOf(video).getVideoPath(), shadowOf(video).getVideoPath().endsWith("/102.flv"));

        // This calls the activity's completion callback directly, with no MediaPlayer, as if the
        // video had reached its end.
        activity.onCompletion(null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_player_endpanel).getVisibility());
        for (int caption : new int[] {R.id.video_replay_text, R.id.video_play_next_text}) {
            TextView text = activity.findViewById(caption);
            // Luminance runs from 0 to 1, so a value above 0.5 means each caption is drawn in a
            // light colour.
            assertTrue("caption reads on the near-black panel", Color.luminance(text.getCurrentTextColor()) > 0.5f);
        }
        activity.findViewById(R.id.video_play_next_btn).performClick();
        // Clicking next switches the view to "/103.flv" at once, with no wait.
        assertTrue(shadowOf(video).getVideoPath(), shadowOf(video).getVideoPath().endsWith("/103.flv"));
    }
}

package com.lanvolix.kryten.activity.radars;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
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
public class RainRadarActivityTest {
    @Rule
    public LegacyServer server = new LegacyServer();

    @Test
    public void playsTheTownsRadarImagesFromTheServer() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RainRadarActivity.class).putExtra("Location", "Wellington");
        RainRadarActivity activity = Robolectric.buildActivity(RainRadarActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.rain_radar_image_title_text);
        ImageView image = activity.findViewById(R.id.rain_radar_main_image_view);
        LegacyServer.waitFor(() -> title.getText().length() > 0 && image.getDrawable() != null
                && image.getDrawable().getIntrinsicWidth() > 1);
        assertTrue(title.getText().toString(), title.getText().toString().matches("\\d+:\\d\\d[ap]m \\w+ \\d+ \\w+ - .+"));
    }
}

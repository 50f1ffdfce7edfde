package com.lanvolix.kryten.ui.module;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.brightcove.player.model.Video;
import com.brightcove.player.view.BaseVideoView;
import com.lanvolix.kryten.R;

import com.bluelinelabs.conductor.Router;
import com.lanvolix.kryten.model.GeoPoint;
import com.lanvolix.kryten.model.Location;
import com.lanvolix.kryten.model.module.LongRangeForecastModule;
import com.lanvolix.kryten.model.module.Module;
import com.lanvolix.kryten.model.module.VideoModule;
import com.lanvolix.kryten.ui.module.current_observations.detail.CurrentObservationsDetailController;
import com.lanvolix.kryten.ui.module.fire_weather.detail.FireWeatherDetailView;
import com.lanvolix.kryten.ui.module.graph.detail.FullGraphController;
import com.lanvolix.kryten.ui.module.hazards.detail.HazardDetailController;
import com.lanvolix.kryten.ui.module.long_range.detail.LongRangeDetailController;
import com.lanvolix.kryten.ui.module.mountainspots.detail.MountainSpotsDetailFragment;
import com.lanvolix.kryten.ui.module.radar.detail.RadarDetailController;
import com.lanvolix.kryten.ui.module.severe_warning.detail.SevereWarningDetailController;
import com.lanvolix.kryten.ui.module.severe_warning.menu.SevereWarningMenuModule;
import com.lanvolix.kryten.ui.module.sun_moon.detail.SunMoonDetailView;
import com.lanvolix.kryten.ui.module.tides.TidesEditController;
import com.lanvolix.kryten.ui.module.tides.TidesTimetableController;
import com.lanvolix.kryten.ui.module.video.detail.VideoDetailController;
import com.lanvolix.kryten.ui.module.video.player.VideoPlayerActivity;

import org.joda.time.DateTime;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.lanvolix.kryten.ui.module.ModuleScreens.loaded;
import static com.lanvolix.kryten.ui.module.ModuleScreens.show;
import static com.lanvolix.kryten.ui.module.ModuleScreens.waitFor;
import static com.lanvolix.kryten.ui.module.ModuleScreens.waitForTexts;
import static com.lanvolix.kryten.ui.module.ModuleScreens.wellington;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each detail screen opened as its card opens it (its controller on a Conductor router), loading
 * the location from the stand-in server and showing the values of the data.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleDetailScreensTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ModuleScreens.startServer();
    }

    @AfterClass
    public static void stopServer() {
        ModuleScreens.stopServer();
    }

    @Test
    public void currentObservationsShowTheMeasures() {
        Router router = show(CurrentObservationsDetailController.Companion.newInstance(wellington()));
        waitForTexts(router, "12.0°", "Moderate 21km/h SW");
    }

    @Test
    public void longRangeGroupsTheDays() {
        Router router = show(LongRangeDetailController.Companion.newInstance(wellington()));
        waitForTexts(router, "Rain and strong southerlies.", "Showers, some heavy. Southwesterlies.");
        View day = router.getBackstack().get(0).controller().getView();
        assertTrue(day.findViewById(R.id.longRangeForecast_highTemp).getRight() < day.findViewById(R.id.longRangeForecast_lowTemp).getLeft());
    }

    @Test
    public void hazardsOfADayAreListed() {
        Location location = loaded(wellington());
        LongRangeForecastModule module = location.getModule(Module.ModuleType.LONG_RANGE_FORECAST);
        DateTime day = null;
        for (LongRangeForecastModule.LongRangeForecastDetail detail : module.getData().getForecasts()) {
            if (detail.getHazard() != null && !detail.getHazard().getHazards().isEmpty()) {
                day = detail.getStart();
                break;
            }
        }
        Router router = show(HazardDetailController.FACTORY.newInstance(wellington(), day));
        waitForTexts(router, "Strong wind", "Gusts to 90 km/h about exposed places.", "Heavy rain");
    }

    @Test
    public void mountainSpotsShowEachSpot() {
        Location christchurch = new Location(GeoPoint.create(-43.532, 172.637), "Christchurch");
        Router router = show(MountainSpotsDetailFragment.Companion.newInstance(christchurch));
        waitForTexts(router, "MT HUTT");
    }

    @Test
    public void fireWeatherWithoutDataShowsTheErrorState() {
        // Wellington's data carries no fire weather: the screen ends in its empty (error) state.
        Router router = show(FireWeatherDetailView.Companion.create(wellington()));
        waitForTexts(router, "Something went wrong");
    }

    @Test
    public void radarShowsTheLatestLocalFrame() {
        Router router = show(RadarDetailController.Companion.newInstance(wellington(), "mobile/nz/radar/wellington"));
        String shown = waitForTexts(router, ":");
        assertTrue(shown, shown.contains("am") || shown.contains("pm"));
    }

    @Test
    public void fullGraphShowsTheHourlySegments() {
        Router router = show(FullGraphController.FACTORY.newInstance(wellington()));
        // Each hourly segment shows its wind speed.
        waitForTexts(router, "48 hour forecast", "km/h");
    }

    @Test
    public void sunAndMoonShowTheTimes() {
        Router router = show(SunMoonDetailView.Companion.create(wellington()));
        waitForTexts(router, "7:12");
    }

    @Test
    public void warningsListShowsLocalAndNationalWarnings() {
        Router router = show(SevereWarningMenuModule.Factory.newInstance("mobile/nz/warnings/wellington"));
        waitForTexts(router, "Strong Wind Watch");
    }

    @Test
    public void warningDetailLoadsTheLocalWarning() {
        Router router = show(SevereWarningDetailController.Companion.create(
                "mobile/nz/warnings/wellington", "Wellington", "wellington-wind-1"));
        WebView[] webView = new WebView[1];
        waitFor(() -> {
            webView[0] = find(router.getBackstack().get(0).controller().getView(), WebView.class);
            return webView[0] != null && shadowOf(webView[0]).getLastLoadDataWithBaseURL() != null;
        });
        assertTrue(shadowOf(webView[0]).getLastLoadDataWithBaseURL().data.contains("Northwest gales"));
    }

    @Test
    public void tideLocationsAreListed() {
        Router router = show(TidesEditController.Companion.create(loaded(wellington())));
        waitForTexts(router, "Wellington");
    }

    @Test
    public void tideTimetableShowsTheDaysAndItsDisclaimers() {
        Router router = show(TidesTimetableController.Companion.create(wellington(), "Wellington"));
        waitForTexts(router, "WELLINGTON", "1.8");
        router.getBackstack().get(0).controller().getView().findViewById(R.id.secondLevel_toolbar_rightButton).performClick();
        waitForTexts(router, "Tide times and heights are predictions; weather can change them.");
    }

    @Test
    public void tideTimetableOfAPlaceTheServerDoesNotKnowShowsTheErrorState() {
        Router router = show(TidesTimetableController.Companion.create(new Location(GeoPoint.create(-30.0, 160.0), "Nowhere"), "Nowhere"));
        waitForTexts(router, "Something went wrong");
    }

    @Test
    public void videosAreListed() {
        Router router = show(VideoDetailController.newInstance(wellington()));
        waitForTexts(router, "National weather outlook", "The week ahead");
    }

    @Test
    public void videoPlayerPlaysTheChosenVideo() {
        VideoModule module = loaded(wellington()).getModule(Module.ModuleType.VIDEO);
        Video video = module.getData().getVideos().get(0);
        AppCompatActivity host = ModuleScreens.activity();
        VideoPlayerActivity.start(host, video);
        Intent started = shadowOf(host).getNextStartedActivity();
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, started).setup().get();
        BaseVideoView videoView = player.findViewById(R.id.videoplayer_player);
        assertEquals("5001", videoView.getCurrentVideo().getId());
    }

    private static <T> T find(android.view.View view, Class<T> type) {
        if (view == null) {
            return null;
        }
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

/*
 * Opens each module's detail screen the way its card does, by handing the controller its factory
 * builds to ModuleScreens.show, which puts it on a Conductor router and returns that router. The
 * screen then loads its location from the local test server, and waitForTexts polls the router's
 * texts until every expected string appears. Some tests reach into the view of the controller at
 * backstack index 0 to check layout, or they call a recycled row holder's onResult directly to
 * test rebinding. The server is started once for the class and stopped after it, and find searches
 * a view tree depth first for the first view of a type.
 */
package com.lanvolix.kryten.ui.module;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brightcove.player.model.Video;
import com.brightcove.player.view.BaseVideoView;
import com.lanvolix.kryten.R;

import com.bluelinelabs.conductor.Router;
import com.lanvolix.kryten.model.GeoPoint;
import com.lanvolix.kryten.model.Location;
import com.lanvolix.kryten.model.Observation;
import com.lanvolix.kryten.model.module.LongRangeForecastModule;
import com.lanvolix.kryten.model.module.Module;
import com.lanvolix.kryten.model.module.VideoModule;
import com.lanvolix.kryten.ui.AppRun;
import com.lanvolix.kryten.ui.module.current_observations.detail.CurrentObservationsDetailController;
import com.lanvolix.kryten.ui.module.fire_weather.detail.FireWeatherDetailView;
import com.lanvolix.kryten.ui.module.fire_weather.detail.FireWeatherDetailController;
import com.lanvolix.kryten.ui.module.graph.detail.FullGraphController;
import com.lanvolix.kryten.ui.module.hazards.detail.HazardDetailController;
import com.lanvolix.kryten.ui.module.long_range.detail.LongRangeDetailController;
import com.lanvolix.kryten.ui.module.mountainspots.detail.MountainSpotsDetailFragment;
import com.lanvolix.kryten.ui.module.mountainspots.detail.MountainSpotsDetailView;
import com.lanvolix.kryten.ui.module.radar.detail.RadarDetailController;
import com.lanvolix.kryten.ui.module.severe_warning.detail.SevereWarningDetailController;
import com.lanvolix.kryten.ui.module.severe_warning.menu.SevereWarningMenuModule;
import com.lanvolix.kryten.ui.module.sun_moon.detail.SunMoonDetailView;
import com.lanvolix.kryten.ui.module.tides.TidesEditController;
import com.lanvolix.kryten.ui.module.tides.TidesTimetableController;
import com.lanvolix.kryten.ui.module.video.detail.VideoDetailController;
import com.lanvolix.kryten.ui.module.video.player.VideoPlayerActivity;
import com.lanvolix.kryten.ui.widget.HorizontalTableView;
import com.lanvolix.kryten.util.Indexed;

import callbacks.ResultCallback;

import org.joda.time.DateTime;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.lanvolix.kryten.ui.module.ModuleScreens.loaded;
import static com.lanvolix.kryten.ui.module.ModuleScreens.show;
import static com.lanvolix.kryten.ui.module.ModuleScreens.texts;
import static com.lanvolix.kryten.ui.module.ModuleScreens.waitFor;
import static com.lanvolix.kryten.ui.module.ModuleScreens.waitForTexts;
import static com.lanvolix.kryten.ui.module.ModuleScreens.wellington;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
        // The temperature and the wind line must both appear as the presenter formats them from
        // Wellington's data.
        waitForTexts(router, "12.0°", "Moderate 21km/h SW");
    }

    @Test
    public void anObservedTemperatureJustBelowZeroShowsNoMinusSign() {
        // The presenter shows the observation's value text; Queenstown's data holds -0.0.
        assertEquals("0.0°", Observation.ObservationType.Temp.create(-0.0, true).getValueText());
    }

    @Test
    public void longRangeGroupsTheDays() {
        Router router = show(LongRangeDetailController.Companion.newInstance(wellington()));
        waitForTexts(router, "Rain and strong southerlies.", "Showers, some heavy. Southwesterlies.");
        // Index 0 is the only controller on this router; the high temperature must end left of
        // where the low one starts, so the two sit side by side and do not overlap.
        View day = router.getBackstack().get(0).controller().getView();
        assertTrue(day.findViewById(R.id.longRangeForecast_highTemp).getRight() < day.findViewById(R.id.longRangeForecast_lowTemp).getLeft());
    }

    @Test
    public void hazardsOfADayAreListed() {
        Location location = loaded(wellington());
        LongRangeForecastModule module = location.getModule(Module.ModuleType.LONG_RANGE_FORECAST);
        DateTime day = null;
        // Finds the first forecast day that has a non-empty hazard list; if there is none, day
        // stays null and is passed on as it is.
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
    @SuppressWarnings("unchecked")
    public void mountainSpotTableReboundWithFewerTimesShowsOnlyThoseTimes() {
        Location christchurch = new Location(GeoPoint.create(-43.532, 172.637), "Christchurch");
        Router router = show(MountainSpotsDetailFragment.Companion.newInstance(christchurch));
        waitForTexts(router, "MT HUTT");
        // The first HorizontalTableView in the screen, whose parent is the RecyclerView that holds
        // the spots.
        HorizontalTableView table = find(router.getBackstack().get(0).controller().getView(), HorizontalTableView.class);
        // The recycled holder of a spot's table is bound to a spot with three times, then to one with two.
        ResultCallback<MountainSpotsDetailView.SpotDetail> holder = (ResultCallback<MountainSpotsDetailView.SpotDetail>)
                ((RecyclerView) table.getParent()).getChildViewHolder(table);
        String[] times = {"6am", "12pm", "6pm"};
        // The same holder is bound first with 6am, 12pm and 6pm, then with 6am and 12pm only, so
        // 6pm must be gone afterwards and 12pm still present.
        for (int count : new int[]{3, 2}) {
            List<HorizontalTableView.TableData.Entry<Indexed<CharSequence>, Indexed<CharSequence>, CharSequence>> entries = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                // Each entry pairs a time, indexed by its position, with "Snow" at index 1 and a
                // value of "2cm".
                entries.add(new HorizontalTableView.TableData.Entry<>(new Indexed<>(times[i], i), new Indexed<>("Snow", 1), "2cm"));
            }
            holder.onResult(new MountainSpotsDetailView.SpotDetail(entries));
        }
        String shown = texts(table);
        assertTrue(shown, shown.contains("12pm") && !shown.contains("6pm"));
    }

    @Test
    public void fireWeatherWithoutDataShowsTheErrorState() {
        // Wellington's data carries no fire weather: the screen ends in its empty (error) state.
        Router router = show(FireWeatherDetailController.Companion.create(wellington()));
        waitForTexts(router, "Something went wrong");
    }

    @Test
    @SuppressWarnings("unchecked")
    public void fireWeatherDayReboundWithoutADangerTextDropsTheEarlierText() {
        Location christchurch = new Location(GeoPoint.create(-43.532, 172.637), "Christchurch");
        Router router = show(FireWeatherDetailController.Companion.create(christchurch));
        waitForTexts(router, "Fire danger from the rural fire network");
        View body = router.getBackstack().get(0).controller().getView().findViewById(R.id.fireWeatherDetail_danger_body);
        // The first RecyclerView found depth first is taken as the list of days, and the holder is
        // the one whose row contains the danger body.
        RecyclerView list = find(router.getBackstack().get(0).controller().getView(), RecyclerView.class);
        RecyclerView.ViewHolder holder = list.findContainingViewHolder(body);
        // The recycled holder is bound to a day whose danger forecast has no footer text.
        ((ResultCallback<FireWeatherDetailView.FireWeatherViewModelItem>) holder).onResult(
                new FireWeatherDetailView.FireWeatherViewModelItem("**Saturday** 19 December", null, null, null,
                        "Today", null, "Moderate", null, null));
        String shown = texts(holder.itemView);
        assertTrue(shown, shown.contains("Moderate"));
        assertFalse(shown, shown.contains("Fire danger from the rural fire network"));
    }

    @Test
    public void radarShowsTheLatestLocalFrame() {
        Router router = show(RadarDetailController.Companion.newInstance(wellington(), "mobile/nz/radar/wellington"));
        // Any text with a colon, such as a frame time, ends the wait, and the check then requires
        // that time to carry am or pm.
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
        // A one-element array lets the lambda store the WebView it finds, because a captured local
        // must be effectively final.
        WebView[] webView = new WebView[1];
        waitFor(() -> {
            webView[0] = find(router.getBackstack().get(0).controller().getView(), WebView.class);
            // The screen counts as loaded only once the WebView exists and loadDataWithBaseURL has
            // been called on it.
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
        AppRun.pause();
        // The toolbar's right button shows the timetable's disclaimers.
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
        // start only queues an intent; the test picks it up from the host's shadow and builds the
        // player activity through create, start and resume.
        VideoPlayerActivity.start(host, video);
        Intent started = shadowOf(host).getNextStartedActivity();
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, started).setup().get();
        BaseVideoView videoView = player.findViewById(R.id.videoplayer_player);
        // The player's current video must carry the id given in the data for the first video.
        assertEquals("5001", videoView.getCurrentVideo().getId());
    }

    private static <T> T find(android.view.View view, Class<T> type) {
        // Returns null for a null view, the view itself if it is of the type, and otherwise the
        // first match among its children in order.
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

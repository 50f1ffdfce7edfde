/*
 * Builds home cards outside Home: each test creates a card's holder on a fresh FrameLayout parent
 * in ModuleScreens' activity, shows the holder's view, binds it to one module of a location loaded
 * from the local test server, then waits for texts from the data. The server is started once for
 * the class and stopped after it, and every helper here comes from ModuleScreens.
 */
package com.lanvolix.kryten.ui.module;

import android.view.View;
import android.widget.FrameLayout;

import com.lanvolix.kryten.App;
import com.lanvolix.kryten.model.GeoPoint;
import com.lanvolix.kryten.model.Location;
import com.lanvolix.kryten.model.module.Module;
import com.lanvolix.kryten.ui.module.commute_forecast.CommuteForecastWidget;
import com.lanvolix.kryten.ui.module.generic.GenericModuleWidget;
import com.lanvolix.kryten.ui.module.long_range.LongRangeForecastWidget;
import com.lanvolix.kryten.ui.module.sun_moon.SunMoonModuleView;
import com.lanvolix.kryten.ui.module.tides.TidesWidget;
import com.lanvolix.kryten.ui.module.video.VideoModuleView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mountain.MountainSpotsWidget;
import mvp.PresenterViewHolder;

import static com.lanvolix.kryten.ui.module.ModuleScreens.activity;
import static com.lanvolix.kryten.ui.module.ModuleScreens.loaded;
import static com.lanvolix.kryten.ui.module.ModuleScreens.show;
import static com.lanvolix.kryten.ui.module.ModuleScreens.waitForTexts;
import static com.lanvolix.kryten.ui.module.ModuleScreens.wellington;

/**
 * Each home card built by its holder as the location page builds it, given the module of a location
 * loaded from the stand-in server, showing the values of the data.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleCardsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ModuleScreens.startServer();
    }

    @AfterClass
    public static void stopServer() {
        ModuleScreens.stopServer();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static View card(PresenterViewHolder holder, Location location, Module.ModuleType type) {
        View view = show((View) holder.view);
        holder.setModel(location.getModule(type));
        return view;
    }

    private static FrameLayout parent() {
        // Each card gets its own parent created on the activity, so that holders never share a
        // parent.
        return new FrameLayout(activity());
    }

    @Test
    public void longRangeCardShowsTheDays() {
        View card = card(new LongRangeForecastWidget.LongRangeForecastHolder(parent()),
                loaded(wellington()), Module.ModuleType.LONG_RANGE_FORECAST);
        waitForTexts(card, "Rain and strong southerlies.");
    }

    @Test
    public void mountainSpotsCardListsTheSpots() {
        // Mountain spots are loaded for Christchurch, which is where this card's data is found.
        Location christchurch = loaded(new Location(GeoPoint.create(-43.532, 172.637), "Christchurch"));
        View card = card(new MountainSpotsWidget.ViewHolder(parent()), christchurch, Module.ModuleType.MOUNTAIN_SPOTS);
        waitForTexts(card, "Mt Hutt");
    }

    @Test
    public void commuteCardShowsItsTitle() {
        View card = card(new CommuteForecastWidget.CommuteForecastDelegate(parent()),
                loaded(wellington()), Module.ModuleType.COMMUTE_FORECAST);
        waitForTexts(card, "Commute forecast");
    }

    @Test
    public void genericCardShowsItsSections() {
        // Generic modules are shown only when the server's module order names them.
        App.requireInstance().getBroker().loadModuleOrder();
        // Loading the module order is asynchronous, so the test waits until the repository holds
        // feed configs before building the generic card.
        ModuleScreens.waitFor(() -> !App.requireInstance().getRepository().getFeedConfigs().isEmpty());
        View card = card(new GenericModuleWidget.Creator(parent()),
                loaded(wellington()), Module.ModuleType.GENERIC_MODULE);
        waitForTexts(card, "Pollen", "Grass pollen", "Low today");
    }

    @Test
    public void sunMoonCardShowsSunriseAndSunset() {
        View card = card(new SunMoonModuleView.ViewHolderFactory(parent()),
                loaded(wellington()), Module.ModuleType.SUN_MOON);
        waitForTexts(card, "7:12");
    }

    @Test
    public void tidesCardShowsTodaysTides() {
        // The tide holder takes a Kotlin callback for a chosen sub-location; this one does nothing
        // and returns Unit.
        View card = card(new TidesWidget.ViewHolder(parent(), subLocation -> kotlin.Unit.INSTANCE),
                loaded(wellington()), Module.ModuleType.TIDES);
        waitForTexts(card, "Wellington");
    }

    @Test
    public void videoCardShowsTheFirstVideo() {
        View card = card(new VideoModuleView.VideoModuleViewFactory(parent()),
                loaded(wellington()), Module.ModuleType.VIDEO);
        waitForTexts(card, "National weather outlook");
    }
}

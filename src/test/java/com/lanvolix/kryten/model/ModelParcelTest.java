/*
 * Each test builds a model through its builder and passes it through roundTrip. It then compares
 * the copy with the original by equals, and by getters that would show fields read back in the
 * wrong place. roundTrip puts the value in a Bundle, writes the Bundle to a Parcel, rewinds, and
 * reads the Bundle back. The shared NOON time has a fixed +12 offset, so the time checks also
 * cover the zone.
 */
package com.lanvolix.kryten.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.lanvolix.kryten.model.module.FireWeatherModule;
import com.lanvolix.kryten.model.module.FortyEightHourlyModule;
import com.lanvolix.kryten.model.module.MaintenanceWarningModule;
import com.lanvolix.kryten.model.module.Module;
import com.lanvolix.kryten.model.module.MountainSpots;
import com.lanvolix.kryten.model.module.RadarModule;
import com.lanvolix.kryten.model.module.SunMoonModule;
import com.lanvolix.kryten.service.broker.RefreshInterval;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Models handed between screens in a Bundle come back equal, field for field.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelParcelTest {

    /**
     * Uses a fixed +12 hour offset rather than the default zone. DateTime.equals compares the zone
     * as well as the instant, so the time checks fail if a parcel loses the offset.
     */
    private static final DateTime NOON = new DateTime(2024, 5, 1, 12, 0, DateTimeZone.forOffsetHours(12));

    /**
     * The unchecked cast trusts the caller's T: getParcelable returns whatever was stored under
     * "value".
     */
    @SuppressWarnings("unchecked")
    private static <T extends Parcelable> T roundTrip(T value) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("value", value);
        Parcel parcel = Parcel.obtain();
        try {
            // Writes the whole Bundle, not the value alone, so the Parcelable goes through the
            // same path a Bundle takes between screens.
            bundle.writeToParcel(parcel, 0);
            // Without rewinding, readBundle would start reading at the end of the data just
            // written.
            parcel.setDataPosition(0);
            // Passes the test class loader so the Bundle can load the model classes when it
            // unparcels "value".
            Bundle read = parcel.readBundle(ModelParcelTest.class.getClassLoader());
            return (T) read.getParcelable("value");
        } finally {
            // Recycles the Parcel in finally, so it goes back to the pool even when reading or
            // casting fails.
            parcel.recycle();
        }
    }

    @Test
    public void hourlyForecastKeepsTimesWindAndInterval() {
        // The speed of 20 and NORTH_WEST are checked after the trip, which covers the Wind nested
        // inside each hour.
        Wind wind = Wind.builder().setDirection(Wind.CompassDirection.NORTH_WEST).setDirectionName("NW").setSpeed(20).build();
        FortyEightHourlyModule module = FortyEightHourlyModule.newBuilder()
                .setDataInterval(RefreshInterval.TwoHourly)
                .setTitle("Hourly")
                .setSponsorImageUrl("img/sponsor.png")
                .setSponsorEnabled(true)
                .setHours(Collections.singletonList(FortyEightHourlyModule.HourlyForecast.newBuilder()
                        .setTime(NOON).setDaytime(true).setTemperature(14.5).setPrecipitation(0.2).setWind(wind).build()))
                .buildModule();

        FortyEightHourlyModule read = roundTrip(module);

        // Equality covers the whole module. The getters below pin single fields so that a failure
        // shows which field was lost.
        assertEquals(module, read);
        assertEquals(RefreshInterval.TwoHourly, read.getData().getDataInterval());
        FortyEightHourlyModule.HourlyForecast hour = read.getData().getHours().get(0);
        assertEquals(NOON, hour.getTime());
        assertEquals(Integer.valueOf(20), hour.getWind().getSpeed());
        assertEquals(Wind.CompassDirection.NORTH_WEST, hour.getWind().getDirection());
    }

    @Test
    public void heatAlertTextStaysInItsField() {
        // Four different strings go into the four text fields, so a swap of any two during the
        // trip fails one of the checks below.
        ForecastEntry entry = ForecastEntry.Companion.create(NOON, "Heat", "Heat alert", "Stay cool", "Hot afternoon");

        ForecastEntry read = roundTrip(entry);

        assertEquals("Heat", read.getTitle());
        assertEquals("Heat alert", read.getHeading());
        assertEquals("Stay cool", read.getNotes());
        assertEquals("Hot afternoon", read.getText());
        assertEquals(NOON, read.getDate());
    }

    @Test
    public void sunMoonRadarSpotsAndNoticeModules() {
        SunMoonModule sunMoon = SunMoonModule.builder()
                .setSunriseTime(NOON.minusHours(5)).setSunsetTime(NOON.plusHours(5))
                .setFirstLightTime(NOON.minusHours(6)).setLastLightTime(NOON.plusHours(6))
                .setUvMessage("Protection required").setUvAttributionAppText("UV").setUvAttributionImage("img/uv.png")
                .setUvAttributionUrl("https://example.invalid/uv")
                .setMoonPhases(Collections.singletonList(MoonPhase.newBuilder().setTime(NOON).setPhase(MoonPhase.MoonPhaseName.NEW).build()))
                .buildModule();
        RadarModule radar = RadarModule.builder().setComplete(true).setRadarName("Wellington").setImageListUrl("radar/list.json")
                .setRadarImages(new ArrayList<>(Collections.singletonList(
                        RadarModule.RadarImage.builder().setImageUrl("radar/1200.png").setDateTime(NOON).build())))
                .buildModule();
        MountainSpots spots = MountainSpots.builder().setNotes(Collections.singletonList("note"))
                .setSpots(Collections.singletonList(MountainSpots.MountainSpot.builder().setName("Ruapehu").setElevation(2797)
                        .setSegments(Collections.singletonList(MountainSpots.Segment.builder().setDate(NOON).setSnow(5.0).build()))
                        .build()))
                .buildModule();
        MaintenanceWarningModule notice = MaintenanceWarningModule.newBuilder().setHeading("Maintenance").setBody("Down tonight")
                .setFooterData("1 May").setClickthroughUrl("https://example.invalid").buildModule();

        // Runs four modules of different shapes through the same check. The explicit type witness
        // makes the list a List<Module<?>>.
        for (Module<?> module : Arrays.<Module<?>>asList(sunMoon, radar, spots, notice)) {
            assertEquals(module, roundTrip(module));
        }
        // Moonrise time is never set on the builder, and it must come back null after the trip
        // rather than as some default time.
        assertNull(((SunMoonModule) roundTrip(sunMoon)).getData().getMoonriseTime());
    }

    @Test
    public void fireWeatherModule() {
        // The strings don't match their fields (a date of "Danger", a name of "app.png"). The
        // checks only need each field to hold a distinct value that must come back in the same
        // place.
        FireWeatherModule module = FireWeatherModule.newBuilder()
                .setTitle("Disclaimer").setSummary("Footer")
                .setDays(Collections.singletonList(FireWeatherModule.FireWeatherDay.newBuilder().setDate("Danger")
                        .setZones(Collections.singletonList(FireWeatherModule.FireWeatherZone.newBuilder().setName("Low").setCode("L").build()))
                        .build()))
                .setRegions(Collections.singletonList(FireWeatherModule.FireWeatherRegion.newBuilder().setRegionName("Fire NZ")
                        .setAreas(Collections.singletonList(FireWeatherModule.FireWeatherArea.newBuilder()
                                .setName("app.png").setText("img.png").setCode("Fire").setUrl("https://example.invalid").build()))
                        .build()))
                .setEntries(new ArrayList<>())
                .buildModule();

        FireWeatherModule read = roundTrip(module);

        assertEquals(module, read);
        // The codes "L" and "Fire" sit inside lists nested in list items, so these checks cover
        // two levels of nested parcels.
        assertEquals("L", read.getData().getDays().get(0).getZones().get(0).getCode());
        assertEquals("Fire", read.getData().getRegions().get(0).getAreas().get(0).getCode());
    }
}

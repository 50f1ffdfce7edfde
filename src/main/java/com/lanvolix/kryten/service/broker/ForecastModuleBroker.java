/*
 * Turns one location's weather response into the ordered list of display modules for a location
 * page, plus icon, phase and measurement helpers. buildModules is the entry point: it builds the
 * observation list once, then calls one builder per module type in a fixed order and appends each
 * result through addIfPresent, so a builder returns null to leave its module out. Most builders
 * also return null when ModuleOrderManager reports their module type hidden. Icon choice ties
 * together the current part-of-day index from LongRangeForecasts, the month from
 * ValueFormatter.getNow, and name-to-enum parsing in iconFromName.
 */
package com.lanvolix.kryten.service.broker;

import android.content.res.Resources;
import android.graphics.Point;
import android.os.SystemClock;
import android.util.Pair;

import com.brightcove.player.model.Video;
import com.lanvolix.kryten.App;
import com.lanvolix.kryten.AppConfig;
import com.lanvolix.kryten.R;
import com.lanvolix.kryten.model.ForecastAdditional;
import com.lanvolix.kryten.model.ForecastEntry;
import com.lanvolix.kryten.model.GeoPoint;
import com.lanvolix.kryten.model.Hazard;
import com.lanvolix.kryten.model.HazardInfo;
import com.lanvolix.kryten.model.HazardType;
import com.lanvolix.kryten.model.Location;
import com.lanvolix.kryten.model.MoonPhase;
import com.lanvolix.kryten.model.Observation;
import com.lanvolix.kryten.model.WeatherIcon;
import com.lanvolix.kryten.model.Wind;
import com.lanvolix.kryten.model.module.AdvertisementModule;
import com.lanvolix.kryten.model.module.CommuteForecast;
import com.lanvolix.kryten.model.module.CurrentObservationsModule;
import com.lanvolix.kryten.model.module.FireWeatherModule;
import com.lanvolix.kryten.model.module.FortyEightHourlyModule;
import com.lanvolix.kryten.model.module.GenericModule;
import com.lanvolix.kryten.model.module.LongRangeForecastModule;
import com.lanvolix.kryten.model.module.MaintenanceWarningModule;
import com.lanvolix.kryten.model.module.Module;
import com.lanvolix.kryten.model.module.MountainSpots;
import com.lanvolix.kryten.model.module.NotificationError;
import com.lanvolix.kryten.model.module.OfflineWarningModule;
import com.lanvolix.kryten.model.module.RadarModule;
import com.lanvolix.kryten.model.module.SunMoonModule;
import com.lanvolix.kryten.model.module.TidesModule;
import com.lanvolix.kryten.model.module.TidesModuleFactoryKt;
import com.lanvolix.kryten.model.module.ZaldaDor;
import com.lanvolix.kryten.model.module.TodaySummary;
import com.lanvolix.kryten.model.module.TrafficModule;
import com.lanvolix.kryten.model.module.VideoModule;
import com.lanvolix.kryten.model.module.WarningModule;
import com.lanvolix.kryten.model.module.WidgetLearnMore;
import com.lanvolix.kryten.service.dto.Conditions;
import com.lanvolix.kryten.service.dto.DangerForecastDto;
import com.lanvolix.kryten.service.dto.ExpectedSensors;
import com.lanvolix.kryten.service.dto.Feed;
import com.lanvolix.kryten.service.dto.ForecastDto;
import com.lanvolix.kryten.service.dto.HourlyForecast;
import com.lanvolix.kryten.service.dto.HourlyForecastDto;
import com.lanvolix.kryten.service.dto.ImageSetDto;
import com.lanvolix.kryten.service.dto.KeyValue;
import com.lanvolix.kryten.service.dto.MountainSpotsDto;
import com.lanvolix.kryten.service.dto.LocationWarnings;
import com.lanvolix.kryten.service.dto.RadarInfo;
import com.lanvolix.kryten.service.dto.SunMoonTimesDto;
import com.lanvolix.kryten.service.dto.TidesDto;
import com.lanvolix.kryten.service.dto.TrafficCams;
import com.lanvolix.kryten.service.dto.WeatherResult;
import com.lanvolix.kryten.service.dto.adsettings.AllAdSettings;
import com.lanvolix.kryten.service.dto.adsettings.MrecAdSettings;
import com.lanvolix.kryten.service.dto.adsettings.TidesAdSettings;
import com.lanvolix.kryten.service.dto.adsettings.TidesAdSettingsDto;
import com.lanvolix.kryten.service.dto.adsettings.TrafficAdSettings;
import com.lanvolix.kryten.service.dto.brightcove.BrightcovePlaylistDto;
import com.lanvolix.kryten.ui.customise.modules.ModuleOrderManager;
import com.lanvolix.kryten.ui.module.long_range.LongRangeForecasts;
import com.lanvolix.kryten.ui.warning.WeatherWarnLevel;
import com.lanvolix.kryten.util.ValueFormatter;
import com.lanvolix.kryten.util.TextMarkdown;

import com.lanvolix.kryten.common.CollectionUtils;

import app.util.ArrayUtils;
import app.util.DisplayUtils;
import app.util.TextUtils2;

import dates.TimeParser;

import com.google.android.gms.ads.AdSize;


import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import logging.Logger;

import org.joda.time.DateTime;
import org.joda.time.LocalTime;


public class ForecastModuleBroker {

    /**
     * Log tag used by the debug and verbose messages of the 48-hour and sun-phase code; other log
     * calls pass a class simple name instead.
     */
    public static final String TAG = "f";

    /**
     * Private so the class cannot be instantiated; every member is static.
     */
    private ForecastModuleBroker() {
    }

    /**
     * Builds the current-temperature observation: the value comes from the conditions when
     * present, and the display flag is true only when the expected-sensors record exists and
     * reports a temperature sensor.
     */
    static Observation<Double> buildTemperature(Conditions conditions, ExpectedSensors expectedSensors) {
        Observation.ObservationType temp = Observation.ObservationType.Temp;
        // A null sensor record means "do not display", which is what buildModules passes when in
        // offline mode.
        boolean display = expectedSensors != null && expectedSensors.getHasTemperature();
        Double temperatureValue = conditions != null ? conditions.getTemperature() : null;
        return temp.create(temperatureValue, display);
    }

    /**
     * Collects the extra text rows for one day: wind sections come first, in feed order, then at
     * most one freezing-level row. A null day yields an empty list rather than null, so callers
     * can pass the result straight to a builder.
     */
    static List<ForecastAdditional> buildAdditionals(Resources res, ForecastDto.DayForecast dayForecast) {
        List<ForecastAdditional> adds = new ArrayList<>();
        if (dayForecast == null) {
            return adds;
        }
        List<ForecastDto.ForecastSection> sections = dayForecast.getWind();
        if (sections != null) {
            for (ForecastDto.ForecastSection section : sections) {
                // Sections whose hasContent check fails are skipped, so a wind list with only
                // empty sections adds nothing.
                if (section.hasContent()) {
                    adds.add(new ForecastAdditional(
                            R.drawable.ic_additional_wind,
                            section.getHeading(),
                            section.getText()
                    ));
                }
            }
        }
        String freezingLevel = dayForecast.getFzlStatement();
        // The freezing-level row is added only for a non-empty statement; its heading comes from a
        // string resource wrapped in bold markdown.
        if (TextUtils2.isNotEmpty(freezingLevel)) {
            adds.add(new ForecastAdditional(
                    R.drawable.ic_additional_freezing_level,
                    TextMarkdown.INSTANCE.wrapBold(res.getString(R.string.freezing_level)),
                    freezingLevel
            ));
        }
        return adds;
    }

    /**
     * Picks the icon for "now" from the first forecast day. It uses that day's part-of-day word
     * for the current period, or the whole-day word when no part-day data exists. getForecastIcon
     * then applies night variants. forecastData itself must be non-null, since it is dereferenced
     * first.
     */
    static WeatherIcon getCurrentIcon(WeatherResult.ForecastData forecastData) {
        if (forecastData.forecastData() != null) {
            ForecastDto.DayForecast dayForecast = forecastData.forecastData().getFirstDay();
            if (dayForecast != null) {
                ForecastDto.PartDayData partDayData = dayForecast.getPartDayData();
                String iconCode;
                if (partDayData != null) {
                    // 1: morning, 2: afternoon, 3: evening, otherwise night
                    int period = LongRangeForecasts.getPartDayIndex();
                    // Any index other than 1, 2 or 3 falls through to the overnight word; a
                    // missing part-day word gives a null code, and getForecastIcon then returns
                    // null.
                    iconCode = period != 1
                               ? period != 2
                                 ? period != 3
                                   ? getForecastWordName(partDayData.getOvernight())
                                   : getForecastWordName(partDayData.getEvening())
                                 : getForecastWordName(partDayData.getAfternoon())
                               : getForecastWordName(partDayData.getMorning());
                }
                else {
                    iconCode = dayForecast.getForecastWord();
                }
                return getForecastIcon(iconCode);
            }
        }
        return null;
    }

    /**
     * Thin wrapper kept so that both day-level builders share the same ModuleMapper conversion of
     * a day into a summary entry.
     */
    static ForecastEntry getDayInfoEntry(ForecastDto.DayForecast dayForecast) {
        return ModuleMapper.toDaySummary(dayForecast);
    }

    /**
     * Null-safe unwrap used by every part-day icon lookup, so a missing morning or evening entry
     * becomes a null icon rather than an exception.
     */
    private static String getForecastWordName(ForecastDto.ForecastWord forecastWord) {
        return forecastWord != null ? forecastWord.getForecastWord() : null;
    }

    /**
     * Chooses night icons from the clock rather than from the data. For example, with index 0 the
     * night flag is true. With index 3 it is true only between April and September. For 1 or 2 it
     * is false. A null code returns null before the index is read.
     */
    public static WeatherIcon getForecastIcon(String iconCode) {
        if (iconCode == null) {
            return null;
        }
        // period 0 is night; the evening (3) uses night icons during winter months
        int period = LongRangeForecasts.getPartDayIndex();
        return iconFromName(iconCode, period != 0 ? period != 3 ? false : isWinterMonth() : true);
    }

    /**
     * Used for part-day icons whose night flag the caller decides, e.g. overnight is always night
     * in the long-range list.
     */
    static WeatherIcon iconFromCode(ForecastDto.ForecastWord forecastWord, boolean isNight) {
        String name = getForecastWordName(forecastWord);
        return iconFromName(name, isNight);
    }

    /**
     * @return is the calendar month between April and September (inclusive)
     */
    private static boolean isWinterMonth() {
        // The month comes from ValueFormatter.getNow, so the result follows that clock and not any
        // date in the forecast data; Joda months are 1-based.
        int month = ValueFormatter.getNow().getMonthOfYear();
        return month >= 4 && month <= 9;
    }

    /**
     * Maps a forecast word to a WeatherIcon by upper-casing with the English locale and turning
     * spaces into underscores. For example, "partly cloudy" gives PARTLY_CLOUDY, or
     * PARTLY_CLOUDY_NIGHT when isNight is set. Only FINE, PARTLY_CLOUDY and FEW_SHOWERS have night
     * variants; other icons are returned unchanged.
     */
    static WeatherIcon iconFromName(String name, boolean isNight) {
        if (TextUtils2.isNotEmpty(name)) {
            try {
                // The English locale keeps upper-casing stable on devices whose default locale has
                // different case rules.
                WeatherIcon weatherIcon = WeatherIcon.valueOf(name.toUpperCase(Locale.ENGLISH).replace(" ", "_").trim());
                if (isNight) {
                    switch (weatherIcon) {
                        case FINE:
                            return WeatherIcon.FINE_NIGHT;
                        case PARTLY_CLOUDY:
                            return WeatherIcon.PARTLY_CLOUDY_NIGHT;
                        case FEW_SHOWERS:
                            return WeatherIcon.FEW_SHOWERS_NIGHT;
                        default:
                            break;
                    }
                }
                return weatherIcon;
            }
            catch (IllegalArgumentException e) {
                Logger.error(WeatherIcon.class.getSimpleName(), e, "getForecastIconObservable(%s)", name);
                return null;
            }
        }
        return null;
    }

    /**
     * Assembles the page. Offline mode replaces the current-observations module with an offline
     * notice and hides live measurements. Error and expired modes only change that offline notice.
     * The order of addIfPresent calls is the order of the returned list, and a null forecastData
     * yields an empty list.
     */
    static List<Module> buildModules(
            WeatherResult.ForecastData forecastData,
            DateTime now,
            boolean offlineMode,
            boolean errorMode,
            boolean expiredMode,
            Location dataLocation) {

        /* Build modules */
        List<Module> modules = new ArrayList<>();
        // The raw List type is kept because the same list feeds the current-observations module
        // and the today summary.
        List<Observation> measurements = new ArrayList<>();
        if (forecastData != null) {
            App app = App.getSharedInstance();
            // Offline data has no trustworthy live readings, so conditions and sensors are
            // replaced by null. Only the fire-danger entry, which comes from the day forecast, can
            // then carry a value.
            boolean hasMeasurements = !offlineMode;
            // Computed once so the current module and the long-range module agree on evening icons
            // even if the month changes during the build.
            boolean winterMode = isWinterMonth();

            ForecastDto forecastDto = forecastData.forecastData();
            ForecastDto.DayForecast dayForecast = forecastDto != null ? forecastDto.getFirstDay() : null;

            measurements.addAll(buildMeasurements(hasMeasurements ? forecastData.observationData() : null,
                                                  hasMeasurements ? forecastData.expectedSensors() : null,
                                                  dayForecast));

            // Exactly one of these two modules is attempted: the offline notice when offline,
            // otherwise the live observations, which can still be null if nothing has a value.
            if (offlineMode) {
                addIfPresent(modules, buildDayInfo(now, errorMode, expiredMode));
            }
            else {
                addIfPresent(modules, buildCurrentObservations(measurements, forecastData.observationData()));
            }
            addIfPresent(modules, buildDailySummary(forecastData));
            addIfPresent(modules, buildWarningsModule(forecastData));

            addIfPresent(modules, buildNotification(app, dataLocation));
            addIfPresent(modules, buildLearnMore(dataLocation));

            // Display size in pixels, used to drop ad sizes that would not fit on screen.
            final Point displaySize = DisplayUtils.getDisplaySize(app, false);

            AllAdSettings adSettings = forecastData.advertSettings();
            // When the response carries no ad settings, a default set is built. It passes disabled
            // settings in the first and third MREC positions, enabled single medium-rectangle
            // settings in the other four, disabled traffic sponsorship and enabled tides settings
            // with no sizes. This way every later getter has a non-null object to read.
            if (adSettings == null) {
                // The Google Mobile Ads medium rectangle supplies the width and height copied into
                // the feed's own AdSize type.
                AdSize defaultSize = AdSize.MEDIUM_RECTANGLE;
                List<com.lanvolix.kryten.service.dto.adsettings.AdSize> defaultAdSizes = Collections.singletonList(
                        com.lanvolix.kryten.service.dto.adsettings.AdSize.create(
                                defaultSize.getWidth(), defaultSize.getHeight()));
                adSettings = AllAdSettings.create(
                        MrecAdSettings.create(false, null), MrecAdSettings.create(true, defaultAdSizes),
                        MrecAdSettings.create(false, null), MrecAdSettings.create(true, defaultAdSizes),
                        MrecAdSettings.create(true, defaultAdSizes), MrecAdSettings.create(true, defaultAdSizes),
                        TrafficAdSettings.create(false, null, null, null),
                        new TidesAdSettingsDto(true, null), new TidesAdSettingsDto(true, null));
            }
            /* Ad unit 1 */
            addIfPresent(modules, buildAdUnit(forecastData,
                                              1,
                                              app.getString(R.string.ad_unitid_rect_locationpage_1),
                                              displaySize, adSettings.getMrec1Settings()));

            /* Ad unit 2 */
            addIfPresent(modules, buildAdUnit(forecastData,
                                              2,
                                              app.getString(R.string.ad_unitid_rect_locationpage_2),
                                              displaySize, adSettings.getMrec2Settings()));

            /* Ad unit 3 */
            addIfPresent(modules, buildAdUnit(forecastData,
                                              3,
                                              app.getString(R.string.ad_unitid_rect_locationpage_3),
                                              displaySize, adSettings.getMrec3Settings()));

            /* Ad unit 4 */
            addIfPresent(modules, buildAdUnit(forecastData,
                                              4,
                                              app.getString(R.string.ad_unitid_rect_locationpage_4),
                                              displaySize, adSettings.getMrec4Settings()));

            // The summary uses the same measurements list as the observations module, including
            // the fire-danger entry.
            addIfPresent(modules, buildSummaryInternal(dayForecast, measurements, forecastData.maxMinValuesExpected()));
            // The forecast heading is passed as the module title; it is null when there is no
            // forecast DTO.
            addIfPresent(modules, buildCurrentModule(app.getResources(),
                                                     dayForecast,
                                                     forecastDto != null ? forecastDto.getHeading() : null,
                                                     winterMode));
            // Hourly graph module; see build48HourModule for how gaps and padding are handled.
            addIfPresent(modules, build48HourModule(forecastData));

            /* Ten day forecast ad unit 1 */
            final AdvertisementModule ad5 = buildAdUnit(forecastData, 1,
                                                        app.getString(R.string.ad_unitid_rect_tendayforecast_1),
                                                        displaySize, adSettings.getMrecForecast1Settings());

            /* Ten day forecast ad unit 2 */
            final AdvertisementModule ad6 = buildAdUnit(forecastData, 2,
                                                        app.getString(R.string.ad_unitid_rect_tendayforecast_2),
                                                        displaySize, adSettings.getMrecForecast2Settings());

            addIfPresent(modules, buildLongRange(app.getResources(),
                                                 forecastDto,
                                                 ad5,
                                                 ad6,
                                                 winterMode));

            addIfPresent(modules, buildRainRadar(forecastData));
            // Tides get both home and second-level ad settings; the forecast name is passed as the
            // first argument and must be non-empty for a module to appear.
            addIfPresent(modules, buildTides(forecastData.forecastName(), forecastData.tides(), forecastData.tidesDisclaimer(), adSettings.getHomeTidesAdSettings(), adSettings.getSecondLevelTidesAdSettings()));
            addIfPresent(modules, buildSunMoon(forecastData, dayForecast));
            addIfPresent(modules, buildVideo(forecastData));
            addIfPresent(modules, buildTraffic(forecastData, adSettings.getTrafficSettings(), displaySize));
            addIfPresent(modules, buildMountainSpots(forecastData.spotLocationForecastGrid(), forecastData.notes()));
            addIfPresent(modules, buildForecastOverview(forecastDto));
            addIfPresent(modules, buildCommute(forecastData.commuteForecast()));
            // Generic modules come last, in the order ModuleMapper returns them; null entries are
            // skipped like any other module.
            for (GenericModule module : buildGenericModules(forecastData)) {
                addIfPresent(modules, module);
            }
        }
        return modules;
    }

    private static CommuteForecast buildCommute(Feed feed) {
        return ModuleMapper.toCommuteForecast(feed);
    }

    private static FireWeatherModule buildForecastOverview(ForecastDto forecastDto) {
        return ModuleMapper.toFireWeatherModule(forecastDto);
    }

    private static List<GenericModule> buildGenericModules(WeatherResult.ForecastData forecastData) {
        return ModuleMapper.toGenericModules(forecastData);
    }

    private static NotificationError buildNotification(App app, Location dataLocation) {
        return ModuleMapper.toNotificationError(app, dataLocation);
    }

    private static WidgetLearnMore buildLearnMore(Location dataLocation) {
        return ModuleMapper.toWidgetLearnMore(dataLocation);
    }

    /**
     * Offline notice: the error flag is stored as the offline flag, the expired flag decides
     * whether the warning is shown, and the build time is recorded as the expiry time.
     */
    private static OfflineWarningModule buildDayInfo(DateTime now, boolean err, boolean expired) {
        return OfflineWarningModule.builder()
                .setOffline(err)
                .setWarningShown(expired)
                .setExpiresAt(now)
                .build();
    }

    /**
     * Returns null unless at least one observation other than fire danger has a value, so a fire
     * rating alone does not produce this module. Visibility is checked after the data test.
     */
    static CurrentObservationsModule buildCurrentObservations(List<Observation> measurements, Conditions conditions) {
        boolean isEmptyIconMeasures = !Observation.anyHasValue(measurements,
                Observation.ObservationType.valuesExcept(Observation.ObservationType.FireDanger));
        if (isEmptyIconMeasures) {
            return null;
        }
        if (!ModuleOrderManager.isModuleVisible(Module.ModuleType.CURRENT_OBSERVATIONS)) {
            return null;
        }
        return CurrentObservationsModule.builder()
                .setMeasures(measurements)
                .setSummary(conditions != null ? conditions.getLocationName() : null)
                .setIcon(conditions != null ? conditions.getSource() : null)
                .build();
    }

    /**
     * Builds the hourly graph from two feeds. Past readings (actualData) are marked cached and
     * merged with forecast hours, then sorted by the DTOs' natural ordering. The result is walked
     * with gap filling and padding. The method returns null when the hourly forecast object is
     * missing or both lists are empty.
     */
    private static FortyEightHourlyModule build48HourModule(WeatherResult.ForecastData forecastData) {
        HourlyForecast hourlyForecast = forecastData.hourlyForecastData();
        List<HourlyForecastDto> hourlyForecastDtos = forecastData.actualData();

        if (hourlyForecast == null || (ArrayUtils.isEmpty(hourlyForecast.getData()) && ArrayUtils.isEmpty(hourlyForecastDtos))) {
            return null;
        }
        if (!ModuleOrderManager.isModuleVisible(Module.ModuleType.FORTY_EIGHT_HOURLY)) {
            return null;
        }
        List<HourlyForecastDto> hourlyWithGapsData = new ArrayList<>();

        if (hourlyForecastDtos != null) {
            for (HourlyForecastDto hourlyForecastDto : hourlyForecastDtos) {
                // This sets the cached flag on the DTO objects owned by forecastData, so the
                // change is visible to anything else holding them.
                hourlyForecastDto.setCached(true);
            }
            hourlyWithGapsData.addAll(hourlyForecastDtos);
        }

        if (hourlyForecast.getData() != null) {
            hourlyWithGapsData.addAll(hourlyForecast.getData());
        }

        // Sorting relies on HourlyForecastDto being Comparable; the gap check below assumes
        // ascending time order.
        Collections.sort(hourlyWithGapsData);

        List<FortyEightHourlyModule.HourlyForecast> forecasts = new ArrayList<>(hourlyWithGapsData.size());

        AppConfig config = App.getSharedInstance().getConfig();
        final Boolean hourlyData = forecastData.graphDataIsHourly();
        // A null graphDataIsHourly flag is treated the same as false.
        final RefreshInterval dataInterval = hourlyData != null && hourlyData ? RefreshInterval.Hourly : RefreshInterval.TwoHourly;
        Logger.debug(TAG, "createFortyEightHourModule: dataInterval=" + dataInterval);

        final DateTime sunrise = forecastData.riseSetData() != null ? forecastData.riseSetData().getSunRise() : null;
        final DateTime sunset = forecastData.riseSetData() != null ? forecastData.riseSetData().getSunSet() : null;

        DateTime lastNonEmptyTime = null;
        int currentDataTimeIndex = 0;

        // One entry is added per pass, so the output always has exactly max(minItems, data size)
        // entries. A placeholder inserted for a gap uses up a pass without advancing the data
        // index.
        for (int i = 0; i < Math.max(config.getMinItems(), hourlyWithGapsData.size()); i++) {
            HourlyForecastDto hourlyForecastDto = currentDataTimeIndex < hourlyWithGapsData.size() ? hourlyWithGapsData.get(currentDataTimeIndex) : null;

            DateTime currentDataTime = hourlyForecastDto != null ? hourlyForecastDto.getDateTime() : null;
            // An item is taken only if it falls before last time + interval + 1 hour. For example,
            // with getHours() of 2 and the last entry at 10:00, an item at 12:59 is taken, but one
            // at 13:00 is not because isAfter is strict. That gap produces a placeholder at 12:00,
            // and the 13:00 item is tried again on the next pass.
            if (currentDataTime != null && (lastNonEmptyTime == null || lastNonEmptyTime.plusHours(dataInterval.getHours()).plusHours(1).isAfter(currentDataTime))) {
                /* continue collecting data if any left*/
                forecasts.add(FortyEightHourlyModule.HourlyForecast.newBuilder()
                                      .setTime(currentDataTime)
                                      .setSymbol(sunPhase(sunrise, sunset, currentDataTime, dataInterval))
                                      .setTemperature(hourlyForecastDto.getTemperature())
                                      .setPrecipitation(hourlyForecastDto.getRainFall())
                                      .setWind(Wind.builder()
                                                 .setSpeed(hourlyForecastDto.getWindSpeed())
                                                 .setDirection(Wind.parseDirection(hourlyForecastDto.getWindDirection()))
                                                 .setDirectionName(hourlyForecastDto.getWindDirection())
                                                 .build())
                                      .build());
                lastNonEmptyTime = hourlyForecastDto.getDateTime();
                currentDataTimeIndex += 1;
            }
            else {
                /* finish by populating empty data */
                lastNonEmptyTime = lastNonEmptyTime != null ? lastNonEmptyTime.plusHours(dataInterval.getHours()) : ValueFormatter.getNow();
                // Placeholders carry only a time, a sun symbol and an empty wind, so the graph can
                // show the slot without values.
                forecasts.add(FortyEightHourlyModule.HourlyForecast.newBuilder()
                                      .setTime(lastNonEmptyTime)
                                      .setSymbol(sunPhase(sunrise, sunset, lastNonEmptyTime, dataInterval))
                                      .setWind(Wind.builder()
                                                 .build())
                                      .build()
                );
            }
        }

        // Title and sponsor fields come from the forecast object; each is null when its part is
        // missing, and the sponsor flag stays a Boolean that may be null.
        HourlyForecast.Disclaimer headlines = hourlyForecast.getDisclaimer();
        HourlyForecast.Sponsor forecastAd = hourlyForecast.getSponsor();

        return FortyEightHourlyModule.newBuilder()
                .setHours(forecasts)
                .setTitle(headlines != null ? headlines.getBriefText() : null)
                .setSponsorEnabled(forecastAd != null ? forecastAd.getEnabled() : null)
                .setSponsorImageUrl(forecastAd != null ? forecastAd.getImageUrl() : null)
                .setSponsorDestinationUrl(forecastAd != null ? forecastAd.getDestinationUrl() : null)
                .setDataInterval(dataInterval)
                .buildModule();
    }

    /**
     * Returns a symbol code from the log labels: 0 daylight, 1 setting start, 2 setting mid, 3
     * night, 4 rising start, 5 rising mid. Only times of day are compared, because all three
     * DateTimes are reduced to LocalTime. Missing sunrise or sunset means daylight.
     */
    @FortyEightHourlyModule.HourlyForecast.SymbolType
    static int sunPhase(DateTime sunrise, DateTime sunset, DateTime dataTime, RefreshInterval dataInterval) {
        if (sunrise == null || sunset == null) {
            Logger.verbose(TAG, "(sunrise=%s, sunset=%s) %s -> %s", sunrise, sunset, dataTime, "Daylight");
            return 0;
        }

        LocalTime sunRiseTime = sunrise.toLocalTime();
        LocalTime sunSetTime = sunset.toLocalTime();
        LocalTime dataLocalTime = dataTime.toLocalTime();

        // getHours() / 2 is integer division, so the half-window is whole hours; with a one-hour
        // interval it is zero and the window collapses onto the slot time.
        LocalTime intervalBeforeSunset = dataLocalTime.minusHours(dataInterval.getHours() / 2);
        LocalTime intervalAfterSunset = dataLocalTime.plusHours(dataInterval.getHours() / 2);

        // Sunset checks run before sunrise checks, and "start" before "mid". For example, with a
        // 2-hour interval and sunset at 18:30, a 19:00 slot gives 1, since 18:00 is before 18:30
        // and 19:00 is after it.
        if (intervalBeforeSunset.isBefore(sunSetTime) && dataLocalTime.isAfter(sunSetTime)) {
            Logger.verbose(TAG, "(sunrise=%s, sunset=%s) %s -> %s", sunrise, sunset, dataTime, "Setting_Start");
            return 1;
        }

        // The one-minute nudges make the bounds inclusive. Continuing the example, an 18:00 slot
        // gives 2, since 17:59 is before 18:30 and 19:01 is after it.
        if (dataLocalTime.minusMinutes(1).isBefore(sunSetTime) && intervalAfterSunset.plusMinutes(1).isAfter(sunSetTime)) {
            Logger.verbose(TAG, "(sunrise=%s, sunset=%s) %s -> %s", sunrise, sunset, dataTime, "Setting_Mid");
            return 2;
        }

        if (intervalBeforeSunset.isBefore(sunRiseTime) && dataLocalTime.isAfter(sunRiseTime)) {
            Logger.verbose(TAG, "(sunrise=%s, sunset=%s) %s -> %s", sunrise, sunset, dataTime, "Rising_Start");
            return 4;
        }

        if (dataLocalTime.minusMinutes(1).isBefore(sunRiseTime) && intervalAfterSunset.plusMinutes(1).isAfter(sunRiseTime)) {
            Logger.verbose(TAG, "(sunrise=%s, sunset=%s) %s -> %s", sunrise, sunset, dataTime, "Rising_Mid");
            return 5;
        }

        // Reached only when no transition window matched. For example, a 20:00 slot in that case
        // is after sunset, so it returns 3.
        if (dataLocalTime.isAfter(sunSetTime) || dataLocalTime.isBefore(sunRiseTime)) {
            Logger.verbose(TAG, "(sunrise=%s, sunset=%s) %s -> %s", sunrise, sunset, dataTime, "Night");
            return 3;
        }

        Logger.verbose(TAG, "(sunrise=%s, sunset=%s) %s -> %s", sunrise, sunset, dataTime, "Daylight");
        return 0;
    }

    /**
     * Builds one detail per forecast day, in feed order, and attaches the two ten-day ads, either
     * of which may be null. It returns null when there are no days or the module is hidden.
     */
    static LongRangeForecastModule buildLongRange(Resources res, ForecastDto forecastDto, AdvertisementModule ad5, AdvertisementModule ad6, boolean winterMode) {
        if (forecastDto == null || ArrayUtils.isEmpty(forecastDto.getDays())) {
            return null;
        }
        if (!ModuleOrderManager.isModuleVisible(Module.ModuleType.LONG_RANGE_FORECAST)) {
            return null;
        }
        List<LongRangeForecastModule.LongRangeForecastDetail> longRangeDaysData = new ArrayList<>();

        for (ForecastDto.DayForecast dayForecastDto : forecastDto.getDays()) {
            LongRangeForecastModule.LongRangeForecastDetail.Builder longRangeDay = LongRangeForecastModule.LongRangeForecastDetail.newBuilder()
                    .setDayIcon(iconFromName(dayForecastDto.getForecastWord(), false))
                    .setStart(dayForecastDto.getDate())
                    .setSummary(dayForecastDto.getForecast())
                    .setSource(dayForecastDto.getSource())
                    .setMinTemp(dayForecastDto.getMin())
                    .setMaxTemp(dayForecastDto.getMax())
                    .setIssuedAt(dayForecastDto.getIssuedAt())
                    .setAdditional(buildAdditionals(res, dayForecastDto))
                    .setHazard(buildHazardInfo(res, dayForecastDto))
                    .setHeatAlert(getDayInfoEntry(dayForecastDto));

            ForecastDto.PartDayData partDayData = dayForecastDto.getPartDayData();
            // Part-day icons: overnight always uses night variants, morning and afternoon never
            // do, and evening follows the winterMode computed in buildModules.
            if (partDayData != null) {
                longRangeDay
                        .setOvernightIcon(iconFromCode(partDayData.getOvernight(), true))
                        .setMorningIcon(iconFromCode(partDayData.getMorning(), false))
                        .setAfternoonIcon(iconFromCode(partDayData.getAfternoon(), false))
                        .setEveningIcon(iconFromCode(partDayData.getEvening(), winterMode));
            }
            longRangeDaysData.add(longRangeDay.build());
        }
        return LongRangeForecastModule.newBuilder()
                .setForecasts(longRangeDaysData)
                .setFirstMrec(ad5)
                .setSecondMrec(ad6)
                .buildModule();
    }

    /**
     * Builds the hazards block for a day. A blank title falls back to a string resource, a null
     * message becomes "", and a null hazard list is treated as empty. The result is returned only
     * when HazardInfo reports content, so an empty block becomes null.
     */
    static HazardInfo buildHazardInfo(Resources res, ForecastDto.DayForecast dayForecast) {
        if (dayForecast == null) {
            return null;
        }
        ForecastDto.HazardsInfo hazardsInfo = dayForecast.getHazardsInfo();
        if (hazardsInfo == null) {
            return null;
        }
        String title = hazardsInfo.getTitle();
        String msg = hazardsInfo.getMessage();
        List<ForecastDto.Hazard> hazards = hazardsInfo.getHazards() != null ? hazardsInfo.getHazards() : Collections.emptyList();
        String attribution = hazardsInfo.getHazardsDisclaimer();
        final HazardInfo result = new HazardInfo(!TextUtils2.isNotEmpty(title) ? res.getString(R.string.hazards_title) : title,
                msg == null ? "" : msg,
                CollectionUtils.map(hazards, hazard -> buildHazard(res, hazard)),
                attribution);
        return result.getHasContent() ? result : null;
    }

    /**
     * A hazard with no title of its own borrows its type's title resource. It is kept only when
     * both title and forecast text are non-empty, so it returns null otherwise.
     */
    private static Hazard buildHazard(Resources res, ForecastDto.Hazard hazardDto) {
        HazardType type = hazardDto.getType();
        String title = hazardDto.getTitle();
        if (!TextUtils2.isNotEmpty(title)) {
            title = type != null ? res.getString(type.getTitleResId()) : null;
        }
        String description = hazardDto.getForecast();
        return TextUtils2.isNotEmpty(title) && TextUtils2.isNotEmpty(description) ? new Hazard(type, title, description) : null;
    }

    /**
     * Flattens every playlist into one video list, skipping null entries; returns null when the
     * playlist list or the flattened result is empty, or the module is hidden.
     */
    private static VideoModule buildVideo(WeatherResult.ForecastData forecastData) {
        if (ArrayUtils.isEmpty(forecastData.videoPlayList())) {
            return null;
        }
        if (!ModuleOrderManager.isModuleVisible(Module.ModuleType.VIDEO)) {
            return null;
        }
        List<Video> videos = new ArrayList<>();
        for (BrightcovePlaylistDto playlistDto : forecastData.videoPlayList()) {
            for (Video video : playlistDto.getVideos()) {
                if (video != null) {
                    videos.add(video);
                }
            }
        }
        return !ArrayUtils.isEmpty(videos) ? VideoModule.newBuilder().setVideos(videos).buildModule() : null;
    }

    /**
     * Guards only for data and visibility; the module itself, including how the two ad settings
     * are used, comes from TidesModuleFactoryKt.
     */
    static private TidesModule buildTides(String dataDate, List<TidesDto> tidesDataDtos, List<String> tidesAttributionDto,
            TidesAdSettingsDto ad5Settings, TidesAdSettingsDto ad6Settings) {
        if (ArrayUtils.isEmpty(tidesDataDtos) || TextUtils2.isEmpty(dataDate)) {
            return null;
        }
        if (!ModuleOrderManager.isModuleVisible(Module.ModuleType.TIDES)) {
            return null;
        }
        return TidesModuleFactoryKt.createTideModule(dataDate, tidesDataDtos, tidesAttributionDto, ad5Settings, ad6Settings);
    }

    /**
     * Builds the today module from the first day. The heading passed in becomes the title. Unlike
     * the long-range list, no overnight icon is set, and the evening icon uses the same winterMode
     * rule. It returns null for a null day.
     */
    static ZaldaDor buildCurrentModule(Resources res, ForecastDto.DayForecast dayForecast, String validFromDate, boolean winterMode) {
        if (dayForecast == null) {
            return null;
        }
        ZaldaDor.ZaldaDorData.ZaldaDorBuilder currentModule = ZaldaDor.builder()
                .setTitle(validFromDate)
                .setSunrise(dayForecast.getDate())
                .setSunset(dayForecast.getIssuedAt())
                .setSubtitle(dayForecast.getForecast())
                .setIconDay(iconFromName(dayForecast.getForecastWord(), false))
                .setAdditionalForecasts(buildAdditionals(res, dayForecast))
                .setHazard(buildHazardInfo(res, dayForecast))
                .setAstro(getDayInfoEntry(dayForecast));

        ForecastDto.PartDayData partDayData = dayForecast.getPartDayData();
        if (partDayData != null) {
            currentModule
                    .setIconMorning(iconFromCode(partDayData.getMorning(), false))
                    .setIconAfternoon(iconFromCode(partDayData.getAfternoon(), false))
                    .setIconEvening(iconFromCode(partDayData.getEvening(), winterMode));
        }
        return currentModule.build();
    }

    /**
     * Needs rise/set times, a first day and at least one moon phase, otherwise returns null. Moon
     * phases are parsed by name and entries with no date or an unknown name are dropped. UV times
     * come from the day forecast.
     */
    private static SunMoonModule buildSunMoon(WeatherResult.ForecastData forecastData, ForecastDto.DayForecast dayForecast) {
        SunMoonTimesDto sunMoonTimesDto = forecastData.riseSetData();
        List<com.lanvolix.kryten.service.dto.MoonPhase> moonPhaseDataList = forecastData.moonPhases();
        if (sunMoonTimesDto == null || dayForecast == null || ArrayUtils.isEmpty(moonPhaseDataList)) {
            return null;
        }
        if (!ModuleOrderManager.isModuleVisible(Module.ModuleType.SUN_MOON)) {
            return null;
        }
        SunMoonModule.SunMoonData.SunMoonDataBuilder sunMoonModule = SunMoonModule.builder();
        // All six sun and moon times are copied as given; any of them may be null.
        sunMoonModule
                .setSunriseTime(sunMoonTimesDto.getSunRise())
                .setSunsetTime(sunMoonTimesDto.getSunSet())
                .setMoonriseTime(sunMoonTimesDto.getMoonRise())
                .setMoonsetTime(sunMoonTimesDto.getMoonSet())
                .setFirstLightTime(sunMoonTimesDto.getFirstLight())
                .setLastLightTime(sunMoonTimesDto.getLastLight());

        if (moonPhaseDataList != null) {
            List<MoonPhase> moonPhases = new ArrayList<>();
            for (com.lanvolix.kryten.service.dto.MoonPhase moon : moonPhaseDataList) {
                MoonPhase.MoonPhaseName moonPhaseName = getMoonPhase2(moon.getPhase());
                if (moon.getDate() != null && moonPhaseName != null) {
                    moonPhases.add(
                            MoonPhase.newBuilder()
                                    .setPhase(moonPhaseName)
                                    .setTime(moon.getDate())
                                    .build());
                }
            }
            sunMoonModule.setMoonPhases(moonPhases);
        }

        // Time and meridian strings are concatenated before parsing. If either half is missing, the
        // UV bound is null.
        final DateTime uvStart = dayForecast.getUvStartTime() != null && dayForecast.getUvStartTimeMeridian() != null ?
                                 TimeParser.parse(dayForecast.getUvStartTime() + dayForecast.getUvStartTimeMeridian()) : null;
        final DateTime uvEnd = dayForecast.getUvEndTime() != null && dayForecast.getUvEndTimeMeridian() != null ?
                               TimeParser.parse(dayForecast.getUvEndTime() + dayForecast.getUvEndTimeMeridian()) : null;
        sunMoonModule.setUvStartTime(uvStart)
                .setUvEndTime(uvEnd)
                .setUvMessage(dayForecast.getUvMessage())
                .setUvAttributionAppText(dayForecast.getUvAttributionAppText())
                .setUvAttributionImage(dayForecast.getUvAttributionImage())
                .setUvAttributionUrl(dayForecast.getUvAttributionUrl());

        return sunMoonModule.buildModule();
    }

    /**
     * Maps a phase string to the enum by English upper-casing and trimming; an empty or unknown
     * string gives null, and the unknown case is logged.
     */
    private static MoonPhase.MoonPhaseName getMoonPhase2(String moonPhase) {
        if (TextUtils2.isNotEmpty(moonPhase)) {
            try {
                return MoonPhase.MoonPhaseName.valueOf(moonPhase.toUpperCase(Locale.ENGLISH).trim());
            }
            catch (IllegalArgumentException e) {
                Logger.error(WeatherIcon.class.getSimpleName(), e, "getMoonPhase(%s)", moonPhase);
                return null;
            }
        }
        return null;
    }

    /**
     * Returns twelve observations in a fixed order: fire danger first, then feels-like, humidity,
     * clothing layers, pressure, rainfall, temperature, wind description, direction, gust,
     * windproof layers and speed. Each value is null when conditions are null. Each display flag
     * is false when sensors are null.
     */
    private static List<Observation> buildMeasurements(Conditions conditions, ExpectedSensors expectedSensors, ForecastDto.DayForecast dayForecast) {
        List<Observation> measurements = new ArrayList<>();

        DangerForecastDto dangerForecast = dayForecast != null ? dayForecast.getFireWeather() : null;
        DangerForecastDto.DangerDetailDto dangerDetail = dangerForecast != null ? dangerForecast.getDanger() : null;

        String dangerRating = dangerDetail != null ? dangerDetail.getDailyObservation() : null;
        Integer droughtFactor = dangerDetail != null ? dangerDetail.getDailyObservationIndex() : null;
        // Fire danger counts only when both the rating text and its index are present; then the
        // pair (rating, index) is the value and the display flag is true.
        boolean isValidDangerForecast = droughtFactor != null && dangerRating != null;
        Observation.ObservationType fireDanger = Observation.ObservationType.FireDanger;
        Pair<String, Integer> fireDangerRatings = isValidDangerForecast ? new Pair<>(dangerRating, droughtFactor) : null;
        measurements.add(fireDanger.create(fireDangerRatings, isValidDangerForecast));

        // The feels-like value is read from the wind-chill field of the conditions.
        measurements.add(Observation.ObservationType.FeelsLike.create(conditions != null ? conditions.getWindChill() : null, expectedSensors != null && expectedSensors.getHasFeelsLike()));
        measurements.add(Observation.ObservationType.Humidity.create(conditions != null ? conditions.getHumidity() : null, expectedSensors != null && expectedSensors.getHasHumidity()));
        measurements.add(Observation.ObservationType.LayersOfClothing.create(conditions != null ? conditions.getClothingLayers() : null, expectedSensors != null && expectedSensors.getHasClothingLayers()));
        measurements.add(Observation.ObservationType.Pressure.create(conditions != null ? conditions.getPressure() : null, expectedSensors != null && expectedSensors.getHasPressure()));
        measurements.add(Observation.ObservationType.Rainfall.create(conditions != null ? conditions.getRainfall() : null, expectedSensors != null && expectedSensors.getHasRainfall()));
        measurements.add(buildTemperature(conditions, expectedSensors));
        // Wind description and wind speed both key off the wind speed sensor.
        measurements.add(Observation.ObservationType.WindDescription.create(conditions != null ? normaliseWindDescription(conditions.getWindDescription()) : null, expectedSensors != null && expectedSensors.getHasWindSpeed()));
        measurements.add(Observation.ObservationType.WindDirection.create(conditions != null ? conditions.getWindDirection() : null, expectedSensors != null && expectedSensors.getHasWindDirection()));
        measurements.add(Observation.ObservationType.WindGustSpeed.create(conditions != null ? conditions.getWindGustSpeed() : null, expectedSensors != null && expectedSensors.getHasGustSpeed()));
        measurements.add(Observation.ObservationType.WindProofLayers.create(conditions != null ? conditions.getWindProofLayers() : null, expectedSensors != null && expectedSensors.getHasWindproofLayers()));
        measurements.add(Observation.ObservationType.WindSpeed.create(conditions != null ? conditions.getWindSpeed() : null, expectedSensors != null && expectedSensors.getHasWindSpeed()));

        return measurements;
    }

    /**
     * Builds a warnings module from a location warnings list. Each warning takes its HTML from the
     * first edition when one exists. The module is active only when source is null. Its overall
     * level is looked up with a null name.
     */
    static WarningModule buildWarnings(LocationWarnings warningsDto, String source) {
        if (warningsDto == null) {
            return null;
        }
        List<WarningModule.Warning> warnings = new ArrayList<>();
        for (LocationWarnings.Warning warningDto : warningsDto.warnings()) {
            LocationWarnings.Datum datum = warningDto.editions().size() > 0 ? warningDto.editions().get(0) : null;
            warnings.add(WarningModule.Warning.builder()
                                 .setWarningName(warningDto.name())
                                 .setWarningCode(warningDto.code())
                                 .setHasWarning(warningDto.hasWarning())
                                 .setWarnLevel(WeatherWarnLevel.findByName(warningDto.warnLevel()))
                                 .setHtml(datum == null ? null : datum.datum())
                                 .build());
        }
        return WarningModule.builder()
                .setActive(source == null)
                .setCode(source)
                .setWarnings(warnings)
                .setName(warningsDto.locationName())
                .setLevel(WeatherWarnLevel.findByName(null))
                .buildModule();
    }

    /**
     * Returns null unless the settings are explicitly enabled, have sizes, and at least one size
     * fits the display. The ad block number and path become the type and id, and all targeting
     * key-values are copied into a map.
     */
    private static AdvertisementModule buildAdUnit(WeatherResult.ForecastData forecastData, int adBlock, String path, Point displaySize, TidesAdSettings adSettings) {
        if (adSettings == null || adSettings.getEnabled() == null || !adSettings.getEnabled() || ArrayUtils.isEmpty(adSettings.getSizes())) {
            return null;
        }
        List<AdSize> adSizes = buildAdSlots(displaySize, adSettings);
        if (ArrayUtils.isEmpty(adSizes)) {
            return null;
        }
        final Map<String, String> targets = new HashMap<>();
        if (!ArrayUtils.isEmpty(forecastData.advertTargeting())) {
            for (KeyValue targeting : forecastData.advertTargeting()) {
                // Duplicate targeting keys keep the last value, since HashMap.put overwrites.
                targets.put(targeting.getKey(), targeting.getValue());
            }
        }

        return AdvertisementModule.newBuilder()
                .setAdType(adBlock)
                .setExtras(targets)
                .setId(path)
                .setAds(adSizes)
                .setTimeout(SystemClock.elapsedRealtime())
                .buildModule();
    }

    /**
     * Returns null only when there is neither a day forecast nor any measurement. Availability is
     * true unless the expected flag is explicitly false. Time, high and low are set only when a
     * day exists.
     */
    private static TodaySummary buildSummaryInternal(ForecastDto.DayForecast dayForecast, List<Observation> measurements, Boolean summaryNew) {
        if (dayForecast == null && ArrayUtils.isEmpty(measurements)) {
            return null;
        }

        TodaySummary.TodaySummaryItem.Builder todaySummary = TodaySummary.defaultBuilder()
                .setObservations(measurements)
                .setAvailable(summaryNew == null || summaryNew);
        if (dayForecast != null) {
            todaySummary.setTime(dayForecast.getDate())
                    .setHigh(dayForecast.getMax())
                    .setLow(dayForecast.getMin());
        }
        return todaySummary.build();
    }

    /**
     * Builds one item per traffic camera with name, URL and coordinates. Sponsorship fields are
     * read from the ad settings, and all are false or null when those settings are null. It
     * returns null when there are no cameras or the module is hidden.
     */
    private static TrafficModule buildTraffic(WeatherResult.ForecastData forecastData, TrafficAdSettings adSettings, Point displaySize) {
        List<TrafficCams.TrafficCam> trafficCams = forecastData.trafficCams() != null ? forecastData.trafficCams().getCameras() : null;

        if (ArrayUtils.isEmpty(trafficCams)) {
            return null;
        }
        if (!ModuleOrderManager.isModuleVisible(Module.ModuleType.TRAFFIC)) {
            return null;
        }
        List<TrafficModule.TrafficItem> items = new ArrayList<>(trafficCams.size());
        // Ad slots are computed even when sponsorship is disabled; with null settings the list is
        // empty.
        List<AdSize> adSlots = buildAdSlots(displaySize, adSettings);
        for (TrafficCams.TrafficCam trafficCam : trafficCams) {
            items.add(TrafficModule.TrafficItem.newBuilder()
                              .setName(trafficCam.getLocation())
                              .setUrl(trafficCam.getCamUrl())
                              .setLocation(GeoPoint.create(trafficCam.getLat(), trafficCam.getLon()))
                              .build());
        }
        if (items.isEmpty()) {
            return null;
        }
        return TrafficModule.newBuilder()
                .setEnabled(adSettings != null && adSettings.getEnabled() != null && adSettings.getEnabled())
                .setFooter(adSettings != null ? adSettings.getSponsorImageUrl() : null)
                .setDisclaimer(adSettings != null ? adSettings.getSponsorText() : null)
                .setMedia(adSlots)
                .setItems(items)
                .buildModule();
    }

    /**
     * Converts each configured size to a Mobile Ads AdSize and keeps it only if its pixel size
     * fits the display. For example, 300x250 dp on a density-3 screen is 900x750 px, which fits a
     * 1080x1920 display. Null settings or sizes give an empty list.
     */
    private static List<AdSize> buildAdSlots(Point displaySize, TidesAdSettings adSettings) {
        App app = App.getSharedInstance();
        List<AdSize> adSizes = new ArrayList<>();
        if (adSettings != null && adSettings.getSizes() != null) {
            for (com.lanvolix.kryten.service.dto.adsettings.AdSize adSize : adSettings.getSizes()) {
                AdSize size = adSize.toPoint();
                if (size.getHeightInPixels(app) <= displaySize.y && size.getWidthInPixels(app) <= displaySize.x) {
                    adSizes.add(size);
                }
            }
        }
        return adSizes;
    }

    /**
     * Builds one spot per grid entry that has a display name and at least one dated segment;
     * segments are sorted by date ascending. It returns null when no spot survives, the input is
     * empty, or the module is hidden.
     */
    private static MountainSpots buildMountainSpots(List<MountainSpotsDto> locations, List<String> attribution) {
        if (ArrayUtils.isEmpty(locations)) {
            return null;
        }
        if (!ModuleOrderManager.isModuleVisible(Module.ModuleType.MOUNTAIN_SPOTS)) {
            return null;
        }

        List<MountainSpots.MountainSpot> mountainSpots = new ArrayList<>();
        for (MountainSpotsDto mountainSpotDto : locations) {
            // A null spot or one without grid data maps to an empty list, which the check below
            // then skips.
            final List<MountainSpotsDto.GridPoint> points = mountainSpotDto == null || mountainSpotDto.getGridData() == null ? Collections.<MountainSpotsDto.GridPoint>emptyList() : mountainSpotDto.getGridData();
            final List<MountainSpots.Segment> segments = CollectionUtils.map(points,
                    gridPoint -> buildMountainSpot(gridPoint));
            if (segments.isEmpty() || mountainSpotDto == null || mountainSpotDto.getDisplayName() == null) {
                continue;
            }
            Collections.sort(segments, (l, r) -> compareSegments(l, r));
            mountainSpots.add(
                    MountainSpots.MountainSpot.builder()
                            .setName(mountainSpotDto.getDisplayName())
                            .setElevation(mountainSpotDto.getElevation())
                            .setSegments(segments)
                            .build());
        }
        return mountainSpots.isEmpty() ? null : MountainSpots.builder()
                .setSpots(mountainSpots)
                .setNotes(attribution)
                .buildModule();
    }

    /**
     * A grid point without a date yields null, so no segment is built without a time to sort on.
     */
    private static MountainSpots.Segment buildMountainSpot(MountainSpotsDto.GridPoint gridPoint) {
        DateTime time = gridPoint != null ? gridPoint.getDate() : null;
        if (time == null) {
            return null;
        }
        return MountainSpots.Segment.builder()
                .setDate(time)
                .setSnow(gridPoint.getSnowFall())
                .setRain(gridPoint.getRainFall())
                .setWindChill(gridPoint.getWindChill())
                .build();
    }

    /**
     * Builds a radar module from an image set. A non-national set needs a location, which becomes
     * the image list URL. Images with no resolvable URL are logged and skipped. It returns null
     * when no image remains. Completeness is true unless the national flag is explicitly false.
     */
    static RadarModule buildRadar(ImageSetDto forecastData) {
        if (forecastData == null) {
            return null;
        }
        String source = forecastData.getLocation();
        if (!forecastData.isNational() && source == null) {
            return null;
        }
        List<RadarModule.RadarImage> images = new ArrayList<>();
        for (ImageSetDto.ImageItemDto itemDto : forecastData.getImageList()) {
            String url = itemDto != null ? absoluteUrl(itemDto.getUrl()) : null;
            if (url != null) {
                images.add(RadarModule.RadarImage.builder()
                                   .setImageUrl(url)
                                   .setDateTime(itemDto.getValidFromIso())
                                   .build());
            }
            else {
                Logger.warn(ForecastModuleBroker.class.getSimpleName(), "RadarImageData incomplete: %s, ignoring", itemDto);
            }
        }
        if (images.isEmpty()) {
            return null;
        }
        final Boolean isNational = forecastData.isNational();

        return RadarModule.builder()
                .setComplete(isNational == null || isNational)
                .setImageListUrl(source)
                .setRadarImages(images)
                .buildModule();
    }

    /**
     * Reads the "rainRadar" entry from the imagery map and casts it to RadarInfo. At most one
     * image is added, but the module is still built with an empty image list when the URL is null,
     * as long as the entry exists and the module is visible.
     */
    static RadarModule buildRainRadar(WeatherResult.ForecastData forecastData) {
        RadarInfo forecastDto = forecastData.imagery() != null ? (RadarInfo) forecastData.imagery().get("rainRadar") : null;
        if (forecastDto == null) {
            return null;
        }
        if (!ModuleOrderManager.isModuleVisible(Module.ModuleType.RADAR)) {
            return null;
        }
        List<RadarModule.RadarImage> images = new ArrayList<>();
        String url = absoluteUrl(forecastDto.getImageUrl());
        if (url != null) {
            images.add(RadarModule.RadarImage.builder()
                               .setDateTime(forecastDto.getTimeIso())
                               .setImageUrl(url)
                               .build());
        }
        return RadarModule.builder()
                .setComplete(true)
                .setRadarImages(images)
                .setImageListUrl(forecastDto.getImageListUrl())
                .setRadarName(forecastDto.getRadarName())
                .buildModule();
    }

    /**
     * Builds the local warnings module as an inactive warning module whose links are the warning
     * previews and whose own warning list is empty. It returns null when there are no local
     * warnings, or when the preview list exists but is empty; a null preview list still yields a
     * module.
     */
    private static WarningModule buildDailySummary(WeatherResult.ForecastData forecastData) {
        WeatherResult.LocalWarnings dto = forecastData.warnings();
        if (dto == null) {
            return null;
        }
        List<WeatherResult.WarningPreview> warnings = dto.previews();
        if (warnings != null && warnings.isEmpty()) {
            return null;
        }

        return WarningModule.builder()
                .setActive(false)
                .setCode(dto.localWarningsUrl())
                .setName(dto.warningLocationName())
                .setWarnings(new ArrayList<>())
                .setLevel(WeatherWarnLevel.findByName(dto.warnLevel()))
                .setLinks(warnings)
                .buildModule();
    }

    /**
     * Turns the general notice, when present, into a maintenance module with heading, body, link
     * and date text; returns null otherwise.
     */
    private static MaintenanceWarningModule buildWarningsModule(WeatherResult.ForecastData forecastData) {
        WeatherResult.Notice notice = forecastData.generalMessage();
        if (notice == null) {
            return null;
        }
        return MaintenanceWarningModule.newBuilder()
                .setHeading(notice.heading())
                .setBody(notice.message())
                .setClickthroughUrl(notice.linkUrl())
                .setFooterData(notice.dateText())
                .buildModule();
    }

    /**
     * Any path not starting with "http", which covers both http and https, is treated as relative
     * and joined to the app's API URL with "/". Full URLs are returned unchanged and null stays
     * null.
     */
    private static String absoluteUrl(String path) {
        if (path == null) {
            return null;
        }
        if (!path.startsWith("http")) {
            return TextUtils2.joinWith("/", true, true, new String[]{App.getSharedInstance().getApiUrl(), path});
        }
        return path;
    }

    /**
     * Orders mountain segments by date; buildMountainSpot only creates segments with a non-null
     * date.
     */
    private static int compareSegments(MountainSpots.Segment l, MountainSpots.Segment r) {
        return l.getDate().compareTo(r.getDate());
    }

    /**
     * Strips "wind" or "winds" in any case, then lower-cases and trims. For example, "Light Winds"
     * becomes "light " after the replace and "light" after trimming. An empty or null input gives
     * null.
     */
    private static String normaliseWindDescription(String original) {
        if (TextUtils2.isEmpty(original)) {
            return null;
        }

        return original
                .replaceAll("(?i)winds?", "")
                .toLowerCase(Locale.ENGLISH)
                .trim();
    }

    /**
     * The single place where null module results are dropped, which lets every builder use null
     * for "leave out".
     */
    private static void addIfPresent(List<Module> modules, Module module) {
        if (module != null) {
            modules.add(module);
        }
    }

    /**
     * Current observed temperature, or null when the response has no observation data.
     */
    static Double getTemperature(WeatherResult.ForecastData forecastData) {
        return forecastData.observationData() != null ? forecastData.observationData().getTemperature() : null;
    }
}

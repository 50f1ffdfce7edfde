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
import com.lanvolix.kryten.model.module.ForecastOverviewModule;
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
import com.lanvolix.kryten.model.module.TidesModuleFactory;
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
import com.lanvolix.kryten.service.dto.Location3;
import com.lanvolix.kryten.service.dto.LocationWarnings;
import com.lanvolix.kryten.service.dto.Phase;
import com.lanvolix.kryten.service.dto.RadarInfo;
import com.lanvolix.kryten.service.dto.SunMoonTimesDto;
import com.lanvolix.kryten.service.dto.TidesDto;
import com.lanvolix.kryten.service.dto.TrafficCamsDto2;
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
import com.lanvolix.kryten.util.DateUtils;
import com.lanvolix.kryten.util.TextMarkdown;

import collections.CollectionUtils;

import app.util.ArrayUtils;
import app.util.DisplayUtils;
import app.util.TextUtils2;

import dates.TimeParser;

import f6.g_2;

import functions.Function1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import logging.Logger;

import org.joda.time.DateTime;
import org.joda.time.LocalTime;

import yh.c_2;

/**
 * Static helpers that turn a WeatherResult.ForecastData into the list of page modules. Each
 * builder returns null when its data is missing or its module is hidden, and the caller skips
 * those nulls.
 */
public class ForecastModuleBroker {

    public static final String TAG = "f";

    private ForecastModuleBroker() {
    }

    /**
     * The value is null when conditions are missing. It is shown only when the expected sensors
     * declare temperature.
     */
    static Observation<Double> buildTemperature(Conditions conditions, ExpectedSensors expectedSensors) {
        Observation.ObservationType temp = Observation.ObservationType.Temp;
        boolean display = expectedSensors != null && expectedSensors.hasTemperature();
        Double temperatureValue = conditions != null ? conditions.getTemperature() : null;
        return temp.of(temperatureValue, display);
    }

    /**
     * Never returns null; a null day gives an empty list. Every shown section uses the wind icon.
     * The freezing level, when present, is always appended last with a bold localised title.
     */
    static List<ForecastAdditional> buildAdditionals(Resources res, ForecastDto.DayForecast dayForecast) {
        List<ForecastAdditional> adds = new ArrayList<>();
        if (dayForecast == null) {
            return adds;
        }
        List<ForecastDto.ForecastSection> sections = dayForecast.getSections();
        if (sections != null) {
            for (ForecastDto.ForecastSection section : sections) {
                if (section.isShown()) {
                    adds.add(new ForecastAdditional(
                            R.drawable.ic_additional_wind,
                            section.getTitle(),
                            section.getValue()
                    ));
                }
            }
        }
        String freezingLevel = dayForecast.getFreezingLevel();
        if (TextUtils2.isNotEmpty(freezingLevel)) {
            adds.add(new ForecastAdditional(
                    R.drawable.ic_additional_freezing_level,
                    TextMarkdown.instance.wrapBold(res.getString(R.string.freezing_level)),
                    freezingLevel
            ));
        }
        return adds;
    }

    /**
     * forecastData must not be null. The part-of-day word for the current period is preferred, and
     * the day's own icon code is the fallback. Returns null when there is no forecast or no today
     * entry.
     */
    static WeatherIcon getCurrentIcon(WeatherResult.ForecastData forecastData) {
        if (forecastData.getForecast() != null) {
            ForecastDto.DayForecast dayForecast = forecastData.getForecast().getToday();
            if (dayForecast != null) {
                ForecastDto.PartDayData partDayData = dayForecast.getPartDay();
                String iconCode;
                if (partDayData != null) {
                    // 1: morning, 2: afternoon, 3: evening, otherwise night
                    int period = LongRangeForecasts.currentPeriod();
                    iconCode = period != 1
                               ? period != 2
                                 ? period != 3
                                   ? getForecastWordName(partDayData.getNight())
                                   : getForecastWordName(partDayData.getEvening())
                                 : getForecastWordName(partDayData.getAfternoon())
                               : getForecastWordName(partDayData.getMorning());
                }
                else {
                    iconCode = dayForecast.getIconCode();
                }
                return getForecastIcon(iconCode);
            }
        }
        return null;
    }

    static ForecastEntry getDayInfoEntry(ForecastDto.DayForecast dayForecast) {
        return ModuleMapper.mapDayInfo(dayForecast);
    }

    private static String getForecastWordName(ForecastDto.ForecastWord forecastWord) {
        return forecastWord != null ? forecastWord.getName() : null;
    }

    /**
     * Returns null for a null code. Otherwise night icons are chosen by the current period, not by
     * the time the forecast covers.
     */
    public static WeatherIcon getForecastIcon(String iconCode) {
        if (iconCode == null) {
            return null;
        }
        // period 0 is night; the evening (3) uses night icons during winter months
        int period = LongRangeForecasts.currentPeriod();
        return iconFromName(iconCode, period != 0 ? period != 3 ? false : isWinterMonth() : true);
    }

    static WeatherIcon iconFromCode(ForecastDto.ForecastWord forecastWord, boolean isNight) {
        String name = getForecastWordName(forecastWord);
        return iconFromName(name, isNight);
    }

    /**
     * @return is the calendar month between April and September (inclusive)
     */
    private static boolean isWinterMonth() {
        // Both bounds are inclusive, so 4 and 9 both count as winter.
        int month = DateUtils.now().z();
        return month >= 4 && month <= 9;
    }

    /**
     * Normalises a forecast word to an enum name, for example "partly cloudy" becomes
     * PARTLY_CLOUDY, and at night PARTLY_CLOUDY_NIGHT. Only FINE, PARTLY_CLOUDY and FEW_SHOWERS
     * have night variants; other icons are returned unchanged. Locale.ENGLISH keeps upper-casing
     * independent of the device locale.
     */
    static WeatherIcon iconFromName(String name, boolean isNight) {
        if (TextUtils2.isNotEmpty(name)) {
            try {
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
     * The order of the addIfPresent calls below is the order of modules in the result. A null
     * forecastData gives an empty list, never null.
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
        List<Observation> measurements = new ArrayList<>();
        if (forecastData != null) {
            App app = App.getSharedInstance();
            // In offline mode, conditions and expected sensors are withheld, so every measurement
            // is built with a null value and its display flag off.
            boolean hasMeasurements = !offlineMode;
            boolean winterMode = isWinterMonth();

            ForecastDto forecastDto = forecastData.getForecast();
            ForecastDto.DayForecast dayForecast = forecastDto != null ? forecastDto.getToday() : null;

            // Measurements are built once because both the current observations module and the
            // today summary share this list.
            measurements.addAll(buildMeasurements(hasMeasurements ? forecastData.getConditions() : null,
                                                  hasMeasurements ? forecastData.getExpectedSensors() : null,
                                                  dayForecast));

            // Offline, the offline warning takes the place of the current observations module.
            if (offlineMode) {
                addIfPresent(modules, buildDayInfo(now, errorMode, expiredMode));
            }
            else {
                addIfPresent(modules, buildCurrentObservations(measurements, forecastData.getConditions()));
            }
            addIfPresent(modules, buildDailySummary(forecastData));
            addIfPresent(modules, buildWarningsModule(forecastData));

            addIfPresent(modules, buildNotification(app, dataLocation));
            addIfPresent(modules, buildLearnMore(dataLocation));

            final Point displaySize = DisplayUtils.getDisplaySize(app, false);

            AllAdSettings adSettings = forecastData.getAdSettings();
            // Fallback when the feed carries no ad settings. The first and third Mrec settings are
            // disabled, and the other four are enabled with a single default size. Traffic ads are
            // off, and both tides settings are enabled with no sizes.
            if (adSettings == null) {
                g_2 defaultSize = g_2.m;
                List<com.lanvolix.kryten.service.dto.adsettings.AdSize> defaultAdSizes = Collections.singletonList(
                        com.lanvolix.kryten.service.dto.adsettings.AdSize.create(
                                defaultSize.c(), defaultSize.a()));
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
                                              displaySize, adSettings.getLocationPageAd1()));

            /* Ad unit 2 */
            addIfPresent(modules, buildAdUnit(forecastData,
                                              2,
                                              app.getString(R.string.ad_unitid_rect_locationpage_2),
                                              displaySize, adSettings.getLocationPageAd2()));

            /* Ad unit 3 */
            addIfPresent(modules, buildAdUnit(forecastData,
                                              3,
                                              app.getString(R.string.ad_unitid_rect_locationpage_3),
                                              displaySize, adSettings.getLocationPageAd3()));

            /* Ad unit 4 */
            addIfPresent(modules, buildAdUnit(forecastData,
                                              4,
                                              app.getString(R.string.ad_unitid_rect_locationpage_4),
                                              displaySize, adSettings.getLocationPageAd4()));

            addIfPresent(modules, buildSummaryInternal(dayForecast, measurements, forecastData.getSummaryExpanded()));
            addIfPresent(modules, buildCurrentModule(app.getResources(),
                                                     dayForecast,
                                                     forecastDto != null ? forecastDto.getValidFrom() : null,
                                                     winterMode));
            addIfPresent(modules, build48HourModule(forecastData));

            /* Ten day forecast ad unit 1 */
            final AdvertisementModule ad5 = buildAdUnit(forecastData, 1,
                                                        app.getString(R.string.ad_unitid_rect_tendayforecast_1),
                                                        displaySize, adSettings.getTenDayAd1());

            /* Ten day forecast ad unit 2 */
            final AdvertisementModule ad6 = buildAdUnit(forecastData, 2,
                                                        app.getString(R.string.ad_unitid_rect_tendayforecast_2),
                                                        displaySize, adSettings.getTenDayAd2());

            addIfPresent(modules, buildLongRange(app.getResources(),
                                                 forecastDto,
                                                 ad5,
                                                 ad6,
                                                 winterMode));

            addIfPresent(modules, buildRainRadar(forecastData));
            addIfPresent(modules, buildTides(forecastData.getTidesDate(), forecastData.getTides(), forecastData.getTidesAttribution(), adSettings.getTidesAd1(), adSettings.getTidesAd2()));
            addIfPresent(modules, buildSunMoon(forecastData, dayForecast));
            addIfPresent(modules, buildVideo(forecastData));
            addIfPresent(modules, buildTraffic(forecastData, adSettings.getTrafficAd(), displaySize));
            addIfPresent(modules, buildMountainSpots(forecastData.getMountainSpots(), forecastData.getMountainSpotsAttribution()));
            addIfPresent(modules, buildForecastOverview(forecastDto));
            addIfPresent(modules, buildCommute(forecastData.getCommute()));
            // Generic modules always come last, in the mapper's order, and nulls are skipped.
            for (GenericModule module : buildGenericModules(forecastData)) {
                addIfPresent(modules, module);
            }
        }
        return modules;
    }

    private static CommuteForecast buildCommute(Feed feed) {
        return ModuleMapper.mapCommuteForecast(feed);
    }

    private static ForecastOverviewModule buildForecastOverview(ForecastDto forecastDto) {
        return ModuleMapper.mapForecastOverview(forecastDto);
    }

    private static List<GenericModule> buildGenericModules(WeatherResult.ForecastData forecastData) {
        return ModuleMapper.mapGenericModules(forecastData);
    }

    private static NotificationError buildNotification(App app, Location dataLocation) {
        return ModuleMapper.mapNotificationError(app, dataLocation);
    }

    private static WidgetLearnMore buildLearnMore(Location dataLocation) {
        return ModuleMapper.mapWidgetLearnMore(dataLocation);
    }

    private static OfflineWarningModule buildDayInfo(DateTime now, boolean err, boolean expired) {
        return OfflineWarningModule.builder()
                .setError(err)
                .setExpired(expired)
                .setTime(now)
                .build();
    }

    /**
     * Fire danger is left out of the icon check because it comes from the day forecast, not the
     * station, so on its own it does not justify the module.
     */
    static CurrentObservationsModule buildCurrentObservations(List<Observation> measurements, Conditions conditions) {
        boolean isEmptyIconMeasures = !Observation.hasAnyIcon(measurements,
                Observation.ObservationType.valuesExcept(Observation.ObservationType.FireDanger));
        if (isEmptyIconMeasures) {
            return null;
        }
        // The visibility check runs after the data check, so hidden and empty both yield null.
        if (!ModuleOrderManager.isModuleVisible(Module.ModuleType.CURRENT_OBSERVATIONS)) {
            return null;
        }
        return CurrentObservationsModule.builder()
                .setObservations(measurements)
                .setStation(conditions != null ? conditions.getStation() : null)
                .setObservedAt(conditions != null ? conditions.getObservedAt() : null)
                .build();
    }

    private static FortyEightHourlyModule build48HourModule(WeatherResult.ForecastData forecastData) {
        HourlyForecast hourlyForecast = forecastData.getHourlyForecast();
        List<HourlyForecastDto> hourlyForecastDtos = forecastData.getObservedHours();

        // With no hourly forecast, the module is dropped even when observed hours exist. With a
        // forecast, it is dropped only when both lists are empty.
        if (hourlyForecast == null || (ArrayUtils.isEmpty(hourlyForecast.getHours()) && ArrayUtils.isEmpty(hourlyForecastDtos))) {
            return null;
        }
        if (!ModuleOrderManager.isModuleVisible(Module.ModuleType.FORTY_EIGHT_HOURLY)) {
            return null;
        }
        List<HourlyForecastDto> hourlyWithGapsData = new ArrayList<>();

        if (hourlyForecastDtos != null) {
            for (HourlyForecastDto hourlyForecastDto : hourlyForecastDtos) {
                // This marks the caller's DTOs as observed in place, before they are merged with
                // the forecast hours.
                hourlyForecastDto.setObserved(true);
            }
            hourlyWithGapsData.addAll(hourlyForecastDtos);
        }

        if (hourlyForecast.getHours() != null) {
            hourlyWithGapsData.addAll(hourlyForecast.getHours());
        }

        // Observed and forecast hours are interleaved by HourlyForecastDto's natural ordering, so
        // the gap logic below sees them in that order.
        Collections.sort(hourlyWithGapsData);

        List<FortyEightHourlyModule.HourlyForecast> forecasts = new ArrayList<>(hourlyWithGapsData.size());

        AppConfig config = App.getSharedInstance().getConfig();
        final Boolean hourlyData = forecastData.getHourlyData();
        // A null or false flag falls back to two-hourly spacing.
        final RefreshInterval dataInterval = hourlyData != null && hourlyData ? RefreshInterval.Hourly : RefreshInterval.TwoHourly;
        Logger.debug(TAG, "createFortyEightHourModule: dataInterval=" + dataInterval);

        final DateTime sunrise = forecastData.getSunMoonTimes() != null ? forecastData.getSunMoonTimes().getSunrise() : null;
        final DateTime sunset = forecastData.getSunMoonTimes() != null ? forecastData.getSunMoonTimes().getSunset() : null;

        DateTime lastNonEmptyTime = null;
        int currentDataTimeIndex = 0;

        // Each pass adds exactly one entry, real or placeholder, so the result always holds
        // max(minItems, hour count) entries. For example, a minimum of 48 with 30 hours of data
        // gives 48 entries, at least 18 of them empty.
        for (int i = 0; i < Math.max(config.getMinItems(), hourlyWithGapsData.size()); i++) {
            HourlyForecastDto hourlyForecastDto = currentDataTimeIndex < hourlyWithGapsData.size() ? hourlyWithGapsData.get(currentDataTimeIndex) : null;

            DateTime currentDataTime = hourlyForecastDto != null ? hourlyForecastDto.getTime() : null;
            // The current entry is used only when its time passes this check against the last
            // emitted time; otherwise a placeholder is emitted and the index stays put, so the
            // same entry is tested again on the next pass. The first entry with a time is always
            // accepted. An entry whose time is null is never consumed, so every later slot becomes
            // a placeholder.
            if (currentDataTime != null && (lastNonEmptyTime == null || lastNonEmptyTime.U(dataInterval.getHours()).U(1).l(currentDataTime))) {
                /* continue collecting data if any left*/
                forecasts.add(FortyEightHourlyModule.HourlyForecast.builder()
                                      .setIcon(hourlyForecastDto.getIcon())
                                      .setTime(currentDataTime)
                                      .setSymbolType(sunPhase(sunrise, sunset, currentDataTime, dataInterval))
                                      .setTemperature(hourlyForecastDto.getTemperature())
                                      .setRainfall(hourlyForecastDto.getRainfall())
                                      .setWind(Wind.builder()
                                                 .setSpeed(hourlyForecastDto.getWindSpeed())
                                                 .setDirection(Wind.directionOf(hourlyForecastDto.getWindDirection()))
                                                 .setDirectionName(hourlyForecastDto.getWindDirection())
                                                 .build())
                                      .build());
                lastNonEmptyTime = hourlyForecastDto.getTime();
                currentDataTimeIndex += 1;
            }
            else {
                /* finish by populating empty data */
                lastNonEmptyTime = lastNonEmptyTime != null ? lastNonEmptyTime.U(dataInterval.getHours()) : DateUtils.now();
                forecasts.add(FortyEightHourlyModule.HourlyForecast.builder()
                                      .setTime(lastNonEmptyTime)
                                      .setSymbolType(sunPhase(sunrise, sunset, lastNonEmptyTime, dataInterval))
                                      .setWind(Wind.builder()
                                                 .build())
                                      .build()
                );
            }
        }

        HourlyForecast.Headline headlines = hourlyForecast.getHeadline();
        HourlyForecast.Banner forecastAd = hourlyForecast.getBanner();

        return FortyEightHourlyModule.builder()
                .setForecasts(forecasts)
                .setHeadline(headlines != null ? headlines.getText() : null)
                .setBannerTitle(forecastAd != null ? forecastAd.getTitle() : null)
                .setBannerText(forecastAd != null ? forecastAd.getText() : null)
                .setBannerUrl(forecastAd != null ? forecastAd.getUrl() : null)
                .setDataInterval(dataInterval)
                .build();
    }

    /**
     * Return codes follow the log labels: 0 daylight, 1 setting start, 2 setting mid, 3 night, 4
     * rising start, 5 rising mid. Only the local time of day is compared, so one sunrise and
     * sunset pair applies to every hour in the 48 hour span whatever its date.
     */
    @FortyEightHourlyModule.HourlyForecast.SymbolType
    static int sunPhase(DateTime sunrise, DateTime sunset, DateTime dataTime, RefreshInterval dataInterval) {
        // Without both times, every hour is drawn as daylight.
        if (sunrise == null || sunset == null) {
            Logger.verbose(TAG, "(sunrise=%s, sunset=%s) %s -> %s", sunrise, sunset, dataTime, "Daylight");
            return 0;
        }

        LocalTime sunRiseTime = sunrise.toLocalTime();
        LocalTime sunSetTime = sunset.toLocalTime();
        LocalTime dataLocalTime = dataTime.toLocalTime();

        // Integer division, so an odd interval length in hours rounds down before the half
        // interval is applied.
        c_2 intervalBeforeSunset = dataLocalTime.x(dataInterval.getHours() / 2);
        LocalTime intervalAfterSunset = dataLocalTime.z(dataInterval.getHours() / 2);

        // The checks run in a fixed order and the first match wins. Sunset cases come before
        // sunrise cases, and night is tested only after all four transitions.
        if (intervalBeforeSunset.l(sunSetTime) && dataLocalTime.i(sunSetTime)) {
            Logger.verbose(TAG, "(sunrise=%s, sunset=%s) %s -> %s", sunrise, sunset, dataTime, "Setting_Start");
            return 1;
        }

        if (dataLocalTime.v(1).l(sunSetTime) && intervalAfterSunset.y(1).i(sunSetTime)) {
            Logger.verbose(TAG, "(sunrise=%s, sunset=%s) %s -> %s", sunrise, sunset, dataTime, "Setting_Mid");
            return 2;
        }

        if (intervalBeforeSunset.l(sunRiseTime) && dataLocalTime.i(sunRiseTime)) {
            Logger.verbose(TAG, "(sunrise=%s, sunset=%s) %s -> %s", sunrise, sunset, dataTime, "Rising_Start");
            return 4;
        }

        if (dataLocalTime.v(1).l(sunRiseTime) && intervalAfterSunset.y(1).i(sunRiseTime)) {
            Logger.verbose(TAG, "(sunrise=%s, sunset=%s) %s -> %s", sunrise, sunset, dataTime, "Rising_Mid");
            return 5;
        }

        // Night is any time after sunset or before sunrise that no transition case has already
        // claimed.
        if (dataLocalTime.i(sunSetTime) || dataLocalTime.l(sunRiseTime)) {
            Logger.verbose(TAG, "(sunrise=%s, sunset=%s) %s -> %s", sunrise, sunset, dataTime, "Night");
            return 3;
        }

        Logger.verbose(TAG, "(sunrise=%s, sunset=%s) %s -> %s", sunrise, sunset, dataTime, "Daylight");
        return 0;
    }

    /**
     * Day icons are always daytime variants. The part-day night icon is always a night variant,
     * and the evening icon follows winterMode.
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
            LongRangeForecastModule.LongRangeForecastDetail.Builder longRangeDay = LongRangeForecastModule.LongRangeForecastDetail.builder()
                    .setIcon(iconFromName(dayForecastDto.getIconCode(), false))
                    .setDate(dayForecastDto.getDate())
                    .setStatement(dayForecastDto.getStatement())
                    .setDayName(dayForecastDto.getDayName())
                    .setMinTemp(dayForecastDto.getMinTemp())
                    .setMaxTemp(dayForecastDto.getMaxTemp())
                    .setIssuedAt(dayForecastDto.getIssuedAt())
                    .setAdditionals(buildAdditionals(res, dayForecastDto))
                    .setHazardInfo(buildHazardInfo(res, dayForecastDto))
                    .setDayInfo(getDayInfoEntry(dayForecastDto));

            ForecastDto.PartDayData partDayData = dayForecastDto.getPartDay();
            if (partDayData != null) {
                longRangeDay
                        .setNightIcon(iconFromCode(partDayData.getNight(), true))
                        .setMorningIcon(iconFromCode(partDayData.getMorning(), false))
                        .setAfternoonIcon(iconFromCode(partDayData.getAfternoon(), false))
                        .setEveningIcon(iconFromCode(partDayData.getEvening(), winterMode));
            }
            longRangeDaysData.add(longRangeDay.build());
        }
        return LongRangeForecastModule.builder()
                .setDays(longRangeDaysData)
                .setFirstAd(ad5)
                .setSecondAd(ad6)
                .build();
    }

    /**
     * A blank title falls back to the default hazards title, a null message becomes "", and null
     * hazards become an empty list. The result is dropped unless isValid accepts it.
     */
    static HazardInfo buildHazardInfo(Resources res, ForecastDto.DayForecast dayForecast) {
        if (dayForecast == null) {
            return null;
        }
        ForecastDto.HazardsInfo hazardsInfo = dayForecast.getHazards();
        if (hazardsInfo == null) {
            return null;
        }
        String title = hazardsInfo.getTitle();
        String msg = hazardsInfo.getMessage();
        List<ForecastDto.Hazard2> hazards = hazardsInfo.getHazards() != null ? hazardsInfo.getHazards() : Collections.emptyList();
        String attribution = hazardsInfo.getAttribution();
        final HazardInfo result = new HazardInfo(!TextUtils2.isNotEmpty(title) ? res.getString(R.string.hazards_title) : title,
                msg == null ? "" : msg,
                CollectionUtils.map(hazards, (Function1<ForecastDto.Hazard2, Hazard>) hazard -> buildHazard(res, hazard)),
                attribution);
        return result.isValid() ? result : null;
    }

    /**
     * The title falls back to the hazard type's title resource. Returns null unless both the title
     * and the description end up non-empty.
     */
    private static Hazard buildHazard(Resources res, ForecastDto.Hazard2 hazardDto) {
        HazardType type = hazardDto.getType();
        String title = hazardDto.getTitle();
        if (!TextUtils2.isNotEmpty(title)) {
            title = type != null ? res.getString(type.getTitleResId()) : null;
        }
        String description = hazardDto.getDescription();
        return TextUtils2.isNotEmpty(title) && TextUtils2.isNotEmpty(description) ? new Hazard(type, title, description) : null;
    }

    /**
     * Flattens every playlist into one list and drops null videos. Returns null when nothing
     * remains.
     */
    private static VideoModule buildVideo(WeatherResult.ForecastData forecastData) {
        if (ArrayUtils.isEmpty(forecastData.getVideoPlaylists())) {
            return null;
        }
        if (!ModuleOrderManager.isModuleVisible(Module.ModuleType.VIDEO)) {
            return null;
        }
        List<Video> videos = new ArrayList<>();
        for (BrightcovePlaylistDto playlistDto : forecastData.getVideoPlaylists()) {
            for (Video video : playlistDto.getVideos()) {
                if (video != null) {
                    videos.add(video);
                }
            }
        }
        return !ArrayUtils.isEmpty(videos) ? VideoModule.builder().setVideos(videos).build() : null;
    }

    static private TidesModule buildTides(String dataDate, List<TidesDto> tidesDataDtos, List<String> tidesAttributionDto,
            TidesAdSettingsDto ad5Settings, TidesAdSettingsDto ad6Settings) {
        if (ArrayUtils.isEmpty(tidesDataDtos) || TextUtils2.isEmpty(dataDate)) {
            return null;
        }
        if (!ModuleOrderManager.isModuleVisible(Module.ModuleType.TIDES)) {
            return null;
        }
        return TidesModuleFactory.create(dataDate, tidesDataDtos, tidesAttributionDto, ad5Settings, ad6Settings);
    }

    /**
     * The day icon is always a daytime variant. For part days, only the evening icon switches to
     * night, and only in winter.
     */
    static ZaldaDor buildCurrentModule(Resources res, ForecastDto.DayForecast dayForecast, String validFromDate, boolean winterMode) {
        if (dayForecast == null) {
            return null;
        }
        ZaldaDor.ZaldaDorData.ZaldaDorBuilder currentModule = ZaldaDor.builder()
                .setValidFrom(validFromDate)
                .setDayName(dayForecast.getDayName())
                .setDate(dayForecast.getDate())
                .setStatement(dayForecast.getStatement())
                .setIcon(iconFromName(dayForecast.getIconCode(), false))
                .setAdditionals(buildAdditionals(res, dayForecast))
                .setHazardInfo(buildHazardInfo(res, dayForecast))
                .setDayInfo(getDayInfoEntry(dayForecast));

        ForecastDto.PartDayData partDayData = dayForecast.getPartDay();
        if (partDayData != null) {
            currentModule
                    .setMorningIcon(iconFromName(partDayData.getMorning().getName(), false))
                    .setAfternoonIcon(iconFromName(partDayData.getAfternoon().getName(), false))
                    .setEveningIcon(iconFromName(partDayData.getEvening().getName(), winterMode));
        }
        return currentModule.build();
    }

    /**
     * Needs sun and moon times, a day forecast and at least one moon phase. Phases with an unknown
     * name or a null date are dropped, so the phase list may end up empty.
     */
    private static SunMoonModule buildSunMoon(WeatherResult.ForecastData forecastData, ForecastDto.DayForecast dayForecast) {
        SunMoonTimesDto sunMoonTimesDto = forecastData.getSunMoonTimes();
        List<Phase> moonPhaseDataList = forecastData.getMoonPhases();
        if (sunMoonTimesDto == null || dayForecast == null || ArrayUtils.isEmpty(moonPhaseDataList)) {
            return null;
        }
        if (!ModuleOrderManager.isModuleVisible(Module.ModuleType.SUN_MOON)) {
            return null;
        }
        SunMoonModule.SunMoonData.Builder sunMoonModule = SunMoonModule.builder();
        sunMoonModule
                .setSunrise(sunMoonTimesDto.getSunrise())
                .setSunset(sunMoonTimesDto.getSunset())
                .setMoonrise(sunMoonTimesDto.getMoonrise())
                .setMoonset(sunMoonTimesDto.getMoonset())
                .setFirstLight(sunMoonTimesDto.getFirstLight())
                .setLastLight(sunMoonTimesDto.getLastLight());

        if (moonPhaseDataList != null) {
            List<MoonPhase> moonPhases = new ArrayList<>();
            for (Phase moon : moonPhaseDataList) {
                MoonPhase.MoonPhaseName moonPhaseName = getMoonPhase2(moon.getName());
                if (moon.getDate() != null && moonPhaseName != null) {
                    moonPhases.add(
                            MoonPhase.builder()
                                    .setName(moonPhaseName)
                                    .setDate(moon.getDate())
                                    .build());
                }
            }
            sunMoonModule.setMoonPhases(moonPhases);
        }

        // Date and time strings are concatenated before parsing. If either half is missing, the UV
        // bound is null.
        final DateTime uvStart = dayForecast.getUvStartDate() != null && dayForecast.getUvStartTime() != null ?
                                 TimeParser.parse(dayForecast.getUvStartDate() + dayForecast.getUvStartTime()) : null;
        final DateTime uvEnd = dayForecast.getUvEndDate() != null && dayForecast.getUvEndTime() != null ?
                               TimeParser.parse(dayForecast.getUvEndDate() + dayForecast.getUvEndTime()) : null;
        sunMoonModule.setUvStart(uvStart)
                .setUvEnd(uvEnd)
                .setUvLevel(dayForecast.getUvLevel())
                .setUvDescription(dayForecast.getUvDescription())
                .setUvMaxIndex(dayForecast.getUvMaxIndex())
                .setUvAlert(dayForecast.getUvAlert());

        return sunMoonModule.build();
    }

    /**
     * Unlike iconFromName, spaces are not converted to underscores, so a name containing an inner
     * space never matches a constant and yields null.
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
     * Always returns the same 12 entries in a fixed order, starting with fire danger, even when
     * every value is null. Display flags come from the expected sensors, not from whether a value
     * is present.
     */
    private static List<Observation> buildMeasurements(Conditions conditions, ExpectedSensors expectedSensors, ForecastDto.DayForecast dayForecast) {
        List<Observation> measurements = new ArrayList<>();

        DangerForecastDto dangerForecast = dayForecast != null ? dayForecast.getFireDanger() : null;
        DangerForecastDto.DangerDetailDto dangerDetail = dangerForecast != null ? dangerForecast.getDetail() : null;

        String dangerRating = dangerDetail != null ? dangerDetail.getRating() : null;
        Integer droughtFactor = dangerDetail != null ? dangerDetail.getDroughtFactor() : null;
        // Fire danger counts only when both the rating and the drought factor are present.
        // Otherwise it is added with a null value and display off.
        boolean isValidDangerForecast = droughtFactor != null && dangerRating != null;
        Observation.ObservationType fireDanger = Observation.ObservationType.FireDanger;
        Pair<String, Integer> fireDangerRatings = isValidDangerForecast ? new Pair<>(dangerRating, droughtFactor) : null;
        measurements.add(fireDanger.of(fireDangerRatings, isValidDangerForecast));

        measurements.add(Observation.ObservationType.FeelsLike.of(conditions != null ? conditions.getFeelsLike() : null, expectedSensors != null && expectedSensors.hasFeelsLike()));
        measurements.add(Observation.ObservationType.Humidity.of(conditions != null ? conditions.getHumidity() : null, expectedSensors != null && expectedSensors.hasHumidity()));
        measurements.add(Observation.ObservationType.LayersOfClothing.of(conditions != null ? conditions.getLayersOfClothing() : null, expectedSensors != null && expectedSensors.hasLayersOfClothing()));
        measurements.add(Observation.ObservationType.Pressure.of(conditions != null ? conditions.getPressure() : null, expectedSensors != null && expectedSensors.hasPressure()));
        measurements.add(Observation.ObservationType.Rainfall.of(conditions != null ? conditions.getRainfall() : null, expectedSensors != null && expectedSensors.hasRainfall()));
        measurements.add(buildTemperature(conditions, expectedSensors));
        // Wind description and wind speed both key off hasWind.
        measurements.add(Observation.ObservationType.WindDescription.of(conditions != null ? normaliseWindDescription(conditions.getWindDescription()) : null, expectedSensors != null && expectedSensors.hasWind()));
        measurements.add(Observation.ObservationType.WindDirection.of(conditions != null ? conditions.getWindDirection() : null, expectedSensors != null && expectedSensors.hasWindDirection()));
        measurements.add(Observation.ObservationType.WindGustSpeed.of(conditions != null ? conditions.getWindGustSpeed() : null, expectedSensors != null && expectedSensors.hasWindGustSpeed()));
        measurements.add(Observation.ObservationType.WindProofLayers.of(conditions != null ? conditions.getWindProofLayers() : null, expectedSensors != null && expectedSensors.hasWindProofLayers()));
        measurements.add(Observation.ObservationType.WindSpeed.of(conditions != null ? conditions.getWindSpeed() : null, expectedSensors != null && expectedSensors.hasWind()));

        return measurements;
    }

    /**
     * Only the first datum's text of each warning becomes its detail. A null source marks the
     * module sourceless, and the module level is whatever findByName returns for null.
     */
    static WarningModule buildWarnings(LocationWarnings warningsDto, String source) {
        if (warningsDto == null) {
            return null;
        }
        List<WarningModule.Warning> warnings = new ArrayList<>();
        for (LocationWarnings.Warning warningDto : warningsDto.getWarnings()) {
            LocationWarnings.Datum datum = warningDto.getData().size() > 0 ? warningDto.getData().get(0) : null;
            warnings.add(WarningModule.Warning.builder()
                                 .setTitle(warningDto.getTitle())
                                 .setSummary(warningDto.getSummary())
                                 .setIssued(warningDto.getIssued())
                                 .setLevel(WeatherWarnLevel.findByName(warningDto.getLevel()))
                                 .setDetail(datum == null ? null : datum.getText())
                                 .build());
        }
        return WarningModule.builder()
                .setSourceless(source == null)
                .setSource(source)
                .setWarnings(warnings)
                .setHeadline(warningsDto.getHeadline())
                .setLevel(WeatherWarnLevel.findByName(null))
                .build();
    }

    /**
     * Returns null when the settings are missing, disabled or have no sizes, or when none of the
     * sizes fits the screen.
     */
    private static AdvertisementModule buildAdUnit(WeatherResult.ForecastData forecastData, int adBlock, String path, Point displaySize, TidesAdSettings adSettings) {
        if (adSettings == null || adSettings.getEnabled() == null || !adSettings.getEnabled() || ArrayUtils.isEmpty(adSettings.getSizes())) {
            return null;
        }
        List<g_2> adSizes = buildAdSlots(displaySize, adSettings);
        if (ArrayUtils.isEmpty(adSizes)) {
            return null;
        }
        final Map<String, String> targets = new HashMap<>();
        if (!ArrayUtils.isEmpty(forecastData.getTargeting())) {
            // A later targeting pair with a duplicate key overwrites the earlier one.
            for (KeyValue targeting : forecastData.getTargeting()) {
                targets.put(targeting.getKey(), targeting.getValue());
            }
        }

        return AdvertisementModule.builder()
                .setAdBlock(adBlock)
                .setTargeting(targets)
                .setAdUnitId(path)
                .setAdSizes(adSizes)
                .setTimestamp(SystemClock.elapsedRealtime())
                .build();
    }

    /**
     * Returns null only when both inputs are missing. Within buildModules the measurements list
     * always holds 12 entries, so a summary is produced there even without a day forecast.
     */
    private static TodaySummary buildSummaryInternal(ForecastDto.DayForecast dayForecast, List<Observation> measurements, Boolean summaryNew) {
        if (dayForecast == null && ArrayUtils.isEmpty(measurements)) {
            return null;
        }

        TodaySummary.TodaySummaryItem.Builder todaySummary = TodaySummary.builder()
                .setObservations(measurements)
                .setExpanded(summaryNew == null || summaryNew);
        if (dayForecast != null) {
            todaySummary.setDate(dayForecast.getDate())
                    .setMaxTemp(dayForecast.getMaxTemp())
                    .setMinTemp(dayForecast.getMinTemp());
        }
        return todaySummary.build();
    }

    /**
     * Ad slots are computed even when traffic ads are disabled. The enabled flag, unit id and
     * frequency are passed separately and tolerate null settings.
     */
    private static TrafficModule buildTraffic(WeatherResult.ForecastData forecastData, TrafficAdSettings adSettings, Point displaySize) {
        List<TrafficCamsDto2.TrafficCam> trafficCams = forecastData.getTrafficCams() != null ? forecastData.getTrafficCams().getCams() : null;

        if (ArrayUtils.isEmpty(trafficCams)) {
            return null;
        }
        if (!ModuleOrderManager.isModuleVisible(Module.ModuleType.TRAFFIC)) {
            return null;
        }
        List<TrafficModule.TrafficItem> items = new ArrayList<>(trafficCams.size());
        List<g_2> adSlots = buildAdSlots(displaySize, adSettings);
        for (TrafficCamsDto2.TrafficCam trafficCam : trafficCams) {
            items.add(TrafficModule.TrafficItem.builder()
                              .setTitle(trafficCam.getTitle())
                              .setImageUrl(trafficCam.getImageUrl())
                              .setLocation(GeoPoint.of(trafficCam.getLatitude(), trafficCam.getLongitude()))
                              .build());
        }
        if (items.isEmpty()) {
            return null;
        }
        return TrafficModule.builder()
                .setAdsEnabled(adSettings != null && adSettings.getEnabled() != null && adSettings.getEnabled())
                .setAdUnitId(adSettings != null ? adSettings.getAdUnitId() : null)
                .setFrequency(adSettings != null ? adSettings.getFrequency() : null)
                .setAdSizes(adSlots)
                .setItems(items)
                .build();
    }

    /**
     * Keeps only the sizes whose measured values fit within both the display's y and x. Returns an
     * empty list, never null, when settings or sizes are missing.
     */
    private static List<g_2> buildAdSlots(Point displaySize, TidesAdSettings adSettings) {
        App app = App.getSharedInstance();
        List<g_2> adSizes = new ArrayList<>();
        if (adSettings != null && adSettings.getSizes() != null) {
            for (com.lanvolix.kryten.service.dto.adsettings.AdSize adSize : adSettings.getSizes()) {
                g_2 size = adSize.toAdSize();
                if (size.b(app) <= displaySize.y && size.d(app) <= displaySize.x) {
                    adSizes.add(size);
                }
            }
        }
        return adSizes;
    }

    /**
     * Spots that are null, unnamed or without segments are skipped. Returns null when no spot
     * survives.
     */
    private static MountainSpots buildMountainSpots(List<Location3> locations, List<String> attribution) {
        if (ArrayUtils.isEmpty(locations)) {
            return null;
        }
        if (!ModuleOrderManager.isModuleVisible(Module.ModuleType.MOUNTAIN_SPOTS)) {
            return null;
        }

        List<MountainSpots.MountainSpot> mountainSpots = new ArrayList<>();
        for (Location3 mountainSpotDto3 : locations) {
            final List<Location3.GridPoint> points = mountainSpotDto3 == null || mountainSpotDto3.getPoints() == null ? Collections.<Location3.GridPoint>emptyList() : mountainSpotDto3.getPoints();
            final List<MountainSpots.Segment> segments = CollectionUtils.map(points,
                    (Function1<Location3.GridPoint, MountainSpots.Segment>) gridPoint -> buildMountainSpot(gridPoint));
            if (segments.isEmpty() || mountainSpotDto3 == null || mountainSpotDto3.getName() == null) {
                continue;
            }
            // Segments are ordered by time, earliest first.
            Collections.sort(segments, (l, r) -> compareSegments(l, r));
            mountainSpots.add(
                    MountainSpots.MountainSpot.builder()
                            .setName(mountainSpotDto3.getName())
                            .setAltitude(mountainSpotDto3.getAltitude())
                            .setSegments(segments)
                            .build());
        }
        return mountainSpots.isEmpty() ? null : MountainSpots.builder()
                .setSpots(mountainSpots)
                .setAttribution(attribution)
                .build();
    }

    /**
     * A grid point without a time yields null.
     */
    private static MountainSpots.Segment buildMountainSpot(Location3.GridPoint gridPoint) {
        DateTime time = gridPoint != null ? gridPoint.getTime() : null;
        if (time == null) {
            return null;
        }
        return MountainSpots.Segment.builder()
                .setTime(time)
                .setTemperature(gridPoint.getTemperature())
                .setWindSpeed(gridPoint.getWindSpeed())
                .setWindDirection(gridPoint.getWindDirection())
                .build();
    }

    /**
     * A module is produced only when a source is present or a national image set was requested.
     * Items with no path are logged and skipped, and the module is dropped if no image remains. A
     * missing national flag counts as national.
     */
    static RadarModule buildRadar(ImageSetDto forecastData) {
        if (forecastData == null) {
            return null;
        }
        String source = forecastData.getSource();
        if (!forecastData.isNationalRequested() && source == null) {
            return null;
        }
        List<RadarModule.RadarImage> images = new ArrayList<>();
        for (ImageSetDto.ImageItemDto itemDto : forecastData.getImages()) {
            String url = itemDto != null ? absoluteUrl(itemDto.getPath()) : null;
            if (url != null) {
                images.add(RadarModule.RadarImage.builder()
                                   .setUrl(url)
                                   .setTime(itemDto.getTime())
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
                .setNational(isNational == null || isNational)
                .setSource(source)
                .setImages(images)
                .build();
    }

    /**
     * Reads the "rainRadar" entry and always marks it national. Unlike buildRadar, the module is
     * still returned when the image path is null, so its image list may be empty.
     */
    static RadarModule buildRainRadar(WeatherResult.ForecastData forecastData) {
        RadarInfo forecastDto = forecastData.getRadars() != null ? (RadarInfo) forecastData.getRadars().get("rainRadar") : null;
        if (forecastDto == null) {
            return null;
        }
        if (!ModuleOrderManager.isModuleVisible(Module.ModuleType.RADAR)) {
            return null;
        }
        List<RadarModule.RadarImage> images = new ArrayList<>();
        String url = absoluteUrl(forecastDto.getImagePath());
        if (url != null) {
            images.add(RadarModule.RadarImage.builder()
                               .setTime(forecastDto.getTime())
                               .setUrl(url)
                               .build());
        }
        return RadarModule.builder()
                .setNational(true)
                .setImages(images)
                .setSource(forecastDto.getSource())
                .setTitle(forecastDto.getTitle())
                .build();
    }

    /**
     * Only a non-null empty preview list suppresses the module; null previews still produce one.
     */
    private static WarningModule buildDailySummary(WeatherResult.ForecastData forecastData) {
        WeatherResult.LocalWarnings dto = forecastData.getLocalWarnings();
        if (dto == null) {
            return null;
        }
        List<WeatherResult.WarningPreview> warnings = dto.getPreviews();
        if (warnings != null && warnings.isEmpty()) {
            return null;
        }

        return WarningModule.builder()
                .setSourceless(false)
                .setSource(dto.getSource())
                .setHeadline(dto.getHeadline())
                .setWarnings(new ArrayList<>())
                .setLevel(WeatherWarnLevel.findByName(dto.getLevel()))
                .setPreviews(warnings)
                .build();
    }

    /**
     * A dismissed notice is not shown again.
     */
    private static MaintenanceWarningModule buildWarningsModule(WeatherResult.ForecastData forecastData) {
        WeatherResult.Notice notice = forecastData.getNotice();
        if (notice == null || notice.isDismissed()) {
            return null;
        }
        return MaintenanceWarningModule.builder()
                .setTitle(notice.getTitle())
                .setMessage(notice.getMessage())
                .setLinkUrl(notice.getLinkUrl())
                .setLinkText(notice.getLinkText())
                .build();
    }

    /**
     * Paths not starting with "http" (which also covers https) are joined to the API base URL with
     * a slash. Absolute URLs are returned as they are.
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

    private static int compareSegments(MountainSpots.Segment l, MountainSpots.Segment r) {
        return l.getTime().compareTo(r.getTime());
    }

    /**
     * Removes "wind" or "winds" in any case, then lowercases and trims. For example, "Light Winds"
     * becomes "light". Null or empty input gives null.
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

    private static void addIfPresent(List<Module> modules, Module module) {
        if (module != null) {
            modules.add(module);
        }
    }

    /**
     * forecastData must not be null; the result is null when there are no conditions.
     */
    static Double getTemperature(WeatherResult.ForecastData forecastData) {
        return forecastData.getConditions() != null ? forecastData.getConditions().getTemperature() : null;
    }
}

/*
 * Turns raw LocationService calls into results the app can use: weather responses become Location
 * objects with forecast modules, and warnings and radar become optional modules. Search and
 * summary failures are logged and replaced with empty results. Weather data flows through
 * toLocation or mapWeatherResponse into buildWeatherLocation, which reads cache headers, fills the
 * Location and tells MetWidgetProvider, or throws when the response can't be used. Each
 * refreshWeather call also pushes into a shared subject that triggers a national warnings fetch at
 * most once per minute.
 */
package com.lanvolix.kryten.service.broker;

import android.util.Pair;

import service.exception.ApiException;
import service.exception.UnknownError;

import com.brightcove.player.data.Optional;
import com.lanvolix.kryten.App;
import com.lanvolix.kryten.model.GeoPoint;
import com.lanvolix.kryten.model.Location;
import com.lanvolix.kryten.model.Observation;
import com.lanvolix.kryten.model.module.RadarModule;
import com.lanvolix.kryten.model.module.WarningModule;
import com.lanvolix.kryten.service.LocationService;
import com.lanvolix.kryten.service.dto.ImageSetDto;
import com.lanvolix.kryten.service.dto.LocationSummaries;
import com.lanvolix.kryten.service.dto.LocationSummaries.LocationSummary;
import com.lanvolix.kryten.service.dto.LocationWarnings;
import com.lanvolix.kryten.service.dto.LocationWrapper;
import com.lanvolix.kryten.service.dto.SearchResultDto;
import com.lanvolix.kryten.service.dto.SearchResultDto.LocationDto;
import com.lanvolix.kryten.service.dto.WeatherResult;
import com.lanvolix.kryten.service.dto.WeatherResult.ForecastData;
import com.lanvolix.kryten.ui.customise.modules.ModuleOrderManager;

import service.error.ErrorCode;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.subjects.PublishSubject;

import logging.Logger;

import app.util.TextUtils2;

import widget2.MetWidgetProvider;

import okhttp3.CacheControl;
import okhttp3.Headers;

import io.reactivex.rxjava3.core.Single;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

import retrofit2.HttpException;
import retrofit2.Response;

public class LocationBroker {
    private final LocationService locationService;
    /**
     * Receives one item per refreshWeather call. The constructor's throttleFirst passes the first
     * item and drops the rest for a minute on the main-thread scheduler; e.g. calls at 0s, 20s and
     * 70s start refreshes at 0s and 70s.
     */
    private final PublishSubject<Object> requestSubject = PublishSubject.create();
    /**
     * Holds the current national warnings subscription, so refreshWarnings doesn't start a second
     * one while this one is not yet disposed.
     */
    private Disposable refreshDisposable;

    public LocationBroker(LocationService locationService) {
        this.locationService = locationService;

        // refresh the national warnings at most once a minute, however often weather refreshes are requested
        requestSubject.throttleFirst(1, TimeUnit.MINUTES, AndroidSchedulers.mainThread())
                .subscribe(this::refreshWarnings);

    }

    /**
     * Builds a new Location from the weather body's placeName, passing the rounded request point
     * as its geo argument. A missing body, data or placeName leaves it null, so
     * buildWeatherLocation throws. selected is fixed to true here, so a 404 becomes
     * FAILED_TO_LOCATE.
     */
    private static Location toLocation(GeoPoint coordinate, Response<WeatherResult> response) {
        WeatherResult result = response.body();

        LocationDto locationDto = result == null || result.data() == null
                ? null
                : result.data().placeName();

        Location location = locationDto == null
                ? null
                : new Location(
                locationDto.getCoordinate(),
                locationDto.getTownName(),
                coordinate,
                result.data().apiKey());

        return buildWeatherLocation(location, response, true);
    }

    private static Optional<LocationWrapper> toLocationInfo(Response<LocationWrapper> response) {
        // Throwing inside map fails the Single with an HttpException that carries the status code;
        // a 2xx body is wrapped in Optional.
        if (response.isSuccessful()) {
            return Optional.from(response.body());
        } else {
            throw new HttpException(response);
        }
    }

    private static Optional<LocationWarnings> warningsFallback(String filename, Throwable e) {
        // Logs under the name of the call that failed (the national one when filename is null) and
        // returns empty, so a failed request yields no module instead of an error.
        Logger.logError(LocationBroker.class.getSimpleName(), e, "%s(%s)", (filename == null
                        ? "getNationalWarnings"
                        : "getWarnings"),
                filename == null
                        ? ""
                        : filename);
        return Optional.empty();
    }

    private static Optional<WarningModule> mapWarnings(String filename, Optional<LocationWarnings> warnings) {
        return warnings.isPresent()
                ? Optional.from(ForecastModuleBroker.buildWarnings(warnings.get(), filename))
                : Optional.empty();
    }

    private void refreshWarnings(Object event) {
        // Starts a national warnings fetch only when no subscription is held or the held one is
        // disposed; the result isn't consumed here.
        if (refreshDisposable == null || refreshDisposable.isDisposed()) {
            refreshDisposable = fetchWarnings(null).subscribe();
        }
    }

    private static List<LocationDto> extractLocations(SearchResultDto result) {
        // A response with no result or no locations list gives an empty list, so callers never
        // receive null.
        return result.getResult() != null && result.getResult().getLocations() != null
                ? result.getResult().getLocations()
                : Collections.emptyList();
    }

    private static List<LocationDto> searchFallback(String query, Throwable e) {
        Logger.logError(LocationBroker.class.getSimpleName(), e, "searchForLocation(%s)", query);
        return Collections.emptyList();
    }

    /**
     * Copies the observed temperature and icon from the summary with a matching API key onto each
     * saved location, mutating and returning the same list. Locations with no key or no match keep
     * their values. If two summaries share a key, the later one wins because it overwrites the map
     * entry. Null summaries leave the list untouched.
     */
    private List<Location> updateSummaries(
            List<Location> savedLocations, LocationSummaries locationSummaries) {

        if (locationSummaries != null && locationSummaries.locationSummaries() != null) {
            Logger.logInfo(this.getClass().getSimpleName(), "updateLocationSummaryInfo() summaryLocations: %d", locationSummaries.locationSummaries().size());

            Map<String, LocationSummary> summaryMap = new HashMap<>();
            for (LocationSummary locationSummary : locationSummaries.locationSummaries()) {
                summaryMap.put(locationSummary.apiKey(), locationSummary);
            }

            for (Location location : savedLocations) {
                String apiKey = location.getApiKey();
                if (TextUtils2.isNotEmpty(apiKey)) {
                    LocationSummary locationSummary = summaryMap.get(apiKey);
                    if (locationSummary != null) {
                        location.setCurrentTemp(locationSummary.observedTemperature())
                                .setForecastIcon(locationSummary.resolveIcon());
                    }
                }
            }
        }

        return savedLocations;
    }

    /**
     * Fills an existing Location from a weather response and reports it to the widget, or throws.
     * Failures are checked in order: a 404 with selected set becomes ApiException
     * FAILED_TO_LOCATE, any other non-2xx becomes HttpException, and a 2xx with a null location
     * becomes UnknownError. For example, a 404 on an unselected refresh gives HttpException.
     */
    private static Location buildWeatherLocation(
            Location location,
            Response<WeatherResult> response,
            boolean selected) {
        if (response.isSuccessful() && location != null) {
            WeatherResult result = response.body();
            ForecastData forecastData = result != null
                    ? result.data()
                    : null;

            Headers headers = response.headers();

            String receivedAt = headers.get("x-response-received");
            // Each flag is true only when its header is exactly the string true; a missing header
            // or any other value reads as false.
            boolean isCached = String.valueOf(true).equals(headers.get("x-is-cached"));
            boolean hadConnection = String.valueOf(true).equals(headers.get("x-had-connection"));
            boolean isApiDown = String.valueOf(true).equals(headers.get("x-api-down"));

            // A present header must be a date-time string Joda can parse, or the constructor
            // throws; a missing or empty header means no received time.
            DateTime responseReceivedAt = TextUtils2.isNotEmpty(receivedAt) ? new DateTime(receivedAt) : null;

            CacheControl cacheSettings = CacheControl.parse(headers);
            // maxAgeSeconds is -1 when there is no max-age directive, and the clamp maps that to 0
            // ms; e.g. max-age=600 gives 600000 ms.
            long forecastDurationMs = TimeUnit.SECONDS.toMillis(Math.max(0, cacheSettings.maxAgeSeconds()));
            Logger.logVerbose(LocationBroker.class.getSimpleName(), "mapWeatherDataResponse(success: %s, receivedAt: %s, maxAge: %d, isCached: %s)",
                    response.isSuccessful(), responseReceivedAt, forecastDurationMs, isCached);

            // setModules is called even when forecastData is null, on every successful response.
            location.setModules(ForecastModuleBroker.buildModules(forecastData, responseReceivedAt, isCached, hadConnection, isApiDown, location),
                    responseReceivedAt, forecastDurationMs);

            // Key, name, icon and temperature change only when the body has data; otherwise the
            // earlier values stay.
            if (forecastData != null) {
                location.setApiKey(forecastData.apiKey())
                        .setForecastName(forecastData.forecastName())
                        .setForecastIcon(ForecastModuleBroker.getCurrentIcon(forecastData))
                        .setCurrentTemp(ForecastModuleBroker.getTemperature(forecastData));
            }


            Observation<Double> temperature = ForecastModuleBroker.buildTemperature(forecastData != null ? forecastData.observationData() : null,
                    forecastData != null ? forecastData.expectedSensors() : null);
            // The widget is told after the fields above are set, so it receives the updated
            // location together with the observed temperature.
            MetWidgetProvider.onLocationUpdated(App.getSharedInstance(), selected, location, temperature);
        } else {
            if (selected && response.code() == 404) {
                throw new ApiException(ErrorCode.FAILED_TO_LOCATE, null, null, false, null, null);
            }
            else if (!response.isSuccessful()) {
                throw new HttpException(response);
            }
            else {
                throw new UnknownError("Location is null");
            }
        }
        return location;
    }

    /**
     * Unwraps both optionals into a Pair, zone warnings first and national second, with null
     * standing for an absent module.
     */
    private static Pair<WarningModule, WarningModule> pairPartitions(Optional<WarningModule> trailingWarnings,
                                                                     Optional<WarningModule> nationalWarnings) {
        return new Pair<>(trailingWarnings.isPresent()
                ? trailingWarnings.get()
                : null,
                nationalWarnings.isPresent()
                ? nationalWarnings.get()
                : null);
    }

    /**
     * Any error becomes empty summaries, so this Single doesn't fail and refreshSummaries then
     * changes nothing.
     */
    public Single<LocationSummaries> fetchAllLocations() {
        return locationService.getAllLocations()
                .onErrorReturn(LocationBroker::allLocationsError);
    }

    public Single<Optional<LocationWrapper>> fetchLocationInfo(GeoPoint coordinate) {
        // Requests with the rounded coordinate, as the weather calls do; a non-2xx status fails
        // the Single through toLocationInfo.
        GeoPoint rounded = coordinate.rounded();
        return locationService.getLocationInfo(rounded.getLatitude(), rounded.getLongitude())
                .map(LocationBroker::toLocationInfo);
    }

    public Single<Optional<WarningModule>> fetchWarnings(String filename) {
        Single<LocationWarnings> source = filename == null
                ? locationService.getNationalWarnings()
                : locationService.getWarnings(filename);

        // The fallback sits before mapWarnings, so it covers the request and the Optional wrap but
        // not errors raised while building the module.
        return source.map(Optional::from)
                .onErrorReturn(e -> warningsFallback(filename, e))
                .map(warningModuleOptional -> mapWarnings(filename, warningModuleOptional));
    }

    public Single<Optional<RadarModule>> fetchLocalRainRadar(String url) {
        return locationService.getLocalRainRadar(url)
                .map(LocationBroker::toLocalRainRadar);
    }

    public Single<Optional<RadarModule>> fetch3DayRainRadar() {
        return locationService.get3DayRainRadar()
                .map(LocationBroker::toRainRadar);
    }

    public Single<List<LocationDto>> searchLocations(String query) {
        // Queries shorter than the configured minimum return an empty list without a request; e.g.
        // with a minimum of 3, "ab" returns nothing. query must not be null.
        if (query.length() < App.getSharedInstance().getConfig().getMinItems()) {
            return Single.just(Collections.emptyList());
        }

        // Any request or parsing error is logged and becomes an empty list, the same result as no
        // matches.
        return locationService.findLocations(query)
                .map(LocationBroker::extractLocations)
                .onErrorReturn(e -> searchFallback(query, e));
    }

    public Single<Location> fetchWeather(GeoPoint coordinate, boolean selected) {
        // Only selected fetches announce a start, with no location yet. Errors are reported as
        // selected whatever this flag says, because handleWeatherError passes true.
        if (selected) {
            // notify of update start
            MetWidgetProvider.onLocationUpdateStart(App.getSharedInstance(), true, null);
        }

        GeoPoint point = coordinate.rounded();
        return locationService.getWeatherData(point.getLatitude(), point.getLongitude())
                .map(response -> LocationBroker.toLocation(point, response))
                .doOnError(LocationBroker::handleWeatherError);
    }

    public Single<Location> refreshWeather(Location location, boolean selected, boolean notify) {
        // Every refresh feeds the throttled subject, so it may also trigger a national warnings
        // fetch.
        requestSubject.onNext(Boolean.TRUE);

        if (notify) {
            // notify of update start
            MetWidgetProvider.onLocationUpdateStart(App.getSharedInstance(), selected, location);
        }

        GeoPoint point = location.getGeo()
                .rounded();
        // Unlike fetchWeather, this fills the caller's Location in place, and the caller's
        // selected flag decides both the 404 case and the error report.
        return locationService.getWeatherData(point.getLatitude(), point.getLongitude())
                .map((Response<WeatherResult> weatherResult) -> LocationBroker.mapWeatherResponse(location, selected, weatherResult))
                .doOnError(throwable -> LocationBroker.handleRefreshError(location, selected, throwable));
    }

    public Single<List<Location>> refreshSummaries(List<Location> savedLocations) {
        Logger.logDebug(getClass().getSimpleName(), "updateLocationSummaryInfo()");

        // The saved locations are mutated in place. A failed summaries request leaves them as they
        // were, since fetchAllLocations substitutes empty summaries.
        return fetchAllLocations()
                .map(locationSummaries -> updateSummaries(savedLocations, locationSummaries));
    }

    /** Fetches the default module order and hands it to the module order manager. */
    public void loadModuleOrder() {
        // onErrorComplete drops any error, so on failure the manager isn't called. The result is
        // handled on the main thread, and the subscription isn't kept.
        locationService.getModuleOrder()
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorComplete()
                .subscribe(ModuleOrderManager::syncPersistedModuleOrder);
    }

    private static Optional<RadarModule> toRainRadar(ImageSetDto imageSet) {
        // Wraps the built radar module in Optional; toLocalRainRadar below does the same for the
        // local endpoint.
        return Optional.from(ForecastModuleBroker.buildRadar(imageSet));
    }

    private static Optional<RadarModule> toLocalRainRadar(ImageSetDto imageSet) {
        return Optional.from(ForecastModuleBroker.buildRadar(imageSet));
    }

    public Single<Location> fetchLocationWeather(GeoPoint geo) {
        // Fetches without the start notification, but errors still reach the widget as selected.
        return fetchWeather(geo, false);
    }

    public Single<Location> refreshLocationWith(Location location, boolean selected) {
        // Refreshes without the start notification.
        return refreshWeather(location, selected, false);
    }

    public Single<Location> refreshLocation(Location location) {
        // Neither selected nor notified, so a 404 gives HttpException rather than
        // FAILED_TO_LOCATE.
        return refreshLocationWith(location, false);
    }

    /**
     * Both sources turn request failures into empty results, so the zip still emits a pair when
     * one request fails.
     */
    public Single<Pair<WarningModule, WarningModule>> combinedWarnings(String filename) {
        // the zone partition filename might be null; the national warnings are always requested
        return Single.zip(filename != null ? fetchWarnings(filename) : Single.just(Optional.empty()),
                fetchWarnings(null), // fetch national warnings
                LocationBroker::pairPartitions); // pair the output together
    }

    /**
     * Logs the error and yields empty summaries (RxJava 3 takes no null), so nothing is applied.
     */
    private static LocationSummaries allLocationsError(Throwable e) {
        Logger.logError(LocationBroker.class.getSimpleName(), e, "getAllLocations()");
        return LocationSummaries.create(Collections.emptyList());
    }

    private static Location mapWeatherResponse(Location location, boolean selected, Response<WeatherResult> weatherResult) {
        // Reorders the arguments for buildWeatherLocation.
        return buildWeatherLocation(location, weatherResult, selected);
    }

    private static void handleWeatherError(Throwable throwable) {
        reportWeatherError(null, throwable, true);
    }

    private static void handleRefreshError(Location location, boolean selected, Throwable throwable) {
        reportWeatherError(location, throwable, selected);
    }

    private static void reportWeatherError(Location location, Throwable throwable, boolean selected) {
        // location is null for errors from fetchWeather, which has no Location yet.
        MetWidgetProvider.reportLocationUpdateError(App.getSharedInstance(), selected, location, throwable);
    }
}

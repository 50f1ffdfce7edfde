/*
 * Declares the Retrofit HTTP endpoints that LocationBroker calls, each returning an RxJava Single
 * that sends its request when subscribed. National data uses fixed paths, while search and
 * coordinate endpoints fill path segments from their arguments.
 */
package com.lanvolix.kryten.service;

import com.lanvolix.kryten.service.dto.ImageSetDto;
import com.lanvolix.kryten.service.dto.LocationSummaries;
import com.lanvolix.kryten.service.dto.LocationWarnings;
import com.lanvolix.kryten.service.dto.LocationWrapper;
import com.lanvolix.kryten.service.dto.Hint;
import com.lanvolix.kryten.service.dto.SearchResultDto;
import com.lanvolix.kryten.service.dto.WeatherResult;

import io.reactivex.rxjava3.core.Single;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Url;

public interface LocationService {
    @GET("mobile/nz/warnings/nz")
    Single<LocationWarnings> getNationalWarnings();

    @GET("mobile/nz/forecastCharts/3dayRain")
    Single<ImageSetDto> get3DayRainRadar();

    @GET("mobile/nz/forecasts/summary")
    Single<LocationSummaries> getAllLocations();

    @GET("mobile/nz/location/geo-name/nz/search/{query}")
    Single<SearchResultDto> findLocations(@Path("query") String query);

    @GET("mobile/nz/defaultModuleOrder")
    Single<List<Hint>> getModuleOrder();

    /**
     * No path is fixed here: the caller's string is the request URL, resolved against the Retrofit
     * base URL when it is relative.
     */
    @GET
    Single<ImageSetDto> getLocalRainRadar(@Url String url);

    @GET
    Single<LocationWarnings> getWarnings(@Url String url);

    /**
     * Wrapped in Response, so a non-2xx status arrives as a value with its code and headers
     * instead of failing the Single; LocationBroker checks isSuccessful itself.
     */
    @GET("mobile/nz/locationInfo/{lat}/{lng}")
    Single<Response<LocationWrapper>> getLocationInfo(@Path("lat") double lat, @Path("lng") double lng);

    @GET("mobile/nz/weatherData/{lat}/{lng}")
    Single<Response<WeatherResult>> getWeatherData(@Path("lat") double lat, @Path("lng") double lng);
}

package com.lanvolix.kryten.service;

import com.lanvolix.kryten.service.dto.ImageSetDto;
import com.lanvolix.kryten.service.dto.LocationSummaries;
import com.lanvolix.kryten.service.dto.LocationWarnings;
import com.lanvolix.kryten.service.dto.LocationWrapper;
import com.lanvolix.kryten.service.dto.ModuleOrderItem;
import com.lanvolix.kryten.service.dto.SearchResultDto;
import com.lanvolix.kryten.service.dto.WeatherResult;

import io.reactivex.rxjava3.core.z_2;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Url;

public interface LocationService {
    @GET("mobile/nz/warnings/nz")
    z_2<LocationWarnings> getNationalWarnings();

    @GET("mobile/nz/forecastCharts/3dayRain")
    z_2<ImageSetDto> get3DayRainRadar();

    @GET("mobile/nz/forecasts/summary")
    z_2<LocationSummaries> getAllLocations();

    /**
     * Retrofit URL-encodes the query before substituting it, so characters such as spaces stay
     * inside one path segment.
     */
    @GET("mobile/nz/location/geo-name/nz/search/{query}")
    z_2<SearchResultDto> findLocations(@Path("query") String query);

    @GET("mobile/nz/defaultModuleOrder")
    z_2<List<ModuleOrderItem>> getModuleOrder();

    @GET
    z_2<ImageSetDto> getLocalRainRadar(@Url String url);

    @GET
    z_2<LocationWarnings> getWarnings(@Url String url);

    /**
     * These replies are wrapped in Response so non-2xx replies arrive with their status code and
     * headers rather than as errors. The broker reads both.
     */
    @GET("mobile/nz/locationInfo/{lat}/{lng}")
    z_2<Response<LocationWrapper>> getLocationInfo(@Path("lat") double lat, @Path("lng") double lng);

    @GET("mobile/nz/weatherData/{lat}/{lng}")
    z_2<Response<WeatherResult>> getWeatherData(@Path("lat") double lat, @Path("lng") double lng);
}

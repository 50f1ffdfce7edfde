package com.lanvolix.kryten.model;

/**
 * Marker interface shared by weather model types; declares no members.
 */
public interface WeatherItem {
}

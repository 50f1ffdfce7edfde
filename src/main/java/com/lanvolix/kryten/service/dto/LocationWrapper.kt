/*
 * Holds an optional LocationInfo, so a response can carry no location; Jackson builds it as a
 * LocationInfoResultDto.
 */
package com.lanvolix.kryten.service.dto

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

abstract class LocationWrapper {

    abstract val location: LocationInfo?

    companion object {
        // A null or absent location key leaves location null.
        @JsonCreator
        @JvmStatic
        fun create(
            @JsonProperty("location") location: LocationInfo?
        ): LocationWrapper = LocationInfoResultDto(location)
    }
}

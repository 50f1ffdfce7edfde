/*
 * Describes a location by id and name, together with the SubscriptionTags that tagFor uses to pick
 * notification tags; Jackson builds a LocationInfoDto.
 */
package com.lanvolix.kryten.service.dto

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

abstract class LocationInfo {
    abstract val id: String
    abstract val name: String
    abstract val subscriptionTags: SubscriptionTags

    companion object {
        /**
         * subscriptionTags is built through SubscriptionTags.create, and all three parameters are
         * declared non-null.
         */
        @JsonCreator
        @JvmStatic
        fun create(
            @JsonProperty("id") id: String,
            @JsonProperty("name") name: String,
            @JsonProperty("subscriptionTags") subscriptionTags: SubscriptionTags
        ): LocationInfo = LocationInfoDto(id, name, subscriptionTags)
    }
}

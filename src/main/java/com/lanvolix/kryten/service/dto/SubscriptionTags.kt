/*
 * Holds the two subscription tag strings that tagFor selects between; Jackson builds a
 * SubscriptionTagsValue.
 */
package com.lanvolix.kryten.service.dto

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

abstract class SubscriptionTags {
    abstract val weatherRed: String
    abstract val fireDangerExtreme: String

    companion object {
        /**
         * The parameter names differ from the property names, but the JsonProperty keys match the
         * properties, and both parameters are declared non-null.
         */
        @JsonCreator
        @JvmStatic
        fun create(
            @JsonProperty("weatherRed") weatherRedTag: String,
            @JsonProperty("fireDangerExtreme") fireExtremeTag: String
        ): SubscriptionTags = SubscriptionTagsValue(weatherRedTag, fireExtremeTag)
    }
}

/*
 * Models one entry of a section's content, which Jackson builds as a
 * CommuteForecastCategorySectionDto; each subTitle element is made through StatusText.create.
 */
package com.lanvolix.kryten.service.dto

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

abstract class CommuteForecastCategorySection {
    abstract val title: String?
    abstract val subTitle: List<StatusText>?
    abstract val timeOffset: String?
    abstract val longMessage: String?

    companion object {
        // Every parameter is nullable, so JSON missing any of these keys still yields an object
        // with those fields null, and timeOffset is kept as a raw string without parsing.
        @JsonCreator
        @JvmStatic
        fun create(
            @JsonProperty("title") title: String?,
            @JsonProperty("subTitle") subTitle: List<StatusText>?,
            @JsonProperty("timeOffset") timeOffset: String?,
            @JsonProperty("longMessage") longMessage: String?
        ): CommuteForecastCategorySection =
            CommuteForecastCategorySectionDto(title, subTitle, timeOffset, longMessage)
    }
}

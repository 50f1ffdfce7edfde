/*
 * Pairs a state string with display text for the subtitles of CommuteForecastCategorySection;
 * Jackson builds a SectionSubtitleValue.
 */
package com.lanvolix.kryten.service.dto

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

abstract class StatusText {
    abstract val state: String?
    abstract val text: String?

    companion object {
        // state is kept as a free-form string and is not checked against any fixed set.
        @JsonCreator
        @JvmStatic
        fun create(
            @JsonProperty("state") state: String?,
            @JsonProperty("text") text: String?
        ): StatusText = SectionSubtitleValue(state, text)
    }
}

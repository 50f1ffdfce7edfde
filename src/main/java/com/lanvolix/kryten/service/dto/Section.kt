package com.lanvolix.kryten.service.dto

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

abstract class Section {
    abstract val sectionTitle: String?
    abstract val sectionContent: List<Period2>?

    companion object {
        // Each sectionContent entry is built through Period2.create, and both fields may be null.
        @JsonCreator
        @JvmStatic
        fun create(
            @JsonProperty("sectionTitle") sectionTitle: String?,
            @JsonProperty("sectionContent") sectionContent: List<Period2>?
        ): Section =
            CommuteForecastCategorySectionList(sectionTitle, sectionContent)
    }
}

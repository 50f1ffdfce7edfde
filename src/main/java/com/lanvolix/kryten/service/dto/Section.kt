/*
 * Groups titled content for a Category; Jackson builds each one as a
 * CommuteForecastCategorySectionList.
 */
package com.lanvolix.kryten.service.dto

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Category.sections holds these, so the nesting runs Feed, then Category, then Section, then
 * CommuteForecastCategorySection, then StatusText.
 */
abstract class Section {
    abstract val sectionTitle: String?
    abstract val sectionContent: List<CommuteForecastCategorySection>?

    companion object {
        // Each sectionContent entry is built through CommuteForecastCategorySection.create, and both fields may be null.
        @JsonCreator
        @JvmStatic
        fun create(
            @JsonProperty("sectionTitle") sectionTitle: String?,
            @JsonProperty("sectionContent") sectionContent: List<CommuteForecastCategorySection>?
        ): Section =
            CommuteForecastCategorySectionList(sectionTitle, sectionContent)
    }
}

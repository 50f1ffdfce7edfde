/*
 * Models one heading-led block inside a Card, which Jackson builds as a GenericModuleSectionDto;
 * each of its paragraphs holds RichText lines through GenericModuleSectionParagraph.create.
 */
package com.lanvolix.kryten.service.dto

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

abstract class GenericModuleSection {
    abstract val heading: RichText
    abstract val icon: String?
    abstract val paragraphs: List<GenericModuleSectionParagraph>?

    companion object {
        // heading is the only parameter declared non-null; icon and paragraphs may be absent.
        @JsonCreator
        @JvmStatic
        fun create(
            @JsonProperty("heading") heading: RichText,
            @JsonProperty("icon") icon: String?,
            @JsonProperty("paragraphs") paragraphs: List<GenericModuleSectionParagraph>?
        ): GenericModuleSection = GenericModuleSectionDto(heading, icon, paragraphs)
    }
}

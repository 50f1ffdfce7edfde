/*
 * Wraps the ordered RichText lines of one paragraph; Jackson builds it as a
 * GenericModuleSectionParagraphDto.
 */
package com.lanvolix.kryten.service.dto

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

abstract class GenericModuleSectionParagraph {
    abstract val lines: List<RichText>

    companion object {
        // lines is declared non-null, though the list may be empty.
        @JsonCreator
        @JvmStatic
        fun create(
            @JsonProperty("lines") lines: List<RichText>
        ): GenericModuleSectionParagraph = GenericModuleSectionParagraphDto(lines)
    }
}

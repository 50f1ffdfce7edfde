/*
 * Carries one piece of styled content, markdown text plus colour, link and image strings, all
 * nullable; Jackson builds each one as a MarkdownDto.
 */
package com.lanvolix.kryten.service.dto

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

abstract class RichText {
    abstract val markdown: String?
    abstract val colour: String?
    abstract val link: String?
    abstract val image: String?

    companion object {
        // This factory also serves card footers, section headings, paragraph lines, feed
        // attribution and category messages.
        @JsonCreator
        @JvmStatic
        fun create(
            @JsonProperty("markdown") markdown: String?,
            @JsonProperty("colour") colour: String?,
            @JsonProperty("link") link: String?,
            @JsonProperty("image") image: String?
        ): RichText = MarkdownDto(markdown, colour, link, image)
    }
}

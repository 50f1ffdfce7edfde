/*
 * Holds a link's label, target and url as plain nullable strings; Jackson builds it as a LinkDto.
 */
package com.lanvolix.kryten.service.dto

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

abstract class Link {
    abstract val label: String?
    abstract val target: String?
    abstract val url: String?

    companion object {
        // Nothing here checks the url, so any string or null passes through.
        @JsonCreator
        @JvmStatic
        fun create(
            @JsonProperty("label") label: String?,
            @JsonProperty("target") target: String?,
            @JsonProperty("url") url: String?
        ): Link = LinkDto(label, target, url)
    }
}

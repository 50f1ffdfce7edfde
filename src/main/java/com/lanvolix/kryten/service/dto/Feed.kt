/*
 * Sits at the top of the feed model: Jackson builds a FeedImpl, and nested values come from the
 * create factories of RichText, Link and Category, which in turn pull in Section and its entries.
 */
package com.lanvolix.kryten.service.dto

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

abstract class Feed {
    abstract val attribution: RichText?
    abstract val name: String?
    abstract val tag: String?
    abstract val title: String?
    abstract val link: Link?
    abstract val categories: List<Category>?

    companion object {
        // All six parameters are nullable, so a partial feed still deserializes.
        @JsonCreator
        @JvmStatic
        fun create(
            @JsonProperty("attribution") attribution: RichText?,
            @JsonProperty("name") name: String?,
            @JsonProperty("tag") tag: String?,
            @JsonProperty("title") title: String?,
            @JsonProperty("link") link: Link?,
            @JsonProperty("categories") categories: List<Category>?
        ): Feed =
            FeedImpl(attribution, name, tag, title, link, categories)
    }
}

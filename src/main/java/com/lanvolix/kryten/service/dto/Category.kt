/*
 * Lets Jackson build each feed category as a CommuteForecastCategoryDtoImpl; every field is
 * nullable, so absent keys leave those fields null.
 */
package com.lanvolix.kryten.service.dto

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

abstract class Category {
    abstract val icon: String?
    abstract val message: RichText?
    abstract val sections: List<Section>?
    abstract val title: String?

    companion object {
        // The parameter order differs from the property order above, which is harmless because
        // Jackson matches arguments by their JsonProperty names, not by position.
        @JsonCreator
        @JvmStatic
        fun create(
            @JsonProperty("message") message: RichText?,
            @JsonProperty("icon") icon: String?,
            @JsonProperty("title") title: String?,
            @JsonProperty("sections") sections: List<Section>?
        ): Category = CommuteForecastCategoryDtoImpl(message, icon, title, sections)
    }
}

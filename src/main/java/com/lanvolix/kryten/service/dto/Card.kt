/*
 * Describes the card shape Jackson reads; every incoming card becomes a GenericModuleDto, with its
 * sections and footer built by their own types' create factories.
 */
package com.lanvolix.kryten.service.dto

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

abstract class Card {
    abstract val id: String
    abstract val title: String
    abstract val description: String?
    abstract val sections: List<GenericModuleSection>
    abstract val footer: RichText

    companion object {
        /**
         * Jackson calls this for each card object; description is the only parameter declared
         * nullable, so the other four are expected in the JSON.
         */
        @JsonCreator
        @JvmStatic
        fun create(
            @JsonProperty("id") id: String,
            @JsonProperty("title") title: String,
            @JsonProperty("description") description: String?,
            @JsonProperty("sections") sections: List<GenericModuleSection>,
            @JsonProperty("footer") footer: RichText
        ): Card = GenericModuleDto(id, title, description, sections, footer)
    }
}

/*
 * Models a hint with an id, a title and an optional description; Jackson turns each one into a
 * ModuleOrderItemDto.
 */
package com.lanvolix.kryten.service.dto

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

abstract class Hint {
    abstract val id: String
    abstract val title: String
    abstract val description: String?

    companion object {
        // Takes the same three fields as Card's id, title and description, but has no sections or
        // footer.
        @JsonCreator
        @JvmStatic
        fun create(
            @JsonProperty("id") id: String,
            @JsonProperty("title") title: String,
            @JsonProperty("description") description: String?
        ): Hint = ModuleOrderItemDto(id, title, description)
    }
}

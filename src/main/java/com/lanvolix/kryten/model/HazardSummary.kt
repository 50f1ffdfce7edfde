/*
 * Hazard record built by Jackson from the JSON properties id, title and description; only
 * description may be null. toString prints the three values as {id=..., title=...,
 * description=...}.
 */
package com.lanvolix.kryten.model

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

class HazardSummary @JsonCreator constructor(@param:JsonProperty("id") @field:JsonProperty("id") val id: String, @param:JsonProperty("title") @field:JsonProperty("title") var title: String, @param:JsonProperty("description") @field:JsonProperty("description") var description: String?) {

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("{")
        sb.append("id").append("=").append(id)
        sb.append(", ").append("title").append("=").append(title)
        sb.append(", ").append("description").append("=").append(description)
        sb.append("}")
        return sb.toString()
    }

    companion object {

    }

}

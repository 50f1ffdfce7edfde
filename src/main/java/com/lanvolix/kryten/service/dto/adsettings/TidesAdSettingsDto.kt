/*
 * Immutable TidesAdSettings that Jackson builds through the annotated constructor, binding the
 * JSON keys "enabled" and "sizes". A key that is absent leaves its field null. Equality and
 * hashing compare both fields by value.
 */
package com.lanvolix.kryten.service.dto.adsettings

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

class TidesAdSettingsDto @JsonCreator constructor(
    @param:JsonProperty("enabled") override val enabled: Boolean?,
    @param:JsonProperty("sizes") override val sizes: List<AdSize>?
) : TidesAdSettings {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TidesAdSettingsDto) return false

        if (enabled != other.enabled) return false
        if (sizes != other.sizes) return false

        return true
    }

    /**
     * Nulls hash as 0, so with both fields null the result is 0 * 31 + 0 = 0.
     */
    override fun hashCode(): Int {
        var result = enabled?.hashCode() ?: 0
        result = 31 * result + (sizes?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "TidesAdSettingsDto(enabled=$enabled, sizes=$sizes)"
    }
}

/*
 * Models the rows of a tides list as a closed set: a text label, a drop placeholder at a given
 * position, an empty marker, and a location row with up to two tide readings.
 */
package com.lanvolix.kryten.ui.module.tides

import com.lanvolix.kryten.service.dto.TidesDto
import org.joda.time.DateTime

sealed interface TideRow {

    data class Label(
        val label: CharSequence
    ) : TideRow

    data class DropPlaceholder(
        val position: Int
    ) : TideRow

    object Empty : TideRow

    data class Location(
        val primary: String,
        val isDraggable: Boolean,
        val showTideInfo: Boolean,
        val firstTideType: TidesDto.TideType,
        val firstTideTime: DateTime?,
        val firstTideHeight: String?,
        val secondTideType: TidesDto.TideType,
        val secondTideTime: DateTime?,
        val secondTideHeight: String?,
        val isClickable: Boolean,
    ) : TideRow {
        /**
         * Declared outside the constructor, so it is left out of the data-class equals, hashCode
         * and copy; a copied Location starts with no handler.
         */
        var onClick: ((Location) -> Unit)? = null
    }
}

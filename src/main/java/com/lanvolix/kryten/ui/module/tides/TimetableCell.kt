/*
 * Represents one timetable cell as either a tide entry or a placeholder marker.
 */
package com.lanvolix.kryten.ui.module.tides

import com.lanvolix.kryten.model.module.TidesModule

sealed interface TimetableCell {

    data class Entry(
        val entry: TidesModule.TideEntry
    ) : TimetableCell

    object Placeholder : TimetableCell
}

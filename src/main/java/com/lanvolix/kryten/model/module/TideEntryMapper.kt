/*
 * Converts one dto tide into a module tide entry tagged with the dto's location, returning null
 * when the tide has no time.
 */
package com.lanvolix.kryten.model.module

import com.lanvolix.kryten.service.dto.TidesDto

internal class TideEntryMapper(private val dto: TidesDto) : (TidesDto.TideEntry) -> TidesModule.TideEntry? {
    override fun invoke(tide: TidesDto.TideEntry): TidesModule.TideEntry? {
        val time = tide.time ?: return null
        return TidesModule.TideEntry.create(dto.location, tide.type, tide.height, time)
    }
}

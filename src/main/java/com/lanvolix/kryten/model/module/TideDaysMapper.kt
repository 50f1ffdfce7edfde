/*
 * Maps one day's tides lazily to module tide entries, dropping any that TideEntryMapper rejects;
 * it keeps the whole dto for its location.
 */
package com.lanvolix.kryten.model.module

import com.lanvolix.kryten.service.dto.TidesDto

internal class TideDaysMapper(private val dto: TidesDto) : (TidesDto.TidesDay) -> Sequence<TidesModule.TideEntry> {
    override fun invoke(day: TidesDto.TidesDay): Sequence<TidesModule.TideEntry> {
        return day.tides
            .asSequence()
            .mapNotNull(TideEntryMapper(dto))
    }
}

/*
 * Flattens every day in one TidesDto into a single lazy sequence of tide entries, handing each day
 * to TideDaysMapper.
 */
package com.lanvolix.kryten.model.module

import com.lanvolix.kryten.service.dto.TidesDto

internal object TideDayMapper : (TidesDto) -> Sequence<TidesModule.TideEntry> {
    override fun invoke(dto: TidesDto): Sequence<TidesModule.TideEntry> {
        return dto.days
            .asSequence()
            .flatMap(TideDaysMapper(dto))
    }
}

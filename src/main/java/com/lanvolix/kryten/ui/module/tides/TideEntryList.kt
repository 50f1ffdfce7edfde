/*
 * Acts as a read-only list of tide-type columns that grows itself. Reading an index past the end
 * appends rows until that index exists, each row the next enum type after the previous one,
 * starting from the constructor's type. Every other List member only reflects the rows created so
 * far, so size and iteration change after a far get.
 */
package com.lanvolix.kryten.ui.module.tides

import com.lanvolix.kryten.service.dto.TidesDto
import com.lanvolix.kryten.util.Indexed

internal class TideEntryList(
        private val firstTideType: TidesDto.TideType,
        private val tides: ArrayList<Indexed<TidesDto.TideType>> = ArrayList(6)) : List<Indexed<TidesDto.TideType>> {
    override val size: Int get() = tides.size

    override fun get(index: Int): Indexed<TidesDto.TideType> {
        check(index >= 0)
        // Rows are created on demand, cycling through the tide types after the last existing row
        if (tides.size <= index) {
            var type = tides.lastOrNull()?.value?.let { nextType(it, 1) } ?: firstTideType
            do {
                // Each row stores its own list position as its index.
                tides.add(Indexed(type, tides.size))
                type = nextType(type, 1)
            } while (tides.size <= index)
        }
        return tides[index]
    }

    /**
     * Wraps from the last enum constant back to the first, so every type recurs once per cycle of
     * all constants.
     */
    private fun nextType(type: TidesDto.TideType, step: Int) = TYPES[(type.ordinal + step) % TYPES.size]

    override fun contains(element: Indexed<TidesDto.TideType>) = tides.contains(element)

    override fun containsAll(elements: Collection<Indexed<TidesDto.TideType>>) = tides.containsAll(elements)

    override fun isEmpty() = tides.isEmpty()

    override fun iterator() = tides.iterator()

    override fun indexOf(element: Indexed<TidesDto.TideType>) = tides.indexOf(element)
    override fun lastIndexOf(element: Indexed<TidesDto.TideType>) = tides.lastIndexOf(element)
    override fun listIterator() = tides.listIterator()

    override fun listIterator(index: Int) = tides.listIterator(index)

    override fun subList(fromIndex: Int, toIndex: Int) = tides.subList(fromIndex, toIndex)

    companion object {
        private val TYPES = TidesDto.TideType.values()
    }
}

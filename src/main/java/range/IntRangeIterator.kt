/*
 * Iterates a progression from first to last in steps of step, keeping the next value to return in
 * count. The hasNext flag is worked out once at the start and cleared when last is returned.
 */
package range

import java.util.NoSuchElementException
import kotlin.collections.IntIterator

internal class IntRangeIterator(first: Int, last: Int, private val step: Int) : IntIterator() {
    private val last: Int
    private var hasNext: Boolean
    private var count: Int

    override fun nextInt(): Int {
        val count = count
        // Trace for 1..3 with step 1: the calls return 1, 2 and 3, and the call that returns 3
        // clears hasNext. Any call after that throws.
        if (count == last) {
            if (!hasNext) throw NoSuchElementException()
            hasNext = false
        } else {
            this.count += step
        }
        return count
    }

    override fun hasNext(): Boolean {
        return hasNext
    }

    init {
        this.last = last
        // The range is non-empty when it runs in the direction of the step: first <= last for a
        // positive step, first >= last otherwise.
        hasNext = if (step > 0) first <= last else first >= last
        // For an empty range, count starts at last; hasNext is already false, so nextInt throws at
        // once.
        count = if (!hasNext) this.last else first
    }
}

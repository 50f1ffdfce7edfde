/*
 * An inclusive integer range with step 1. Emptiness, equality and hashing are based on first and
 * last, and a single shared instance serves as the empty range.
 */
package range

class IntRange(start: Int, endInclusive: Int) : IntProgression(start, endInclusive, 1) {
    fun contains(value: Int): Boolean {
        return first <= value && value <= last
    }

    override fun isEmpty(): Boolean {
        return first > last
    }

    override fun equals(other: Any?): Boolean {
        // All empty ranges are equal whatever their bounds, so 5..2 equals 1..0; non-empty ranges
        // must match on both ends.
        return other is IntRange && (isEmpty() && other.isEmpty() || first == other.first && last == other.last)
    }

    override fun hashCode(): Int {
        // Empty ranges share the hash -1 to stay consistent with equals; 2..5 hashes to 31*2+5 =
        // 67.
        return if (isEmpty()) -1 else 31 * first + last
    }

    fun getStart(): Int? {
        return first
    }

    fun getEndInclusive(): Int? {
        return last
    }

    override fun toString(): String {
        return "$first..$last"
    }

    companion object {
        /**
         * 1..0 is empty because first > last.
         */
        private val EMPTY = IntRange(1, 0)
        fun empty(): IntRange {
            return EMPTY
        }
    }
}

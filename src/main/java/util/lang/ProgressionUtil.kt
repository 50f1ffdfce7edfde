package util.lang

/**
 * Returns the last element in the sequence of this numeric progression.
 *
 * @return the last element in this progression,
 *         or the end value if the progression is empty (e.g. [IntRange.EMPTY]).
 */
fun getProgressionLastElement(start: Int, end: Int, step: Int): Int = when {
    // For start 0, end 10 and step 3: 10 - 1 = 9, the last element of 0, 3, 6, 9.
    step > 0 -> if (start >= end) end else end - differenceModulo(end, start, step)
    step < 0 -> if (start <= end) end else end + differenceModulo(start, end, -step)
    else -> throw IllegalArgumentException("Step is zero.")
}

private fun differenceModulo(a: Int, b: Int, c: Int): Int {
	fun mod(a: Int, b: Int): Int {
        val mod = a % b
        // Kotlin's % keeps the dividend's sign, so a negative result is shifted into [0, b).
        return if (mod >= 0) mod else mod + b
    }
	// Reducing each operand first avoids overflow from computing a - b directly.
	return mod(mod(a, c) - mod(b, c), c)
}

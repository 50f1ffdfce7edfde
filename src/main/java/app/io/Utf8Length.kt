@file:JvmName("Utf8Length")

package app.io

/**
 * Returns the number of bytes needed to encode the characters of this string between
 * [beginIndex] (inclusive) and [endIndex] (exclusive) as UTF-8.
 */
fun String.utf8Size(beginIndex: Int = 0, endIndex: Int = length): Long {
    require(beginIndex >= 0) { "beginIndex < 0: $beginIndex" }
    require(endIndex >= beginIndex) { "endIndex < beginIndex: $endIndex < $beginIndex" }
    require(endIndex <= length) { "endIndex > string.length: $endIndex > ${length}" }
    var result = 0L
    var i = beginIndex
    while (i < endIndex) {
        val c = this[i].toInt()
        when {
            // For example, 'A' counts 1, 'é' (0xE9) counts 2, '€' (0x20AC) counts 3, and a valid
            // surrogate pair counts 4.
            c < 0x80 -> {
                result++
            }
            c < 0x800 -> {
                result += 2L
            }
            c < 0xd800 || c > 0xdfff -> {
                result += 3L // (c < 0xd800 || c > 0xdfff)
            }
            else -> {
                // At endIndex there is no next char, so low is 0 and the surrogate counts as
                // unpaired.
                val low = (i + 1).let { if (it < endIndex) this[it].toInt() else 0 }
                // If it is a surrogate pair, count the length of the pair (4) and move on.
                // An unpaired surrogate counts as a single byte.
                if (c > 0xdbff || low < 0xdc00 || low > 0xdfff) {
                    result++
                } else {
                    result += 4L
                    // Skips the low surrogate, which the 4 above already includes.
                    i++
                }
            }
        }
        i++
    }
    return result
}

/*
 * Negated null-or-blank and null-or-empty checks for nullable character sequences.
 */
package app.util2

inline fun CharSequence?.isNotNullOrBlank(): Boolean {
    return !(isNullOrBlank())
}

fun CharSequence?.isNotNullOrEmpty(): Boolean {
    return !(isNullOrEmpty())
}

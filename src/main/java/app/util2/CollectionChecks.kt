/*
 * Null-tolerant checks for array index bounds and non-empty collections.
 */
package app.util2

inline fun <T> Array<T>.isValidIndex(i: Int) = i >= 0 && i <= size - 1

inline fun <T> Collection<T>?.isNotNullOrEmpty() = this?.isEmpty() == false

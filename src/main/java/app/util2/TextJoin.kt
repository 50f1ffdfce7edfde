/*
 * Joins items into one sequence with a separator, an optional per-item prefix and postfix, and a
 * truncation marker after a limit. Separators already present at item edges are removed. Also
 * wraps a value in a weak reference.
 */
package app.util2

import java.lang.ref.WeakReference

fun <T> Iterable<T>.joinToString(
    separator: CharSequence = ", ",
    separatorsToCheckFor: List<CharSequence> = listOf(separator),
    itemPrefix: CharSequence = "",
    itemPostfix: CharSequence = "",
    limit: Int = -1,
    truncated: CharSequence = "...",
    ignoreMode: IgnoreMode = IgnoreMode.BeforeTransform,
    keepLastSeparator: Boolean = false,
    separateTruncated: Boolean = false,
    transform: (T) -> CharSequence = { it?.toString() ?: "" }
): CharSequence {
    val sb = StringBuilder()

    val ignoreBeforeTransform = ignoreMode == IgnoreMode.BeforeTransform
    val ignoreAfterTransform = ignoreMode == IgnoreMode.AfterTransform
    // Longest separators come first, so ", " is stripped before "," can leave a stray space.
    val sortedSeparators = separatorsToCheckFor.sortedWith { s1, s2 -> compareValues(s2.length, s1.length) }

    val list = asIterable().toList()

    val size = list.size

    for ((index, t) in list.withIndex()) {
        // The limit counts original positions, including skipped items. With limit 2, [a, b, c]
        // gives "a, b..." or, with separateTruncated, "a, b, ...".
        if (limit > -1 && index >= limit) {
            if (separateTruncated && sb.isNotEmpty()) {
                sb.append(separator)
            }
            sb.append(truncated)
            break
        }
        if (ignoreBeforeTransform && !t?.toString().isNotNullOrEmpty()) {
            continue
        }
        var item: CharSequence = StringBuilder(itemPrefix).append(transform(t)).append(itemPostfix)
        if (ignoreAfterTransform && item.isEmpty()) {
            continue
        }
        // Strip separators (longest first) from the start and end of the item
        for (s in sortedSeparators) {
            if (item.startsWith(s)) {
                item = item.subSequence(s.length, item.length)
            }
        }

        for (s in sortedSeparators) {
            if (item.endsWith(s)) {
                // With keepLastSeparator set, only the exact separator at the end of the list's
                // final item survives; every other trailing separator is trimmed.
                if (!keepLastSeparator || index < size - 1 || s != separator) {
                    item = item.subSequence(0, item.length - s.length)
                }
            }
        }
        if (sb.isNotEmpty()) {
            sb.append(separator)
        }
        sb.append(item)
    }

    return sb
}

fun <T> weakRef(t: T): WeakReference<T?> {
    return WeakReference(t)
}

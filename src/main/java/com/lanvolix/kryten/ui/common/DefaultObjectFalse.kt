/*
 * Predicate that returns false for any value it is given.
 */
package com.lanvolix.kryten.ui.common

internal object DefaultObjectFalse : (Any) -> Boolean {
    override fun invoke(it: Any): Boolean {
        return false
    }
}

/*
 * A shared, stateless function that does nothing when invoked.
 */
package com.lanvolix.kryten.ui.common

internal object NoOpAction : () -> Unit {

    override fun invoke() {
        // nothing todo
    }
}

/*
 * No-argument callback that does nothing when invoked.
 */
package com.lanvolix.kryten.ui.common

internal object UnitNoOp : () -> Unit {
    override fun invoke() {
    }
}

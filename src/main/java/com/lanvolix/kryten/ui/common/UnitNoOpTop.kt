/*
 * No-argument callback that does nothing when invoked.
 */
package com.lanvolix.kryten.ui.common

internal object UnitNoOpTop : () -> Unit {
    override fun invoke(): Unit {
    }
}

/*
 * Callback that returns false for every KnownError, leaving it unhandled.
 */
package com.lanvolix.kryten.ui.common

import service.exception.KnownError

internal object DefaultErrorFalseModelTop : (KnownError) -> Boolean {
    override fun invoke(it: KnownError): Boolean {
        return false
    }
}

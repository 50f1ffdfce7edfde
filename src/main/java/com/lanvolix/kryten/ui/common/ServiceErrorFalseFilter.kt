/*
 * A shared, stateless predicate that returns false for every KnownError.
 */
package com.lanvolix.kryten.ui.common

import service.exception.KnownError

internal object ServiceErrorFalseFilter : (KnownError) -> Boolean {

    override fun invoke(serviceError: KnownError) = false
}

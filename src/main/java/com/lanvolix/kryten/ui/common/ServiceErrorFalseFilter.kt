package com.lanvolix.kryten.ui.common

import errors.ServiceError

/**
 * Behaves like ServiceErrorFalsePredicate: false for every ServiceError.
 */
internal object ServiceErrorFalseFilter : (ServiceError) -> Boolean {

    override fun invoke(serviceError: ServiceError) = false
}

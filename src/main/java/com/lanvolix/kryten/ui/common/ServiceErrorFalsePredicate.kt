package com.lanvolix.kryten.ui.common

import errors.ServiceError

/**
 * Returns false for every ServiceError, whatever its contents.
 */
internal object ServiceErrorFalsePredicate : (ServiceError) -> Boolean {

    override fun invoke(serviceError: ServiceError) = false
}

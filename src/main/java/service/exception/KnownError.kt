package service.exception

import service.error.ErrorCode

/**
 * An error the app knows how to present: ErrorMapper turns any Throwable into one of these.
 */
open class KnownError(message: String? = null, cause: Throwable? = null) : RuntimeException(message, cause) {

    open fun hasCode(code: ErrorCode): Boolean = false

    fun hasErrorCode(code: ErrorCode): Boolean = hasCode(code)

    fun hasMessage(): Boolean = message != null
}

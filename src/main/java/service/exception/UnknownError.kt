package service.exception

/** Any error that maps to no ErrorCode. */
class UnknownError(message: String?, cause: Throwable?) : KnownError(message, cause) {

    constructor(cause: Throwable) : this(cause.message, cause)

    constructor(message: String) : this(message, null)
}

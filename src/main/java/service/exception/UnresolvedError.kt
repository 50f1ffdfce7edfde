package service.exception

/** An error that ErrorMapper could not resolve to a known error. */
class UnresolvedError(cause: Throwable?, message: String?) : KnownError(message, cause)

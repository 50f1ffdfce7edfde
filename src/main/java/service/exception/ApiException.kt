package service.exception

import service.error.ErrorCode

/**
 * A failure of an API call carrying its ErrorCode. The message is the explicit message if given,
 * else the error message. userFriendly marks a message that can be shown as it is.
 */
class ApiException @JvmOverloads constructor(
    val errorCode: ErrorCode,
    cause: Throwable? = null,
    val errorMessage: String? = null,
    val userFriendly: Boolean = false,
    val explicitMessage: String? = null,
    val details: Any? = null
) : KnownError(explicitMessage ?: errorMessage, cause) {

    override fun hasCode(code: ErrorCode): Boolean = errorCode == code
}

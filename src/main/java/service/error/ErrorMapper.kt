/*
 * Converts any throwable into a KnownError for callers, or into null when there is nothing to
 * report.
 */
package service.error

import app.util.NetworkUtils
import com.lanvolix.kryten.App
import retrofit2.HttpException
import service.exception.ApiException
import service.exception.KnownError
import service.exception.UnknownError
import java.io.IOException

object ErrorMapper {

    @JvmStatic
    fun toKnownError(e: Throwable?): KnownError? = when (e) {
        // already a KnownError, return it
        is KnownError -> e

        // Null maps to null. For other throwables, an ApiException cause takes priority over the
        // outer exception type.
        null -> null

        // if the cause is an ApiException, return the cause
        else
        -> when (val cause = e?.cause) {
            is ApiException -> cause
            else -> when (e) {
                is HttpException -> fromHttpStatus(e.code(), e.message)
                is IOException -> when {
                    // An I/O failure while the device reports a connection counts as a network
                    // error; otherwise it counts as no connection.
                    NetworkUtils.isNetworkConnected(App.getInstance()) ->
                        ApiException(ErrorCode.NETWORK_ERROR, e)
                    else ->
                        ApiException(ErrorCode.NO_CONNECTION, e)
                }
                else -> UnknownError(e)
            }
        }
    }

    private fun fromHttpStatus(code: Int, message: String?): ApiException? = when {
        // For example, status 204 yields null, while 503 yields SERVICE_UNAVAILABLE carrying the
        // exception message.
        code in 200..299 -> null
        else -> ApiException(ErrorCode.SERVICE_UNAVAILABLE, explicitMessage = message)
    }

}

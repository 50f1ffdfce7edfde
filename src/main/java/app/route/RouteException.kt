package app.route

import java.io.IOException

/**
 * Thrown when connecting over a route failed. Later failures are added to the first one as
 * suppressed exceptions.
 */
class RouteException(private val firstConnectException: IOException) : RuntimeException(firstConnectException) {
    /**
     * Equals the first exception until addConnectException records a later one.
     */
    private var lastConnectException = firstConnectException

    /** Adds `e` as a suppressed exception of the first one and records it as the last.  */
    fun addConnectException(e: IOException) {
        // Later failures hang off the first exception, which is also this exception's cause, so
        // one throw reports every attempt.
        firstConnectException.addSuppressed(e)
        lastConnectException = e
    }

    /** Returns the first throwable that triggered this route exception.  */
    fun getFirstConnectException(): IOException = firstConnectException

    /** Returns the last throwable that triggered this route exception.  */
    fun getLastConnectException(): IOException = lastConnectException
}

/*
 * An AsyncTimeout tied to one socket. When the timeout fires, it reports a SocketTimeoutException
 * that chains any cause and closes the socket. Close failures are logged, and an AssertionError is
 * rethrown unless isAndroidSocketNameError recognizes it.
 */
package app.io

import java.io.IOException
import java.net.Socket
import java.net.SocketTimeoutException
import java.util.logging.Level

internal class SocketTimeout(private val socket: Socket) : AsyncTimeout() {

    override fun newTimeoutException(cause: IOException?): IOException {
        val ioe = SocketTimeoutException("timeout")
        if (cause != null) {
            ioe.initCause(cause)
        }
        return ioe
    }

    override fun closeSocket() {
        try {
            socket.close()
        } catch (e: Exception) {
            // A failed close is only logged, so timeout handling continues.
            logger().log(Level.WARNING, "Failed to close timed out socket $socket", e)
        } catch (e: AssertionError) {
            if (isAndroidSocketNameError(e)) {
                // Log the socket as written above, then swallow.
                logger().log(Level.WARNING, "Failed to close timed out socket $socket", e)
            } else {
                throw e
            }
        }
    }
}

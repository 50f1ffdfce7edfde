/*
 * An IOException carrying the ErrorCode that reset a stream.
 */
package http2

import java.io.IOException

class StreamResetException(
    @JvmField val errorCode: ErrorCode
) : IOException("stream was reset: $errorCode")

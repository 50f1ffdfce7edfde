package http2

import app.io.DataSource

/**
 * Callbacks for frames read from an HTTP/2 connection, each keyed by the stream ID the frame
 * belongs to.
 */
interface FrameListener {
    /**
     * Handle a new stream of HTTP request headers.
     *
     * @param streamId the ID of the stream this header frame is associated with.
     */
    fun requestHeaders(streamId: Int, requestHeaders: List<Header>): Boolean

    /**
     * Handle a new stream of HTTP response headers.
     *
     * @param streamId the ID of the stream this header frame is associated with.
     */
    fun responseHeaders(
        streamId: Int,
        responseHeaders: List<Header>,
        inFinished: Boolean
    ): Boolean

    /**
     * Handle a new block of data received.
     *
     * @param streamId the ID of the stream this data frame is associated with.
     */
    fun data(
        streamId: Int,
        source: DataSource,
        length: Int,
        inFinished: Boolean
    ): Boolean

    /**
     * Handle the cancellation of a stream.
     *
     * @param streamId the ID of the stream that is being cancelled.
     * @param errorCode the reason for the cancellation
     */
    fun rstStream(streamId: Int, errorCode: ErrorCode)

    companion object {
        // Shared listener that accepts every frame and keeps no state, so one instance serves
        // every caller.
        @JvmField
        val NONE: FrameListener = NoOpFrameListener()

        /** Accepts every frame and discards any received data. */
        private class NoOpFrameListener : FrameListener {
            override fun requestHeaders(streamId: Int, requestHeaders: List<Header>) = true

            override fun responseHeaders(
                streamId: Int,
                responseHeaders: List<Header>,
                inFinished: Boolean
            ) = true

            // The length payload bytes are skipped here rather than left unread, so the source
            // moves past this frame's data even though nothing uses it.
            override fun data(
                streamId: Int,
                source: DataSource,
                length: Int,
                inFinished: Boolean
            ): Boolean {
                source.skip(length.toLong())
                return true
            }

            override fun rstStream(streamId: Int, errorCode: ErrorCode) {}
        }
    }
}

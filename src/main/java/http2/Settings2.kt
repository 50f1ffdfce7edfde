/*
 * Holds HTTP/2 settings as values indexed by setting id, with a bitfield marking which ids were
 * set. The getters return a stored value only when its bit is set, and a default otherwise.
 */
package http2

class Settings2 {
    private var bitfield: Int = 0
    private val values = IntArray(COUNT)

    fun merge(other: Settings2) {
        for (i in 0 until COUNT) {
            if (other.isSet(i)) set(i, other.valueAt(i))
        }
    }

    operator fun set(id: Int, value: Int): Settings2 {
        // Ids outside 0 until COUNT are ignored without error, and the receiver is returned so
        // calls can be chained.
        if (id >= 0 && id < values.size) {
            bitfield = bitfield or (1 shl id)
            values[id] = value
        }
        return this
    }

    fun isSet(id: Int) = 1 shl id and bitfield != 0

    fun valueAt(id: Int) = values[id]

    /**
     * Each mask is 1 shl the matching constant: 2 for id 1, 128 for id 7, 16 for id 4, 32 for id
     * 5.
     */
    val headerTableSize: Int
        get() = if (2 and bitfield != 0) values[HEADER_TABLE_SIZE] else -1

    val size: Int
        get() = bitfield.countOneBits()

    val initialWindowSize: Int
        get() = if (128 and bitfield != 0) values[INITIAL_WINDOW_SIZE] else 65535

    val maxConcurrentStreams: Int
        get() = if (16 and bitfield != 0) values[MAX_CONCURRENT_STREAMS] else Int.MAX_VALUE

    fun getMaxFrameSize(previous: Int): Int =
        if (32 and bitfield != 0) values[MAX_FRAME_SIZE] else previous

    companion object {
        /** Peer request header table size.  */
        internal const val HEADER_TABLE_SIZE = 1
        /** Peer specified max concurrent streams.  */
        internal const val MAX_CONCURRENT_STREAMS = 4
        /** Peer specified max frame size.  */
        internal const val MAX_FRAME_SIZE = 5
        /** Peer specified initial window size in bytes.  */
        internal const val INITIAL_WINDOW_SIZE = 7
        /** Total number of settings.  */
        private const val COUNT = 10
    }
}

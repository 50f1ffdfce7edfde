/*
 * A read-only byte string spread over several byte arrays, which answers reads, comparisons,
 * hashing, digests and writes by walking the segments through the directory. SegmentLookup.segment
 * maps a byte offset to the index of the segment where a ranged walk begins. Each loop then
 * advances one segment at a time and turns the string offset into a position inside that segment's
 * array. Operations that need contiguous bytes, such as utf8, base64, lowercasing and toString,
 * first copy everything with joinSegments into a plain ByteString, and the hash code is stored
 * through setHashCode once computed.
 */
package app.io

import java.security.MessageDigest
import nh.SegmentLookup

/**
 * An immutable byte string composed of segmented byte arrays. It is implemented as an array of
 * segments, plus a directory in two halves that describes how the segments compose this byte
 * string.
 *
 * The first half of the directory is the cumulative byte count of the corresponding segment. The
 * segment starting at `directory[i - 1]` and ending at `directory[i] - 1` inclusive has offset
 * `directory[i + segments.length]` within `segments[i]`.
 */
class SegmentedByteString(
    @Transient private val segments: Array<ByteArray>,
    @Transient private val directory: IntArray
) : ByteString(EMPTY.data) {

    /**
     * Each text conversion allocates and fills an array of size() bytes before converting.
     */
    override fun utf8(): String = asByteString().utf8()
    override fun base64(): String = asByteString().base64()
    override fun digest(algorithm: String): ByteString {
        val digest = MessageDigest.getInstance(algorithm)
        val segmentsCount = segments.size
        var s = 0
        var segmentOffset = 0
        while (s < segmentsCount) {
            val segmentPos = directory[segmentsCount + s]
            val nextSegmentOffset = directory[s]
            // Worked example: with directory [3, 5, 0, 2], the digest gets 3 bytes of segments[0]
            // from index 0, then 2 bytes of segments[1] from index 2.
            digest.update(segments[s], segmentPos, nextSegmentOffset - segmentOffset)
            segmentOffset = nextSegmentOffset
            s++
        }
        val digestBytes = digest.digest()
        return ByteString(digestBytes)
    }
    override fun hashCode(): Int {
        var result = getHashCode()
        // Zero from getHashCode means no stored value, so a string whose hash really is zero is
        // recomputed on every call.
        if (result == 0) {
            // Equivalent to Arrays.hashCode(this.toByteArray()).
            result = 1
            var s = 0
            val segmentsCount = segments.size
            var segmentOffset = 0
            while (s < segmentsCount) {
                val segmentPos = directory[segmentsCount + s]
                val nextSegmentOffset = directory[s]
                val segment = segments[s]
                var i = segmentPos
                var limit = segmentPos + nextSegmentOffset - segmentOffset
                while (i < limit) {
                    // Bytes are added as signed values, so a byte 0xFF contributes -1.
                    result = result * 31 + segment[i]
                    i++
                }
                segmentOffset = nextSegmentOffset
                s++

            }
            setHashCode(result)
        }
        return result
    }

    /**
     * Any ByteString with the same size and bytes is equal, whether or not it is segmented.
     */
    override fun equals(other: Any?) = when {
        other === this -> true
        other is ByteString &&
                other.size() == size() &&
                rangeEquals(0, other, 0, size()) -> true
        else -> false
    }

    override fun rangeEquals(offset: Int, other: ByteString, otherOffset: Int, byteCount: Int): Boolean {
        // Only this string's range is checked here; bounds on the other side are left to
        // other.rangeEquals.
        if (offset < 0 || offset > size() - byteCount) return false
        var otherOffset = otherOffset
        var limit = offset + byteCount
        var s = SegmentLookup.segment(this, offset)
        var pos = offset
        while (pos < limit) {
            val segmentOffset = if (s == 0) 0 else directory[s - 1]
            val nextSegmentOffset = directory[s]
            val segmentSize = nextSegmentOffset - segmentOffset
            val segmentPos = directory[segments.size + s]
            // The comparison stops at the end of the current segment or the end of the range,
            // whichever comes first. For example, with segmentOffset 3, size 2, pos 4 and limit
            // 10, min(10, 5) - 4 = 1 byte is compared.
            val sharedBytesInSegment = Math.min(limit, segmentOffset + segmentSize) - pos
            // The other string compares its own bytes against this segment's slice, found by
            // adding pos - segmentOffset to the segment's start index.
            if (!other.rangeEquals(otherOffset, segments[s], segmentPos + (pos - segmentOffset), sharedBytesInSegment)) {
                return false
            }

            otherOffset += sharedBytesInSegment
            pos += sharedBytesInSegment
            s++
        }

        return true
    }

    override fun rangeEquals(offset: Int, other: ByteArray, otherOffset: Int, byteCount: Int): Boolean {
        // Both ranges are checked first, so out-of-range input returns false before any bytes are
        // read.
        if (offset < 0 || offset > size() - byteCount ||
            otherOffset < 0 || otherOffset > other.size - byteCount) return false
        var otherOffset = otherOffset
        var limit = offset + byteCount
        var s = SegmentLookup.segment(this, offset)
        var pos = offset
        while (pos < limit) {
            val segmentOffset = if (s == 0) 0 else directory[s - 1]
            val nextSegmentOffset = directory[s]
            val segmentSize = nextSegmentOffset - segmentOffset
            val segmentPos = directory[segments.size + s]
            val sharedBytesInSegment = Math.min(limit, segmentOffset + segmentSize) - pos
            if (!Util.rangeEquals(segments[s], segmentPos + (pos - segmentOffset),
                                  other, otherOffset, sharedBytesInSegment)) {
                return false
            }

            otherOffset += sharedBytesInSegment
            pos += sharedBytesInSegment
            s++
        }

        return true
    }

    /**
     * A full copy is made on each call.
     */
    private fun asByteString() = ByteString(joinSegments())

    override fun toByteArray() = joinSegments()

    /**
     * Appends new Segments to buffer that wrap slices of this string's arrays rather than copied
     * bytes, one per segment touched by the range.
     */
    override fun write(buffer: Buffer, offset: Int, byteCount: Int) {
        var offset = offset
        var limit = offset + byteCount

        // Copy segment references from this onto buffer.
        var s = SegmentLookup.segment(this, offset)
        while (offset < limit) {
            val segmentOffset = if (s == 0) 0 else directory[s - 1]
            val nextSegmentOffset = directory[s]
            val segmentSize = nextSegmentOffset - segmentOffset
            val segmentPos = directory[segments.size + s]
            val sharedBytesInSegment = Math.min(limit, segmentOffset + segmentSize) - offset
            val pos = segmentPos + (offset - segmentOffset)

            val segment = Segment(segments[s], pos, pos + sharedBytesInSegment, true, false)
            // An empty buffer gets the segment as a one-element circular list; otherwise it is
            // pushed after the tail, head.prev.
            if (buffer.head == null) {
                segment.prev = segment
                segment.next = segment
                buffer.head = segment
            } else {
                buffer.head!!.prev!!.push(segment)
            }

            offset += sharedBytesInSegment
            s++
        }
        // The size grows by byteCount once, after all segments are linked.
        buffer.size += byteCount.toLong()
    }

    override fun getByte(pos: Int): Byte {
        // pos is checked against the total length before the segment lookup.
        Util.checkOffsetAndCount(directory[segments.size - 1].toLong(), pos.toLong(), 1)
        val s = SegmentLookup.segment(this, pos)
        val segmentOffset = if (s == 0) 0 else directory[s - 1]
        val segmentPos = directory[segments.size + s]
        // pos - segmentOffset is the index within the segment's used bytes, and adding segmentPos
        // gives the array index.
        return segments[s][pos - segmentOffset + segmentPos]
    }

    /**
     * The last cumulative count is the total length, which needs at least one segment.
     */
    override fun size(): Int = directory[segments.size - 1]

    override fun toLowerCase(): ByteString = asByteString().toLowerCase()

    override fun toString(): String {
        return asByteString().toString()
    }

    /**
     * Returns the field itself, without a copy.
     */
    fun getSegments() = segments

    fun getDirectory() = directory

    /** Returns a copy as a single byte array.  */
    fun joinSegments(): ByteArray {
        // Each segment's slice is copied back to back, so the result has exactly size() bytes.
        val result = ByteArray(size())
        var resultOffset = 0
        val segmentsCount = segments.size
        var s = 0
        var segmentOffset = 0
        while (s < segmentsCount) {
            val segmentPos = directory[segmentsCount + s]
            val nextSegmentOffset = directory[s]
            val segment = segments[s]
            val segmentSize = nextSegmentOffset - segmentOffset
            System.arraycopy(segment, segmentPos, result, resultOffset, segmentSize)
            resultOffset += segmentSize

            segmentOffset = nextSegmentOffset
            s++
        }
        return result
    }
}

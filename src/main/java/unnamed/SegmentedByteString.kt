/*
 * Presents bytes spread over several arrays as one BufferSource. `directory` holds two runs of
 * segments.size ints each. The first run holds each segment's cumulative end offset in the logical
 * string. The second holds each segment's start position inside its own array. Byte access,
 * comparison, hashing, digesting and writing walk the segments using these offsets. Text,
 * normalization, internalArray and serialization work on a flat copy from toByteArray.
 */
package unnamed

import java.security.MessageDigest

class SegmentedByteString(
    @Transient val segments: Array<ByteArray>,
    @Transient val directory: IntArray,
) : BufferSource(BufferSource.EMPTY.rawData()) {
    private fun writeReplace(): Any = toByteString()

    fun toByteString(): BufferSource = BufferSource(toByteArray())

    override fun encodedString(): String = toByteString().encodedString()

    override fun digest(algorithm: String): BufferSource =
        BufferSource(
            MessageDigest.getInstance(algorithm)
                .run {
                    // For each segment, this hashes bytes from the segment's start position. The
                    // length is its end offset minus the previous end offset held in pos.
                    var pos = 0
                    for (s in segments.indices) {
                        val segmentPos = directory[segments.size + s]
                        val nextSegmentOffset = directory[s]
                        update(segments[s], segmentPos, nextSegmentOffset - pos)
                        pos = nextSegmentOffset
                    }
                    digest()
                },
        )

    override fun equals(other: Any?): Boolean =
        when {
            other === this -> true
            other is BufferSource -> {
                // Equality depends only on the bytes, so the same content split differently, or
                // held in one array, compares equal.
                other.size() == size() && rangeEquals(0, other, 0, size())
            }
            else -> false
        }

    /**
     * The last cumulative end offset is the total length.
     */
    override fun computeSize(): Int = directory[segments.size - 1]

    /**
     * A cached value of 0 counts as not yet computed. The hash is then 31*h + byte over every byte
     * in logical order, starting from 1, and it is stored.
     */
    override fun hashCode(): Int =
        cachedHashCode().let { f ->
            if (f != 0) {
                f
            } else {
                var targetIdx = 0
                var pos = 0
                var h = 1
                while (targetIdx < segments.size) {
                    val segmentPos = directory[segments.size + targetIdx]
                    val nextSegmentOffset = directory[targetIdx]
                    val segment = segments[targetIdx]
                    val end = nextSegmentOffset - pos + segmentPos
                    var i = segmentPos
                    while (i < end) {
                        h = 31 * h + segment[i]
                        i++
                    }
                    pos = nextSegmentOffset
                    targetIdx++
                }
                h.also { setCachedHashCode(it) }
            }
        }

    override fun readableString(): String =
        toByteString().readableString()

    override fun internalArray(): ByteArray = toByteArray()

    override fun byteAt(index: Int): Byte {
        arrayRangeCheck(directory[segments.size - 1].toLong(), index.toLong(), 1L)
        val segment = segmentIndex(this, index)
        // Example: a segment of 3 bytes at position 2 and one of 4 bytes at position 0 give
        // directory [3, 7, 2, 0]. For index 5 in segment 1, the offset is 3 and the position is 0,
        // so the byte is segments[1][2].
        val segmentOffset = if (segment == 0) 0 else directory[segment - 1]
        val segmentPos = directory[segments.size + segment]
        return segments[segment][index - segmentOffset + segmentPos]
    }

    override fun rangeEquals(
        index: Int,
        other: BufferSource,
        otherOffset: Int,
        byteCount: Int,
    ): Boolean {
        // Out-of-range requests return false rather than throwing.
        if (index < 0 || index > size() - byteCount) return false

        val indexLimit = index + byteCount
        var otherOffset = otherOffset
        var index = index
        var s = segmentIndex(this, index)
        while (index < indexLimit) {
            val segmentOffset = if (s == 0) 0 else directory[s - 1]
            val nextSegmentOffset = directory[s]
            val segmentSize = nextSegmentOffset - segmentOffset
            val segmentPos = directory[segments.size + s]

            // Each step compares at most the rest of the current segment. In the example above,
            // index 2 with 4 bytes compares segments[0][4] (1 byte), then segments[1][0..2] (3
            // bytes).
            val count = minOf(indexLimit, segmentOffset + segmentSize) - index
            if (!other.rangeEqualsArray(otherOffset, segments[s], segmentPos + (index - segmentOffset), count)) {
                return false
            }

            otherOffset += count
            index += count
            s++
        }

        return true
    }

    override fun rangeEqualsArray(
        index: Int,
        other: ByteArray,
        otherOffset: Int,
        byteCount: Int,
    ): Boolean {
        if (index < 0 || index > size() - byteCount) return false
        // This also rejects ranges that would run past the end of the given array.
        if (otherOffset < 0 || otherOffset > other.size - byteCount) return false

        val indexLimit = index + byteCount
        var otherOffset = otherOffset
        var index = index
        var s = segmentIndex(this, index)
        while (index < indexLimit) {
            val segmentOffset = if (s == 0) 0 else directory[s - 1]
            val nextSegmentOffset = directory[s]
            val segmentSize = nextSegmentOffset - segmentOffset
            val segmentPos = directory[segments.size + s]

            val count = minOf(indexLimit, segmentOffset + segmentSize) - index
            if (!arrayRangeEquals(segments[s], segmentPos + (index - segmentOffset), other, otherOffset, count)) {
                return false
            }

            otherOffset += count
            index += count
            s++
        }

        return true
    }

    override fun toString(): String = toByteString().toString()

    override fun normalized(): BufferSource = toByteString().normalized()

    override fun writeTo(
        buffer: Buffer2,
        index: Int,
        byteCount: Int,
    ) {
        val indexLimit = index + byteCount
        var index = index
        var remaining = byteCount
        var s = segmentIndex(this, index)
        while (remaining > 0) {
            val segmentOffset = if (s == 0) 0 else directory[s - 1]
            val nextSegmentOffset = directory[s]
            val segmentSize = nextSegmentOffset - segmentOffset
            val segmentPos = directory[segments.size + s]

            val partialSegmentSize = minOf(indexLimit, segmentOffset + segmentSize) - index
            val segmentIndex = segmentPos + (index - segmentOffset)

            // Each new Segment gets the segment's own array, with pos and limit marking only the
            // requested window, flagged shared and not owner.
            Segment(
                data = segments[s],
                pos = segmentIndex,
                limit = segmentIndex + partialSegmentSize,
                _shared = true,
                _owner = false,
            ).let { segment ->
                if (buffer.head == null) {
                    // An empty buffer gets a one-segment circular list linked to itself; otherwise
                    // the segment is pushed onto head.prev.
                    segment.prev = segment
                    segment.next = segment.prev
                    buffer.head = segment.next
                } else {
                    buffer.head!!.prev!!.push(segment)
                }
            }
            index += partialSegmentSize
            remaining -= partialSegmentSize
            s++
        }

        // The buffer's size rises once, by the full count, after all segments are linked.
        buffer.size += byteCount
    }

    /**
     * Flattens the segments in order. Each segment copies bytes from its start position into
     * result at resultPos, as many as its end offset exceeds resultPos.
     */
    fun toByteArray(): ByteArray {
        val result = ByteArray(size())
        var resultPos = 0
        for (s in segments.indices) {
            val partitionOffset = directory[segments.size + s]
            val nextPartitionOffset = directory[s]
            copyBytes(
                segments[s],
                result,
                resultPos,
                partitionOffset,
                partitionOffset + (nextPartitionOffset - resultPos),
            )
            resultPos += nextPartitionOffset - resultPos
        }
        return result
    }
}

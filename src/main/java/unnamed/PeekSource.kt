package unnamed

import kotlin.math.min

/**
 * A source that reads the buffered bytes of its upstream without consuming them.
 * It becomes invalid once the upstream source has been read from.
 */
class PeekSource(val upstream: UpstreamSource) : Source {
    val buffer = upstream.buffer
    var segment: Segment? = buffer.head
    var segmentPos = segment?.pos ?: -1
    var closed = false
    var position = 0L

    override fun close() {
        closed = true
    }

    override fun read(sink: Buffer2, byteCount: Long): Long {
        require(byteCount >= 0) { "byteCount < 0: $byteCount" }
        check(!closed) { "closed" }
        // Peeking stays valid only while the memoized head segment and its offset are unchanged.
        // Any upstream read moves them.
        check(segment == null || (segment === buffer.head && segmentPos == buffer.head!!.pos)) {
            "Peek source is invalid because upstream source was used"
        }
        if (byteCount == 0L) return 0L
        // Asks upstream to buffer one byte past what has already been peeked. False means upstream
        // is exhausted.
        if (!upstream.request(position + 1)) return -1
        // The buffer may have been empty at construction, so the head is captured once data
        // arrives.
        if (segment == null) {
            buffer.head?.let {
                segment = it // Memoize the first segment with data.
                segmentPos = it.pos
            }
        }
        val bytesToCopy = min(byteCount, buffer.size - position)
        buffer.copyTo(sink, position, bytesToCopy)
        position += bytesToCopy
        return bytesToCopy
    }

    override fun timeout(): Timeout {
        return upstream.timeout()
    }
}

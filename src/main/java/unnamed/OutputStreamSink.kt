/*
 * Copies bytes from a segmented Buffer to an OutputStream and consumes them from the buffer;
 * flush, close and timeout pass straight through.
 */
package unnamed

import java.io.OutputStream

internal class OutputStreamSink constructor(
    @JvmField val out: OutputStream,
    @JvmField val timeout: Timeout,
) : Sink {
    override fun write(source: Buffer, byteCount: Long) {
        var byteCount = byteCount
        // byteCount is checked against the buffer's size before any bytes move.
        checkOffsetAndCount(
            source.size, 0, byteCount,
        )
        while (byteCount > 0) {
            // The deadline is checked once before each segment is written, not during a write.
            timeout.throwIfReached()
            val head: Segment = source.head!!
            // Takes at most the unread part of the head segment: with 100 bytes requested, pos 10
            // and limit 50, it copies 40.
            val toCopy = minOf(byteCount, (head.limit - head.pos).toLong()).toInt()
            out.write(head.data, head.pos, toCopy)
            head.pos += toCopy
            byteCount -= toCopy
            source.size -= toCopy.toLong()
            // A fully drained head segment is unlinked and returned to the pool.
            if (head.pos == head.limit) {
                source.head = head.pop()
                SegmentPool.recycle(head)
            }
        }
    }

    override fun flush() {
        out.flush()
    }

    override fun close() {
        out.close()
    }

    override fun timeout(): Timeout {
        return timeout
    }

    override fun toString(): String {
        return "sink($out)"
    }
}

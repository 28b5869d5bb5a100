/*
 * Reads a blocking InputStream into a Buffer2 one segment at a time, checking the timeout before
 * each read. read copies straight into the writable tail segment, bounded by both byteCount and
 * the segment's free room, and advances limit and sink.size by the bytes that arrived.
 */
package unnamed

import java.io.IOException
import java.io.InputStream

open class InputStreamSource : Source {
    private val inputStream: InputStream
    private val timeoutPolicy: Timeout

    constructor(inputStream: InputStream, timeoutPolicy: Timeout) {
        this.inputStream = inputStream
        this.timeoutPolicy = timeoutPolicy
    }

    @Throws(IOException::class)
    override fun read(sink: Buffer2, byteCount: Long): Long {
        try {
            if (byteCount == 0L) return 0
            if (byteCount < 0) throw IllegalArgumentException("byteCount < 0: $byteCount")
            timeoutPolicy.throwIfReached()
            val tail = sink.writableSegment(1)
            // A segment holds at most 8192 bytes.
            val maxToCopy = minOf(byteCount, 8192L - tail.limit).toInt()
            val bytesRead = inputStream.read(tail.data, tail.limit, maxToCopy)
            if (bytesRead == -1) {
                // At end of stream an empty tail segment is unlinked and returned to SegmentPool,
                // so the sink holds no empty segment; -1 is returned either way.
                if (tail.pos == tail.limit) {
                    sink.head = tail.pop()
                    SegmentPool.recycle(tail)
                }
                return -1
            }
            tail.limit += bytesRead
            sink.size = sink.size + bytesRead
            return bytesRead.toLong()
        } catch (e: AssertionError) {
            // Only an AssertionError flagged isAndroidGetsocknameError becomes an IOException; any
            // other is rethrown as it is.
            if (e.isAndroidGetsocknameError) throw IOException(e)
            throw e
        }
    }

    override fun timeout(): Timeout {
        return timeoutPolicy
    }

    @Throws(IOException::class)
    override fun close() {
        inputStream.close()
    }

    override fun toString(): String {
        return "source($inputStream)"
    }
}

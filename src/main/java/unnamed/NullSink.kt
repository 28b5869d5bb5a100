/*
 * mz2 sink that drops written bytes by skipping byteCount from the source, with zb3.NONE timeout
 * and no-op close and flush.
 */
package unnamed

internal class NullSink : mz2 {

    override fun timeout(): zb3 = zb3.NONE

    override fun write(source: to, byteCount: Long) = source.skip(byteCount)

    override fun close() {

    }

    override fun flush() {

    }
}

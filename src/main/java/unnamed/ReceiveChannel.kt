/*
 * Receiving side of a channel: iterate, suspend to receive, or cancel.
 */
package unnamed

import java.util.concurrent.CancellationException

interface ReceiveChannel<out E> {
    fun iterator(): ChannelIterator<E>
    suspend fun receive(): ChannelResult<out E>
    fun cancel(cause: CancellationException?)
}

/*
 * Cancels a consumed channel, keeping a CancellationException cause and wrapping any other
 * failure.
 */
package unnamed

import java.util.concurrent.CancellationException

fun ReceiveChannel<*>.cancelConsumed(cause: Throwable?) {
    cancel(cause?.let {
        it as? CancellationException ?: createCancellationException("Channel was consumed, consumer had failed", it)
    })
}

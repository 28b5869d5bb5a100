package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel

/**
 * Combines CoroutineScope and Channel for element type E and adds no members.
 */
interface Pipe<E> : CoroutineScope, Channel<E> {
}

/*
 * A collector that forwards each emitted value to upstream. On subscription, it runs action
 * against a SafeCollector that wraps upstream in the current coroutine context. Both lateinit
 * properties must be set before use. If upstream is itself a SubscribedFlowCollector, its
 * onSubscription runs next, so a chain fires from outer to inner.
 */
package unnamed

import kotlin.coroutines.coroutineContext

class SubscribedFlowCollector<T> : FlowCollector<T> {
    lateinit var upstream: FlowCollector<T>
    lateinit var action: suspend (FlowCollector<T>) -> Unit

    suspend fun onSubscription() {
        val safeCollector = SafeCollector(upstream, coroutineContext)
        try {
            action(safeCollector)
        } finally {
            safeCollector.releaseIntercepted()
        }
        val otherUpstream = upstream
        if (otherUpstream is SubscribedFlowCollector<*>) {
            otherUpstream.onSubscription()
        }
    }


    override suspend fun emit(value: T) {
        upstream.emit(value)
    }

}

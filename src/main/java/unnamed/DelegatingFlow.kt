/*
 * Read-only view that forwards value reads and collection to upstream and keeps a job reference.
 * Fusing with a new context, capacity or overflow policy is handed to FlowFusion, with this
 * wrapper as the source.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

/**
 * Read-only wrapper around [upstream] that also holds the [job] associated with it.
 */
class DelegatingFlow<T>(
        private val upstream: ReadableValue<T>,
        private val job: CoroutineJob?
) : ReadableValue<T>, SuspendSource<T>, FusibleSource<T>
{

    override fun fuse(context: CoroutineContext, capacity: Int, onBufferOverflow: BufferOverflow): SuspendSource<T> =
        FlowFusion.fuse(this, context, capacity, onBufferOverflow)

    /**
     * Returns Nothing, so collection can only end by throwing.
     */
    override suspend fun collect(collector: FlowCollector<T>): Nothing =
        upstream.collect(collector)

    override val value: T
        get() = upstream.value
}

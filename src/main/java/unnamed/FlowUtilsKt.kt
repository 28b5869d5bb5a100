/*
 * Top-level extension functions that give flow-style names to conversions and builders. Each one
 * passes its receiver and arguments unchanged to a matching Impl or Adapter function. None of them
 * adds logic of its own, so all behavior comes from those targets.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

fun <T> MutableStateFlowSource<T>.asStateFlow(): StateFlow<T> {
    return this.asStateFlowAdapter()
}

fun <T> MutableSharedFlowSource<T>.asSharedFlow(): SharedFlow<T> {
    return asSharedFlowAdapter()
}

fun <T> flowBuilder(block: suspend ProducerScope<T>.() -> Unit): Flow<T> {
    return block.flowBuilderImpl()
}

suspend fun <T> FlowCollector<T>.emitAll(channel: ReceiveChannel<T>) {
    return this.emitAllImpl(channel)
}

fun FlowCollector<*>.closeCollector() {
    return this.closeCollectorImpl()
}

/**
 * Here the block receives a FlowCollector, while flowBuilder's block receives a ProducerScope.
 */
fun <T> channelFlow(block: suspend FlowCollector<T>.() -> Unit): Flow<T> {
    return block.channelFlowImpl()
}

fun <T> Flow<T>.flowOn(context: CoroutineContext): Flow<T> {
    return this.flowOnImpl(context)
}

fun <T> Flow<T>.transformFlow(block: suspend FlowCollector<T>.() -> Unit): Flow<T> {
    return this.transformFlowImpl(block)
}

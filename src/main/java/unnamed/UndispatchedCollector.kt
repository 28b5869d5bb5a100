/*
 * Wraps a collector so each emitted value reaches it through withUndispatched, using the given
 * context and its thread state, captured once at construction.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

internal class UndispatchedCollector<T>(
    collector: ValueCollector<T>,
    private val context: CoroutineContext
) : ValueCollector<T> {

    private val contextState: Any = context.threadStateOf()
    private val collectorBlock: suspend (T) -> Unit = { value -> collector.emit(value) }

    override suspend fun emit(value: T) {
        withUndispatched(context, value, contextState, collectorBlock)
    }
}

/*
 * Lets callers start a coroutine by passing the scope as an argument and get back the Job that
 * scope.launch returns; CoroutineJob is another name for that Job type.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** `launch` called with the scope as its first argument. */
object CoroutineBuilders {
    /**
     * The defaults match kotlinx launch: no extra context and DEFAULT start, so the block is
     * scheduled at once and is cancelled along with the scope.
     */
    fun launch(
        scope: CoroutineScope,
        context: CoroutineContext = EmptyCoroutineContext,
        start: CoroutineStart = CoroutineStart.DEFAULT,
        block: suspend CoroutineScope.() -> Unit
    ): Job = scope.launch(context, start, block)
}

typealias CoroutineJob = Job

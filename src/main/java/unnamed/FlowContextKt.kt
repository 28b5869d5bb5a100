/*
 * Applies a job-free context to a SuspendSource by returning the source as is, fusing it, or
 * wrapping it.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

/**
 * Checks that the flow context contains no job.
 */
fun checkFlowContext(context: CoroutineContext): Unit =
    require(context[Job] == null) { "Flow context cannot contain job in it. Had $context" }

fun <T> SuspendSource<T>.flowOn(context: CoroutineContext): SuspendSource<T> {
    checkFlowContext(context)

    return when {
        // An empty context needs no switch, so the source itself is returned.
        context == EmptyContext -> this
        this is FusibleSource<T> -> fuse(context)
        else -> ContextSwitchingSource(this, context)
    }
}

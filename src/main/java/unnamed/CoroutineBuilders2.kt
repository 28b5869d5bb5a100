package unnamed

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.startCoroutine

/**
 * Starts [block] in a new coroutine of this scope and returns its deferred result.
 */
fun <T> CoroutineScope.async(
    context: CoroutineContext = EmptyCoroutineContext,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend CoroutineScope.() -> T
): Deferred<T> {
    // Combines this scope's context with the given context.
    val newContext = CoroutineContexts.newScopeContext(this, context)
    // A lazy coroutine keeps the block and does not run it until it is started later. Other modes
    // pass the block to start right away.
    val coroutine: DeferredCoroutine<T> = if (start.isLazy) {
        LazyDeferredCoroutine(newContext, block)
    } else {
        DeferredCoroutine(newContext, true)
    }
    // The coroutine acts as both the receiver of block and its completion.
    coroutine.start(start, coroutine, block)
    return coroutine
}

/**
 * Starts [block] in a new coroutine of this scope and returns the job running it.
 */
fun CoroutineScope.launch(
    context: CoroutineContext = EmptyCoroutineContext,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend CoroutineScope.() -> Unit
): CoroutineJob {
    // Same context combination as in async.
    val newContext = CoroutineContexts.newScopeContext(this, context)
    // Same lazy/eager split as in async, but the result type is Unit.
    val coroutine: AbstractCoroutine<Unit> = if (start.isLazy) {
        LazyJobCoroutine(newContext, block)
    } else {
        JobCoroutine(newContext, true)
    }
    coroutine.start(start, coroutine, block)
    return coroutine
}

/**
 * Runs [block] with the caller's context combined with [context] and returns its result,
 * suspending the caller when the block cannot complete right away.
 */
suspend fun <T> withCoroutineContext(
    context: CoroutineContext,
    block: suspend CoroutineScope.() -> T
): T {
    return suspendCoroutineUninterceptedOrReturn sc@{ uCont ->
        // compute new context
        val oldContext = uCont.context
        // Merges the caller's context with context; an unchanged context stays the same instance.
        val newContext = CoroutineContexts.newCoroutineContext(oldContext, context)

        // always check for cancellation of a new context
        newContext.ensureActive()

        // The context is unchanged, so no switch is needed. The block runs in this frame and
        // yields its value or COROUTINE_SUSPENDED.
        val result = if (newContext === oldContext) {
            val coroutine = ScopeCoroutine(newContext, uCont)
            coroutine.startUndispatchedOrReturn(coroutine, block)
        } else {
            when {
                // same interceptor: run in place with the new context installed on this thread
                newContext[ContinuationInterceptor] == oldContext[ContinuationInterceptor] -> {
                    val coroutine = UndispatchedCoroutine(newContext, uCont)
                    // Thread-bound context elements are switched for the undispatched start. The
                    // finally block restores them even if block throws.
                    val oldValue = ThreadContexts.updateThreadContext(newContext, null)
                    try {
                        coroutine.startUndispatchedOrReturn(coroutine, block)
                    } finally {
                        ThreadContexts.restoreThreadContext(newContext, oldValue)
                    }
                }
                else -> {
                    // different interceptor: dispatch the block and return its result or suspend
                    val coroutine = DispatchedCoroutine(newContext, uCont)
                    // A different interceptor means the block is started through the new
                    // dispatcher. getResult gives the value if it has already finished, or
                    // COROUTINE_SUSPENDED.
                    block.startCoroutine(coroutine, coroutine)
                    coroutine.getResult()
                }
            }
        }
        // Probes are notified only when the caller really suspends.
        if (result === COROUTINE_SUSPENDED) {
            probeCoroutineSuspended(uCont)
        }
        result
    }
}

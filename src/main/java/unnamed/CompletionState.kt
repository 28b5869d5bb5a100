/*
 * Converts between Kotlin Result values and the state objects a continuation stores: failures
 * travel as CompletedExceptionally, and anything else is the plain value.
 */
package unnamed

/**
 * The cast to T is unchecked under erasure, so a state of the wrong type only fails where the
 * caller uses the value.
 */
@Suppress("UNCHECKED_CAST")
fun <T> recoverResult(state: Any?, continuation: ResumableContinuation<in T>): Result<T> =
    if (state is CompletedExceptionally) {
        val cause = state.cause
        Result.failure(
            if (Assertions.isEnabled() && continuation is StackFrame)
                StackTraceRecovery.recoverStackTrace(cause, continuation)
            else
                cause
        )
    } else
        Result.success(state as T)


fun <T> toResultState(result: Result<T>, caller: CancellableContinuation<*>): Any? {
    val exception = result.exceptionOrNull() ?: return result.getOrNull()
    return CompletedExceptionally(
        if (Assertions.isEnabled() && caller is StackFrame)
            StackTraceRecovery.recoverStackTrace(exception, caller)
        else
            exception
    )
}


/**
 * A success with a handler becomes CompletedWithCancellation holding both value and handler;
 * unlike the other converters, this one never recovers stack traces.
 */
fun <T> toStateWithHandler(result: Result<T>, function: ((Throwable) -> Unit)? = null): Any? =
    when (val exception = result.exceptionOrNull()) {
        null -> if (function != null)
            CompletedWithCancellation(result.getOrNull(), function)
        else result.getOrNull()

        else -> CompletedExceptionally(exception)
    }

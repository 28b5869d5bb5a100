package unnamed

import kotlin.coroutines.CoroutineContext

/**
 * Coroutine without a result; exceptions it cannot pass on are handed to
 * [CoroutineExceptionHandlers.handleUncaught].
 */
public open class UnitCoroutine(
    context: CoroutineContext,
    active: Boolean
) : AbstractCoroutine<Unit>(context, initParentJob = true, active = active) {
    /**
     * The error always goes to the uncaught-exception handler and is always reported as handled.
     */
    override fun handleException(e: Throwable):Boolean {
        CoroutineExceptionHandlers.handleUncaught(context,e)
        return true
    }
}

package unnamed

import java.lang.reflect.InvocationTargetException
import kotlin.coroutines.CoroutineContext

/**
 * Coroutine context element stored under Key, so a context holds at most one handler.
 */
interface ErrorHandler : CoroutineContext.Element {

    /**
     * The key for looking up this handler in a [CoroutineContext].
     */
    companion object Key: CoroutineContext.Key<ErrorHandler>
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    fun handleException(ctx: CoroutineContext, e: Throwable)
}

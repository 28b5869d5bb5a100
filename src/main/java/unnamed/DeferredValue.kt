/*
 * Passes true and the active flag to w2, then casts the inherited Y() and F() results to T
 * unchecked.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

internal open class DeferredValue<T>(
    context: CoroutineContext, active: Boolean
) : w2<T>(context, true, active), we0<T> {

    override fun g(): T = Y() as T

    override suspend fun N(): T = F() as T
}

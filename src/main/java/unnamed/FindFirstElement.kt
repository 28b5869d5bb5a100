/*
 * Fold step that keeps the first ThreadStateElement found in a context, or null while none has
 * been met.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

object FindFirstElement : (ThreadStateElement<*>?, CoroutineContext.Element) -> ThreadStateElement<*>? {
    override operator fun invoke(ka: ThreadStateElement<*>?, element: CoroutineContext.Element): ThreadStateElement<*>? {
        if (ka != null) return ka
        return element as? ThreadStateElement<*>
    }
}

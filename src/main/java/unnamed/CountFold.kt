/*
 * Fold step that counts the ThreadStateElement entries in a context.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

object CountFold : (Any?, CoroutineContext.Element) -> Any? {
    override operator fun invoke(result: Any?, element: CoroutineContext.Element): Any? {
        if (element is ThreadStateElement<*>) {
            // A non-Int result is the single element kept earlier and counts as one, so a fold
            // from 0 gives 0, element, 2, 3.
            val c: Int = if (result is Int) result else 1
            return if (c == 0) element else c + 1
        }
        return result
    }
}

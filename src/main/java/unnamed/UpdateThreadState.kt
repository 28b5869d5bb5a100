/*
 * Fold step that lets each ThreadStateElement update thread state and records the element with its
 * result in the ThreadState.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

object UpdateThreadState : (ThreadState, CoroutineContext.Element) -> ThreadState {
    override operator fun invoke(ta: ThreadState, element: CoroutineContext.Element): ThreadState {
        if (element is ThreadStateElement<*>) {
            ta.append(element, element.updateThreadState(ta.context))
        }
        return ta
    }
}

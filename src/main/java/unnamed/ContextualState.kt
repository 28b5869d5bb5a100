/*
 * Declares a thread state element that can join a coroutine context and snapshot itself.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

internal interface ContextualState<S> : ThreadStateElement<S> {
  fun plusElement(coroutineContext: CoroutineContext.Element): CoroutineContext
  fun snapshot(): ContextualState<S>
}

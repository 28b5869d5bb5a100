package unnamed

import kotlin.coroutines.CoroutineContext

/** Element for maintaining some thread state. */
public interface ThreadStateElement<S> : CoroutineContext.Element {
    /**
     * Sets the thread state for the given [context] and returns the previous state,
     * which is later handed to [restoreThreadState].
     */
    fun updateThreadState(context: CoroutineContext): S

    /**
     * Restores the thread state to [oldState], as returned by [updateThreadState].
     */
    fun restoreThreadState(context: CoroutineContext, oldState: S)
}

/*
 * Saves and restores per-thread state held by the ThreadStateElement entries of a coroutine
 * context. prepareThreadState counts those elements, then updates none of them, the single one, or
 * all of them through a ThreadState. restoreThreadContext takes the value that was returned and
 * undoes it.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

@JvmField
val noThreadElements = ResumeToken("NO_THREAD_ELEMENTS")

@JvmField
val countFold: (Any?, CoroutineContext.Element) -> Any? = CountFold

/**
 * The fold result is 0, the single element, or a count above one.
 */
internal fun CoroutineContext.threadStateOf(): Any {
    return fold(0, countFold)!!
}

@JvmField
val findFirstElement: (ThreadStateElement<*>?, CoroutineContext.Element) -> ThreadStateElement<*>? = FindFirstElement

@JvmField
val updateState: (ThreadState, CoroutineContext.Element) -> ThreadState = UpdateThreadState

fun restoreThreadContext(context: CoroutineContext, o: Any?) {
    if (o === noThreadElements) return
    if (o is ThreadState) {
        // restore thread context
        o.restore(context)
    } else {
        // Any other value came from a single element, so that element is found again to restore
        // its state.
        @Suppress("UNCHECKED_CAST")
        val e = context.fold(null, findFirstElement) as ThreadStateElement<Any?>
        e.restoreThreadState(context, o)
    }
}

fun CoroutineContext.prepareThreadState(o: Any?): Any? {
    var o1: Any? = o ?: this.threadStateOf()
    when {
        // With no elements, it returns the marker that restoreThreadContext ignores.
        o1 === 0 -> return noThreadElements
        // With two or more elements, each one records its update in a shared ThreadState.
        o1 is Int -> return fold(ThreadState(this, o1), updateState)
        else -> {
            @Suppress("UNCHECKED_CAST")
            return (o1 as ThreadStateElement<Any?>).updateThreadState(this)
        }
    }
}

/*
 * A continuation contract: a coroutine context plus resumeWith taking a Result.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

interface ResumableContinuation<in T> {
    public val context: CoroutineContext

    public fun resumeWith(result: Result<T>)
}

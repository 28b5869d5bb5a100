/*
 * Declares a SuspendSource that can be rebuilt as another SuspendSource of the same element type,
 * with a given coroutine context, buffer capacity and overflow policy.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.channels.BufferOverflow

@JvmDefaultWithCompatibility
interface Fusible<T> : SuspendSource<T> {
    fun fuse(context: CoroutineContext = EmptyCoroutineContext, capacity: Int = -3, onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND): SuspendSource<T>
}

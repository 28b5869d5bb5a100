/*
 * Implements a channel that buffers at most one element in `value`, and every read or write of
 * that slot happens under `lock`. An offer first tries to hand the element straight to a waiting
 * receiver. If no receiver takes it, the element replaces any stored one, and the dropped element
 * is reported through onUndeliveredElement. Polling takes the stored element and resets the slot
 * to EMPTY, and cancelling clears the slot the same way.
 */
package unnamed

import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

import kotlinx.coroutines.internal.UndeliveredElementException

open class ConflatedChannel<E>(
    onUndeliveredElement: ((E) -> Unit)?,
) : AbstractChannel<E>(onUndeliveredElement) {
    /**
     * The buffer never counts as full, so a send never waits: it either reaches a receiver or
     * overwrites the slot.
     */
    protected final override val isBufferFull: Boolean get() = false
    protected final override val isBufferAlwaysFull: Boolean get() = false
    protected final override val isBufferAlwaysEmpty: Boolean get() = false

    override fun enqueueReceive(receive: ReceiveNode<in E>): Boolean {
        lock.withLock {
            return super.enqueueReceive(receive)
        }
    }

    final override fun isBufferEmpty(): Boolean = lock.withLock { value === EMPTY }

    override fun onCancelIdempotent(wasClosed: Boolean) {
        var undeliveredElementException: UndeliveredElementException? = null
        lock.withLock {
            undeliveredElementException = updateValueLocked(EMPTY)
        }
        // The base cleanup runs first, and an exception from the dropped element is thrown only
        // afterwards, so that exception cannot skip the cleanup.
        super.onCancelIdempotent(wasClosed)
        undeliveredElementException?.let { throw it } // throw UndeliveredElementException at the end if there was one
    }

    // result is the stored element, `NULL_RESULT` or `Closed`
    override fun pollInternal(): Any? = lock.withLock {
        val value = this.value
        if (value !== EMPTY) {
            this.value = EMPTY
            return value
        }
        return closedForSend ?: NULL_RESULT
    }

    /**
     * Stores [element] and returns the exception raised while handing back the replaced value, or null.
     */
    fun updateValueLocked(element: Any?): UndeliveredElementException? {
        val old = value
        var undeliveredElementException: UndeliveredElementException? = null
        // The callback runs only when a real element is dropped. Its exception is returned rather
        // than thrown, after `value` is already set, so each caller chooses when to throw it.
        if (old !== EMPTY) {
            @Suppress("UNCHECKED_CAST")
            undeliveredElementException =
                onUndeliveredElement?.callUndeliveredElementCatchingException(old as E)
        }
        value = element
        return undeliveredElementException
    }

    override fun bufferDebugString(): String = lock.withLock { "(value=$value)" }

    // result is `OFFER_SUCCESS`, the offer result of a waiting receiver or `Closed`
    override fun offerInternal(element: E): Any {
        var receive: ReceiveOrClosed<E>? = null
        lock.withLock {
            closedForSend?.let { return it }
            // hand the element directly to a waiting receiver while the buffer is empty
            if (value === EMPTY) {
                while (true) {
                    // A null token means this receiver did not take the element, so the loop tries
                    // the next one. A null candidate ends the loop, and the element is then stored
                    // instead.
                    val candidate = takeFirstReceiveOrClosed() ?: break
                    if (candidate is Closed<*>) {
                        return candidate
                    }
                    val token = candidate.tryResumeReceive(element, null)
                    if (token != null) {
                        if (assertionsEnabled && token !== RESUME_TOKEN) {
                            throw AssertionError()
                        }
                        receive = candidate
                        // This leaves only the withLock block with `receive` set; the resume is
                        // completed below, after the lock is released.
                        return@withLock
                    }
                }
            }
            updateValueLocked(element)?.let { throw it }
            return OFFER_SUCCESS
        }
        receive!!.completeResumeReceive(element)
        return receive!!.offerResult
    }

    private val lock = ReentrantLock()
    private var value: Any? = EMPTY // Guarded by lock
}

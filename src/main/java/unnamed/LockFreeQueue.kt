/*
 * Implements a lock-free queue as a chain of LockFreeQueueCore segments, with _cur pointing at the
 * active one. Each operation reads _cur, tries the core, and when the core signals it cannot serve
 * the request, moves _cur to cur.next() by compare-and-set and retries. Losing that race is
 * harmless because the loop rereads _cur.
 */
package unnamed

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

internal open class LockFreeQueue<E : Any>(singleConsumer: Boolean) {

    // Starts with a core of capacity 8.
    @Volatile
    private var _cur: Any = LockFreeQueueCore<E>(8, singleConsumer)

    /**
     * Adds last item to this queue. Returns `false` if _closed_ (see [close]).
     */
    fun addLast(element: E): Boolean  {
        while (true) { // lock-free loop on cur
            val cur = this._cur as LockFreeQueueCore<E>
            when (cur.addLast(element)) {
                0 -> return true // added
                2 -> return false // closed
                1 -> {
                    // Code 1 means the element was not placed in this core. The CAS may fail if
                    // another thread already advanced _cur, and the loop retries either way.
                    CUR_UPDATER.compareAndSet(this, cur, cur.next())
                } // move to next
            }
        }
    }

    /**
     * Closes this queue for subsequent [addLast] operations.
     */
    fun close() {
        while (true) { // lock-free loop on cur
            val cur = this._cur as LockFreeQueueCore<E>
            // When the core does not accept the close, _cur is advanced and the close is retried
            // on the successor.
            if (cur.close()) return
            CUR_UPDATER.compareAndSet(this, cur, cur.next())
        }
    }

    /**
     * Returns current size of underlying [LockFreeQueueCore].
     */
    val size: Int
        get() = (this._cur as LockFreeQueueCore<E>).size


    /**
     * Returns null when the queue is empty. REMOVE_FROZEN means this core is being replaced, so
     * the loop advances _cur and retries.
     */
    fun removeFirstOrNull(): E?  {
        while (true) { // lock-free loop on cur
            val cur = this._cur as LockFreeQueueCore<E>
            val result = cur.removeFirstOrNull()
            if (result !== LockFreeQueueCore.REMOVE_FROZEN) return result as E?
            CUR_UPDATER.compareAndSet(this, cur, cur.next())
        }
    }

    companion object {
        @JvmField
        val CUR_UPDATER = AtomicReferenceFieldUpdater.newUpdater(
            LockFreeQueue::class.java,
            Any::class.java, "_cur"
        )
    }
}

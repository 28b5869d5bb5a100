/*
 * Hands out reusable slot objects from a lazily created array and takes them back on release.
 * acquire and release change slots, size and nextIndex only while holding the pool's monitor. They
 * report the count change to the optional count flow after leaving the lock. release also resumes,
 * outside the lock, the waiters it detaches from the freed slot.
 */
package unnamed

import kotlin.coroutines.resume

abstract class ObjectPool<S : PoolItem<*>> {
    var slots: Array<S?>? = null
        private set
    var size = 0
        private set

    private var nextIndex = 0
    private var countFlow: CountFlow? = null

    abstract fun createArray(size: Int): Array<S?>

    abstract fun createItem(): S

    // Takes the next free slot, creating slots and growing the array as needed
    fun acquire(): S {
        val (item, flow) = synchronized(this as Any) {
            var a = slots

            if (a == null) {
                a = createArray(2)
                slots = a
            } else if (size >= a.size) {
                // Capacity doubles once size reaches it; for example, 2 slots with size 2 become
                // 4, and the two new entries stay null until the scan below fills them.
                a = a.copyOf(a.size * 2)
                slots = a
            }

            var i = nextIndex
            var slot: S
            // Scans circularly from nextIndex, creating items for null entries, until tryAcquire
            // accepts one; nextIndex is then left just past the accepted slot.
            do {
                var current = a[i]

                if (current == null) {
                    current = createItem()
                    a[i] = current
                }
                slot = current

                if (++i >= a.size) i = 0
            } while (!slot.tryAcquire(this))

            nextIndex = i
            size++
            slot to countFlow
        }
        flow?.add(1)
        return item
    }

    /**
     * Creates the flow on first request, seeded with the current size, so later acquire and
     * release calls adjust it by one.
     */
    fun getCountFlow(): ReadableValue<Int> = synchronized(this as Any) {
        var flow = countFlow
        if (flow == null) {
            flow = CountFlow(size)
            countFlow = flow
        }
        flow
    }

    // Frees the slot and resumes whoever was waiting on it
    fun release(item: S) {
        val (waiters, flow) = synchronized(this as Any) {
            size--
            if (size == 0) nextIndex = 0
            item.detachWaiters(this) to countFlow
        }

        for (waiter in waiters) {
            waiter?.resume(Unit)
        }

        flow?.add(-1)
    }
}

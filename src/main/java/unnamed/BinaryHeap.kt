package unnamed

/**
 * Holds items in the heap.
 */
open class BinaryHeap<T> where T : ItemHolder, T : Comparable<T> {

    /**
     * Volatile so that isEmpty can read it without the lock. remove and poll lock, but add and
     * removeAt do not, so their callers must hold it.
     */
    @Volatile
    var size: Int = 0

    /**
     * Min-heap array. Slots below size hold items whose state equals their index and whose holder
     * is this heap; the slots after them are null.
     */
    @JvmField
    var heap: Array<T?>? = null

    /**
     * Returns the root item, or null if there is none.
     */
    fun peek(): T? = heap?.get(0)

    fun isEmpty() = size == 0

    fun peekLocked(): T? = synchronized(this) { peek() }

    /**
     * Allocates 4 slots on first use, then doubles when full (4, 8, 16); the array never shrinks.
     */
    @Suppress("UNCHECKED_CAST")
    fun ensureCapacity(): Array<T?> {
        var heap = heap
        if (heap == null) {
            heap = arrayOfNulls<ItemHolder>(4) as Array<T?>
            this.heap = heap
        } else if (size >= heap.size) heap = heap.copyOf(size * 2).also { this.heap = it }

        return heap
    }

    /**
     * Returns false if the item is not held by any heap.
     */
    fun remove(item: T): Boolean = synchronized(this) {
        if (item.holder == null) return@synchronized false
        val state = item.state
        if (AssertionConfig.isEnabled() && state < 0) throw AssertionError()

        removeAt(state)
        return@synchronized true
    }

    /**
     * The caller should ensure that the item at [index] is held in this heap.
     */
    fun removeAt(index: Int): T {
        if (AssertionConfig.isEnabled() && size <= 0) throw AssertionError()
        val heap = heap!!
        size--
        if (index < size) {
            // Swap to the end.
            swap(index, size)

            // Either sift down or up.
            val parent = (index - 1) / 2
            // The last item moved into the hole can be smaller than the hole's parent, which needs
            // a sift up, or larger than a child, which needs a sift down.
            if (index > 0 && heap[index]!! < heap[parent]!!) {
                swap(index, parent)
                siftUp(parent)
            } else siftDown(index)
        }

        // The removed item now sits in the old last slot. Clearing holder and setting state to -1
        // lets it be added again.
        return heap[size]!!.also {
            // Clean up.
            if (AssertionConfig.isEnabled() && it.holder !== this) throw AssertionError()
            it.holder = null
            it.state = -1
            heap[size] = null
        }
    }

    fun poll(): T? = synchronized(this) { return@synchronized if (size > 0) removeAt(0) else null }

    fun add(item: T) {
        // The item must not be held by any heap yet.
        if (AssertionConfig.isEnabled() && item.holder != null) throw AssertionError()
        item.holder = this
        val heap = ensureCapacity()
        // The state is set before size increments: with size 3 the item goes to slot 3 with state
        // 3, and size becomes 4.
        heap[size] = item.also { it.state = size++ }
        siftUp(size - 1)
    }

    /**
     * Promote the lowest value to the top.
     */
    fun siftUp(index: Int) {
        var nodeIndex = index
        // The root, index 0, has no parent. The parent of i is (i - 1) / 2, for example 5 -> 2 and
        // 6 -> 2.
        while (nodeIndex > 0) {
            val heap = heap!!
            val parentIndex = (nodeIndex - 1) / 2
            // No need to promote.
            if (heap[parentIndex]!! <= heap[nodeIndex]!!) return
            // Otherwise swap with the parent node.
            swap(nodeIndex, parentIndex)
            nodeIndex = parentIndex
        }
    }

    /**
     * Push the highest value to the bottom.
     */
    fun siftDown(index: Int) {
        var nodeIndex = index

        while (true) {
            // The children of i are 2i + 1 and 2i + 2, for example 2 -> 5 and 6.
            var childIndex = nodeIndex * 2 + 1
            if (childIndex >= size) return

            val heap = heap!!
            // Choose the lowest between two children.
            if (childIndex + 1 < size && heap[childIndex + 1]!! < heap[childIndex]!!) {
                // Swapping with the smaller child keeps both subtrees ordered; on a tie the left
                // child is used.
                childIndex++
            }

            // No need to push down.
            if (heap[nodeIndex]!! <= heap[childIndex]!!) return

            // Otherwise swap with that child node.
            swap(nodeIndex, childIndex)
            nodeIndex = childIndex
        }
    }

    fun swap(i: Int, j: Int) {
        val heap = heap!!
        val temp = heap[i]!!
        heap[i] = heap[j]!!
        heap[j] = temp
        // The update must be after the swap.
        heap[i]!!.state = i
        heap[j]!!.state = j
    }

}

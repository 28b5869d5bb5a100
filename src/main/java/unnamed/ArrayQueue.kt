package unnamed

/**
 * Ring buffer; the capacity stays a power of two, so `and (size - 1)` wraps the indices.
 */
internal open class ArrayQueue<T : Any> {

    private var elements = arrayOfNulls<Any>(16)
    private var head = 0
    private var tail = 0

    /**
     * Adds element to the tail of the queue.
     */
    fun addLast(element: T) {
        elements[tail] = element
        tail = (tail + 1) and (elements.size - 1)
        // head == tail also means empty, so a full buffer has to grow at once.
        if (tail == head) {
            b()
        }
    }

    // Doubles the storage and moves the elements so that the head is at index 0.
    private fun b() {
        val oldElements = elements
        val newElements = oldElements.copyOf(newSize = oldElements.size shl 1)
        oldElements.copyInto(newElements, 0, head, oldElements.size)
        oldElements.copyInto(newElements, oldElements.size - head, 0, head)
        elements = newElements
        head = 0
        tail = oldElements.size
    }

    /**
     * Retrieves the element from the head of the queue or returns `null` if this queue is empty.
     */
    @Suppress("UNCHECKED_CAST")
    fun removeFirstOrNull(): T? {
        if (isEmpty()) return null
        val element = elements[head]
        elements[head] = null // Clear element in the specified position
        head = (head + 1) and (elements.size - 1)
        return element as T
    }

    /**
     * Returns `true` if this queue is empty; `false` otherwise.
     */
    fun isEmpty(): Boolean = head == tail
}

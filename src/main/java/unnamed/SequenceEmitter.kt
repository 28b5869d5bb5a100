package unnamed

/**
 * Receives values one at a time or from iterators and sequences.
 */
public abstract class SequenceEmitter<in T> {

    /**
     * Emits a single value.
     */
    public abstract suspend fun emit(value: T)

    /**
     * Emits all values remaining in [iterator].
     */
    public abstract suspend fun emitIterator(iterator: Iterator<T>)

    /**
     * Emits all elements of the [sequence].
     *
     * @see emitIterator
     */
    public suspend fun emitAll(sequence: Sequence<T>) {
        // The iterator is obtained once here, so a sequence that can be iterated only once is
        // consumed by this call.
        emitIterator(sequence.iterator())
    }

}

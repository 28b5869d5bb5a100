/*
 * Lazily yields the elements whose predicate result equals matchValue, so one class serves both
 * keep and drop filtering. Each iterator holds one lookahead item. hasNext and next call calcNext
 * only while the state is unknown, and next resets the state after handing the item out.
 */
package unnamed

internal class FilteredSequence<T>(
  private val sequence: Sequence<T>, 
  private val matchValue: Boolean, 
  private val predicate: (T) -> Boolean,
) : Sequence<T> {
    override fun iterator(): Iterator<T> =
            object : Iterator<T> {
                private val iterator = sequence.iterator()
                private var nextState: Int = -1 // -1 for unknown, 0 for done, 1 for continue
                private var nextItem: T? = null

                private fun calcNext() {
                    while (iterator.hasNext()) {
                        val item = iterator.next()
                        if (predicate(item) == matchValue) {
                            nextItem = item
                            nextState = 1
                            return
                        }
                    }
                    // The state stays 0 from here on, because next throws before it can reset the
                    // state.
                    nextState = 0
                }

                override fun next(): T {
                    if (nextState == -1)
                            calcNext()
                    if (nextState == 0)
                            throw NoSuchElementException()
                    // Presence is tracked by nextState and not by nullness, because a nullable T
                    // may yield real null elements.
                    val result = nextItem as T
                    nextItem = null
                    nextState = -1
                    return result
                }

                override fun hasNext(): Boolean {
                    if (nextState == -1)
                            calcNext()
                    return nextState == 1
                }
            }
}

/*
 * Accumulates elements in a value class whose holder is null, one bare element, or an ArrayList;
 * plus returns a new wrapper, so callers must keep the returned value.
 */
package unnamed

/**
 * Holds nothing, a single element, or an [ArrayList] of elements, without boxing.
 */
@JvmInline
value class ListBuilder<E>(private val holder: Any? = null) {

    @Suppress("UNCHECKED_CAST")
    operator fun plus(element: E): ListBuilder<E> {
        // An element that is itself a list could be mistaken for the internal ArrayList, so
        // assertions reject it.
        if (assertionsEnabled() && element is List<*>) throw AssertionError()
        val result: ListBuilder<E> = when (holder) {
            null -> ListBuilder(element)
            is ArrayList<*> -> {
                (holder as ArrayList<E>).add(element)
                ListBuilder(holder)
            }
            else -> {
                // Example: holder "a" plus "b" yields ArrayList [a, b].
                val list = ArrayList<E>(4)
                list.add(holder as E)
                list.add(element)
                ListBuilder(list)
            }
        }
        return result
    }
}

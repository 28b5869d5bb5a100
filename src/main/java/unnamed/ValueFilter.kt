/*
 * Extends ValueSource with an accept predicate that says whether a value passes.
 */
package unnamed

interface ValueFilter<T> : ValueSource<T> {
    fun accept(value: T): Boolean
}

/*
 * Holds one value and calls the registered observers on every set, even when the value is
 * unchanged.
 */
package unnamed

/** A value whose observers are called, in order, each time it is set. */
class ObservableValue<T>(private var value: T) {
    private val observers = mutableListOf<(T) -> Unit>()

    fun get(): T = value

    fun set(newValue: T) {
        value = newValue
        // Iterates a copy, so an observer that adds observers during the loop doesn't break it.
        observers.toList().forEach { it(newValue) }
    }

    fun observe(observer: (T) -> Unit) {
        observers.add(observer)
    }

    /** Drops every observer, so later sets reach no one. */
    fun release() = observers.clear()
}

/*
 * Holds one value and calls a single tick listener with each new value as it is assigned.
 */
package unnamed

/** The time left on an open discount dialog, pushed in by its owner; each value set goes to the tick listener. */
class CountdownTimer<T>(initial: T) {
    /**
     * Only one listener is kept, and setOnTick replaces any earlier one; values set before a
     * listener is registered notify no one.
     */
    private var onTick: ((T) -> Unit)? = null

    var value: T = initial
        set(v) {
            field = v
            onTick?.invoke(v)
        }

    fun setOnTick(listener: (T) -> Unit) {
        onTick = listener
    }
}

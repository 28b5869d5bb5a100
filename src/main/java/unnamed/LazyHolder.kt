/*
 * Lazy value that runs its initializer on the first read, stores the result and then drops the
 * initializer. Reads after that return the stored value.
 */
package unnamed

import java.io.Serializable

class LazyHolder<out T>(initializer: () -> T) : Lazy<T>, Serializable {
    private var initializer: (() -> T)? = initializer
    private var storedValue: Any? = UninitializedValue

    override val value: T
        get() {
            // The private sentinel lets a null result still count as computed.
            if (storedValue === UninitializedValue) {
                storedValue = initializer!!()
                initializer = null
            }
            @Suppress("UNCHECKED_CAST")
            return storedValue as T
        }

    override fun isInitialized(): Boolean = storedValue !== UninitializedValue

    override fun toString(): String = if (isInitialized()) value.toString() else "Lazy value not initialized yet."

    /**
     * Serialization writes an already-computed lazy instead, which forces the initializer to run
     * first.
     */
    private fun writeReplace(): Any = lazyOf(value)

    /** Marks a value not computed yet. */
    private object UninitializedValue
}

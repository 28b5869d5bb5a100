/*
 * Computes a value once, on first access, using double-checked locking. A volatile read serves the
 * value without locking once it is set. Otherwise the initializer runs inside synchronized(lock),
 * and the lock is the instance itself unless one is given.
 */
package unnamed

import java.io.Serializable

private class SynchronizedLazyImpl<out T>(
    initializer: () -> T,
    lock: Any? = null,
) : LazyValue<T>,
    Serializable {
    private var initializer: (() -> T)? = initializer
    @Volatile private var cachedValue: Any? = UNINITIALIZED_VALUE
    private val lock = lock ?: this // the instance itself is the default lock

    override val value: T
        get() {
            val _v1 = cachedValue
            if (_v1 !== UNINITIALIZED_VALUE) {
                @Suppress("UNCHECKED_CAST")
                return _v1 as T
            }

            return synchronized(lock) {
                val _v2 = cachedValue
                if (_v2 !== UNINITIALIZED_VALUE) {
                    @Suppress("UNCHECKED_CAST") (_v2 as T)
                } else {
                    val typedValue = initializer!!()
                    cachedValue = typedValue
                    // Dropping the initializer releases whatever it captured. If the initializer
                    // throws, nothing is stored and the next access runs it again.
                    initializer = null
                    typedValue
                }
            }
        }

    fun isInitialized(): Boolean = cachedValue !== UNINITIALIZED_VALUE

    override fun toString(): String =
        if (isInitialized()) {
            value.toString()
        } else {
            "Lazy value not initialized yet."
        }

    /**
     * Serializing forces initialization and writes an InitializedLazyImpl holding the value.
     */
    private fun writeReplace(): Any = InitializedLazyImpl(value)
}

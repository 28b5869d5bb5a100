/*
 * Picks the main dispatcher once, when the object initializes. It gathers factories either through
 * the fast path or through ServiceLoader, then builds the dispatcher from the highest-priority
 * one. It falls back when there are no factories.
 */
package unnamed

import java.util.ServiceLoader

internal object MainDispatcherLoader2 {
    private val FAST_SERVICE_LOADING: Boolean = NumberParsingKt.parseBoolean("kotlinx.coroutines.fast.service.loader", true)

    @JvmField
    val mainDispatcher: qv1 = loadMainDispatcher()
    fun loadMainDispatcher(): qv1 {
        return try {
            val factories = if (FAST_SERVICE_LOADING) {
                dz0.a.c()
            } else {
                ListUtils.toList(IteratorUtils.asIterable(ServiceLoader.load(
                        Constructible::class.java,
                        Constructible::class.java.classLoader
                ).iterator()))
            }
            // Use the factory with the highest priority
            factories.maxByOrNull { it.priority() }?.let { DispatcherValidator.createDispatcher(it, factories) }
                    ?: DispatcherValidator.createFallback()
        } catch (e: Throwable) {
            // Any throwable from loading or creating the dispatcher yields a fallback built with
            // that error.
            DispatcherValidator.createFallback(e)
        }
    }

}

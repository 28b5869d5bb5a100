/*
 * Picks the DelayProvider once, at initialization: the main dispatcher if the property is enabled
 * and it exists as a DelayProvider, otherwise DefaultDispatcher.
 */
package unnamed

internal object MainDelayLoader {

    private val isMainDelayEnabled = systemProp("kotlinx.coroutines.main.delay", false)

    val mainDispatcher: DelayProvider = createMainDispatcher()

    private fun createMainDispatcher(): DelayProvider {
        if (!isMainDelayEnabled) return DefaultDispatcher
        val mainScheduler = DispatcherHolder.mainDispatcher
        return if (mainScheduler.isMissing() || mainScheduler !is DelayProvider) DefaultDispatcher else mainScheduler
    }
}

/*
 * Holds one replaceable CoroutineDispatcher, defaulting to DefaultCoroutineDispatcher.
 */
package unnamed

internal object DispatcherHolder2 {
    @JvmStatic
    var dispatcher: CoroutineDispatcher = DefaultCoroutineDispatcher()
}

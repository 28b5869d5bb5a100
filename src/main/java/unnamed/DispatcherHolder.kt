/*
 * Gives fixed names to the library's Default, Unconfined, Main and IO dispatchers, with static
 * access from Java.
 */
package unnamed

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher

object DispatcherHolder {
    @JvmStatic
    val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default

    @JvmField
    val secondaryDispatcher: CoroutineDispatcher = Dispatchers.Unconfined

    /**
     * Main is looked up on every access rather than stored when the object loads.
     */
    @JvmStatic
    val mainDispatcher: MainCoroutineDispatcher
        get() = Dispatchers.Main

    @JvmStatic
    val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
}

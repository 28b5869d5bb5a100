package unnamed

object DispatcherHolder {
    @JvmStatic
    val defaultDispatcher: CoroutineDispatcher = DefaultDispatcherSource.dispatcher

    @JvmField
    val secondaryDispatcher: CoroutineDispatcher = SecondaryDispatcherSource.dispatcher

    /**
     * Read on every access, unlike the other dispatchers, which are fixed at first use.
     */
    @JvmStatic
    val mainDispatcher: MainCoroutineDispatcher
        get() = MainDispatcherLoader2.mainDispatcher

    @JvmStatic
    val ioDispatcher: CoroutineDispatcher = IoDispatcherSource.dispatcher
}

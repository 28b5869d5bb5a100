package unnamed

/**
 * Base for dispatchers bound to the main thread. [toString] reports `Dispatchers.Main` or
 * `Dispatchers.Main.immediate` when this is the main dispatcher or its immediate variant.
 */
abstract class BaseMainDispatcher : CoroutineContextBase() {

    /**
     * Returns the immediate variant of this dispatcher.
     *
     * The method may throw [UnsupportedOperationException] if no such variant is available.
     */
    abstract fun getImmediate(): BaseMainDispatcher

    /**
     * Returns "Dispatchers.Main" if this is the main dispatcher, "Dispatchers.Main.immediate" if it is
     * the main dispatcher's immediate variant, and null otherwise.
     */
    fun getImmediateName(): String? {
        val main = getMainScheduler()
        if (this === main) return "Dispatchers.Main"
        var dispatcher: BaseMainDispatcher? = null
        try {
            // When getImmediate throws UnsupportedOperationException, only the Main name can
            // match.
            dispatcher = main.getImmediate()
        } catch (e: UnsupportedOperationException) {
            // No immediate variant available.
        }
        if (this === dispatcher) return "Dispatchers.Main.immediate"
        return null
    }

    override fun limitedParallelism(parallelism: Int): CoroutineContextBase {
        // parallelism is still validated, but the value is otherwise ignored. The main thread runs
        // one task at a time, so this dispatcher is returned unchanged.
        parallelism.checkParallelism()
        return this
    }

    /**
     * Falls back to the class name and hex identity when neither main name applies.
     */
    override fun toString(): String = getImmediateName() ?: classSimpleName + "@" + hexAddress
}

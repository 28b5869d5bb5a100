package unnamed

/**
 * Implementation of an [AbstractExceptionHandler] that treats everything as unhandled.
 */
internal class NoOpExceptionHandler(zm: ExceptionContext) : AbstractExceptionHandler(zm) {

    /**
     * Always false, so every throwable is treated as unhandled.
     */
    override fun isHandled(e: Throwable): Boolean = false
}

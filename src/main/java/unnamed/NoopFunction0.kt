package unnamed

/**
 * Function that does nothing.
 */
object NoopFunction0 : Function0<Unit> {
    /**
     * Returns Unit with no side effect, so calling it any number of times is harmless.
     */
    override fun invoke() {
    }
}

package unnamed

/**
 * One shared stateless callback for places requiring a () -> Unit.
 */
object NoOpAction : () -> Unit {
    override fun invoke() {
        // Intentionally does nothing.
    }
}

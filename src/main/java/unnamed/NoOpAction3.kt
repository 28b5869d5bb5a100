package unnamed

/**
 * Shared do-nothing action, usable wherever a () -> Unit is required.
 */
object NoOpAction3 : () -> Unit {
    override fun invoke() {}
}

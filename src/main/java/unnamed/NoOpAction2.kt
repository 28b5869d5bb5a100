package unnamed

/**
 * Shared zero-argument callback that does nothing. As a singleton, using it allocates nothing.
 */
object NoOpAction2 : LambdaBase(0),
    Function0<Unit> {

    override fun invoke() {}
}

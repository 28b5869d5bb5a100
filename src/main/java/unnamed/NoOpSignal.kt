/*
 * Singleton zero-argument function whose invoke returns at once with no effect.
 */
package unnamed

object NoOpSignal : () -> Unit {
    override fun invoke() {}
}

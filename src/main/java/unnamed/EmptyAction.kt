/*
 * A shared no-argument callback that does nothing when invoked.
 */
package unnamed

object EmptyAction : () -> Unit {
    override operator fun invoke() {
    }

}

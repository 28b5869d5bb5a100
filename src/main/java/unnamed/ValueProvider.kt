/*
 * Contract for types that supply a Holder when asked.
 */
package unnamed

interface ValueProvider {
    fun getHolder(): Holder
}

/*
 * Contract pairing a read-only Int count with a parameterless tick action.
 */
package unnamed

interface Repeatable {
    val count: Int
    fun tick()
}

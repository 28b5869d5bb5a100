/*
 * Immutable pair of a name and a boolean flag, compared by both fields.
 */
package unnamed

data class GateKeeper(
    val name: String,
    val value: Boolean,
)

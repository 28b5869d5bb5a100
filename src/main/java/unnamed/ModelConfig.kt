/*
 * Supplies the model names for the auto-beauty request; both calls return null.
 */
package unnamed

/**
 * The core and task models the auto-beauty request names. Nothing in the app chooses one, so both
 * are unset and the request goes without them (the backend then uses its own).
 */
object ModelConfig {
    fun getCoreModel(): String? = null

    fun getTaskModel(): String? = null
}

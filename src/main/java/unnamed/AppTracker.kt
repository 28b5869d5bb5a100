/*
 * Holds the current media type and one shared Session, so every caller of session() sets and
 * resets the same item name.
 */
package unnamed

/** The media type and item name of the template flow the user is in, for its events. */
object AppTracker {
    private var mediaType: String? = null
    private val current = Session()

    fun setMediaType(type: String?) {
        mediaType = type
    }

    fun session(): Session = current

    class Session {
        private var itemName: String? = null

        fun setItemName(name: String?) {
            itemName = name
        }

        fun reset() {
            itemName = null
        }
    }
}

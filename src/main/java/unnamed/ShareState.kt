/*
 * One shared instance holds the flag, and @Volatile makes a write from any thread visible to other
 * threads.
 */
package unnamed

/** Whether a share the app started is still under way. */
class ShareState private constructor() {
    @Volatile
    private var sharing = false

    fun setSharing(value: Boolean) {
        sharing = value
    }

    companion object {
        private val instance = ShareState()

        @JvmStatic
        fun getInstance(): ShareState = instance
    }
}

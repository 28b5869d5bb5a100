/*
 * A single shared flag instance, created eagerly. It is volatile, so a write from the receiver is
 * seen on other threads.
 */
package unnamed

/** Process-wide flag that ShareSelectReceiver sets once the user has picked a share target. */
class ShareSelectState private constructor() {
    @Volatile
    private var selected = false

    fun isSelected(): Boolean = selected

    fun setSelected(selected: Boolean) {
        this.selected = selected
    }

    companion object {
        private val instance = ShareSelectState()

        @JvmStatic
        fun getInstance(): ShareSelectState = instance
    }
}

/*
 * Process-wide singleton holding two path strings and five state holders. Each holder is built by
 * a lazy delegate the first time its getter is read, and every later read returns that same
 * instance. The merge and clip holders share the TextState type but are separate objects. Their
 * fields are plain mutable vars with no locking of their own.
 */
package unnamed

object AppState {
    var tempPath: String = ""
    var exportPath: String = ""

    // State holders are created on first access
    private val draftHolder = lazy { DraftSettings() }
    private val trimHolder = lazy { TrimState() }
    private val mergeHolder = lazy { TextState() }
    private val clipHolder = lazy { TextState() }
    private val pairHolder = lazy { DimensionState() }

    val draftState get() = draftHolder.value
    val trimState get() = trimHolder.value
    val mergeState get() = mergeHolder.value
    val clipState get() = clipHolder.value
    val pairState get() = pairHolder.value

    class DraftSettings {
        var isActive = false
        var name: String? = null
        var sources: List<String>? = null
        var path: String? = null
    }

    class TrimState {
        var first: String? = null
        var second: String? = null
        var enabled: Boolean = false
        /**
         * Sets both strings and the flag back to their initial values together.
         */
        fun reset() { first = null; enabled = false; second = null }
    }

    class TextState {
        var text: String? = null
        fun clearText() { text = null }
    }

    class DimensionState {
        var dim: Pair<Int, Int>? = null

        /** [dim] under the name its readers use. */
        val value: Pair<Int, Int>? get() = dim

        /**
         * Passing null clears the stored pair, and both dim and value then read null.
         */
        fun set(pair: Pair<Int, Int>?) {
            dim = pair
        }
    }
}

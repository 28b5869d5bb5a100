package unnamed

import androidx.annotation.RestrictTo

/**
 * Maintains the SDK's global state.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
object SdkState {

    val TAG: String? = SdkState::class.java.canonicalName


    // Indicates whether the SDK has been initialized.
    var initialized = false
        /**
         * Only markInitialized sets this, and nothing here resets it to false.
         */
        private set

    @JvmStatic
    fun markInitialized() {
        this.initialized = true
    }

}

package unnamed

/**
 * Fun interface, so a Kotlin lambda can be passed where Callback is expected.
 */
fun interface Callback {
    fun execute()

    /** A face-crop result: the cut's path, the photo it came from and the task it is for. */
    interface IntCallback {
        fun onCallbackR(currentUrl: String?, originalPath: String, codeEnhance: EnhanceType): Boolean
    }
}

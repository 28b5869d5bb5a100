package unnamed

/**
 * Fun interface, so a Kotlin lambda can be passed where Callback is expected.
 */
fun interface Callback {
    fun execute()
}

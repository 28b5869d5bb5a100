package unnamed

/**
 * Usable as a (Boolean) -> Unit callback; each call overwrites status.value.
 */
class FlagSetterAction(
    private val status: AdStatus
): (Boolean) -> Unit {

    fun setFlag(flag: Boolean) {
        status.value = flag
    }

    override fun invoke(flag: Boolean) {
        setFlag(flag)
    }
}

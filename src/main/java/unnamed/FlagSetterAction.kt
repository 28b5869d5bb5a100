package unnamed

/**
 * Usable as a (Boolean) -> Unit callback; each call overwrites status.flag.
 */
class FlagSetterAction(
    private val status: AdStatus
): (Boolean) -> Unit {

    fun setFlag(flag: Boolean) {
        status.flag = flag
    }

    override fun invoke(flag: Boolean) {
        setFlag(flag)
    }
}

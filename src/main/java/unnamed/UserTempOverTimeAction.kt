/*
 * Runs the supplied action and then logs "user temp over time". If the action throws, nothing is
 * logged.
 */
package unnamed

class UserTempOverTimeAction(
    private val action: () -> Unit
) {
    operator fun invoke() {
        action()
        LogWriter.logEvent("user temp over time")
    }
}

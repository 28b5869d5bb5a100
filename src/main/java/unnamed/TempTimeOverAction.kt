/*
 * Runs the supplied action and then logs "temp over time". If the action throws, nothing is
 * logged.
 */
package unnamed

class TempTimeOverAction(
    private val action: () -> Unit
) {
    operator fun invoke() {
        action()
        LogWriter.logEvent("temp over time")
    }
}

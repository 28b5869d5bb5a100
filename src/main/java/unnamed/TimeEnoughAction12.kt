/*
 * Calling the instance runs the private action with no logging.
 */
package unnamed

class TimeEnoughAction12(private val action: () -> Unit) {
    operator fun invoke() {
        action()
    }
}

/*
 * Calling the instance runs the public action with no logging.
 */
package unnamed

class TimeEnoughAction8(val action: () -> Unit) {

    operator fun invoke() {
        action()
    }
}

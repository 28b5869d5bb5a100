/*
 * Gates picker openings on a timestamp shared through ClickGate, so any click recorded there
 * blocks too.
 */
package unnamed

/** Lets a picker open at most once per [ClickGate.INTERVAL_MS], so a double tap opens one picker. */
object PickerAccessChecker {
    fun check(): Boolean {
        val now = System.currentTimeMillis()
        if (now - ClickGate.lastClickTime < ClickGate.INTERVAL_MS) return false
        ClickGate.lastClickTime = now
        return true
    }
}

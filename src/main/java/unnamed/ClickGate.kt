package unnamed

import android.view.View

/**
 * The time of the last accepted click, shared by every screen: a click within [INTERVAL_MS] of it
 * is ignored, so one tap can't start a job twice. Callers set it when they accept a click and
 * clear it (0) when the job ends early, so the next tap is taken at once.
 */
object ClickGate {
    const val INTERVAL_MS = 1500L

    @JvmField
    var lastClickTime: Long = 0L

    fun lastClickTime(): Long = lastClickTime

    fun getLastClickTime(): Long = lastClickTime

    fun setLastClickTime(time: Number) {
        lastClickTime = time.toLong()
    }
}

/** Older names of [ClickGate] that numbered part files still import. */
typealias ClickRecorder = ClickGate

/** Runs [action] only for a click at least [ClickGate.INTERVAL_MS] after the last accepted one. */
fun View.setOnSingleClickListener(action: (View) -> Unit) {
    setOnClickListener { v ->
        val now = System.currentTimeMillis()
        if (now - ClickGate.lastClickTime >= ClickGate.INTERVAL_MS) {
            ClickGate.lastClickTime = now
            action(v)
        }
    }
}

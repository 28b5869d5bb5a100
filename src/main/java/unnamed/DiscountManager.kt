/*
 * Keeps the home discount's countdown as process-wide state, with one CountDownTimer at a time.
 * The countdown starts from a time set with updateStartTime, or else from the last display time
 * stored in preferences. Each tick also writes the remaining milliseconds to OfferTimer, and
 * finishing clears the timer so that isCountdownActive turns false.
 */
package unnamed

import android.os.CountDownTimer
import com.obvinix.photo.enhancer.PhotoEnhancerApp
import com.obvinix.photo.enhancer.common.model.DiscountFloatV2ConfigBean

/**
 * The limited-time discount on Home: its config and the countdown of its 10-minute window, which
 * starts when the offer was last shown (the window MainVM's check counts).
 */
object DiscountManager {
    private const val WINDOW_MS = 600000L
    /**
     * -1 means unset, so startCountdown falls back to the stored display time.
     */
    private var startTime = -1L
    private var timer: CountDownTimer? = null

    fun floatConfig(): DiscountFloatV2ConfigBean = AppPrefs.DiscountV2Prefs.getDiscountFloatConfig()

    fun updateStartTime(time: Long) {
        startTime = time
    }

    fun isCountdownActive(): Boolean = timer != null

    /** Counts down what is left of the window; with nothing left, [onFinish] runs at once. */
    fun startCountdown(onTick: (Long) -> Unit, onFinish: () -> Unit) {
        // Cancelling first keeps at most one timer running; a restart replaces the old callbacks.
        timer?.cancel()
        timer = null
        val start = if (startTime >= 0) startTime else AppPrefs.instance.getLastDisplayTime(PhotoEnhancerApp.getInstance()!!)
        // An offer shown 4 minutes ago gives 600000 - 240000 = 360000 ms left.
        val left = start + WINDOW_MS - System.currentTimeMillis()
        if (left <= 0) {
            // With nothing left, no timer is created, so isCountdownActive stays false and
            // OfferTimer is not updated.
            onFinish()
            return
        }
        // Ticks once per second until the time left runs out.
        timer = object : CountDownTimer(left, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                OfferTimer.remainingMillis = millisUntilFinished
                onTick(millisUntilFinished)
            }

            override fun onFinish() {
                timer = null
                OfferTimer.remainingMillis = 0L
                onFinish()
            }
        }.start()
    }
}

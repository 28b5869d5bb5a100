/*
 * Formats epoch milliseconds in the device's time zone. Each call builds its own SimpleDateFormat,
 * since one instance is not safe to share across threads.
 */
package unnamed

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Time stamps of log lines ("2026-12-14 18:52:37.123") and clock times of history rows ("18:52"). */
object TimeFormatter {
    fun format(millis: Long): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date(millis))

    val formatter: TimeFormatter get() = this

    fun formatTime(millis: Long): String = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(millis))
}

/*
 * Builds a new SimpleDateFormat on each call, so concurrent calls share no formatter state.
 */
package unnamed

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Formats a date with a pattern in the device's locale. */
object DateFormatter {
    fun format(pattern: String, date: Date): String = SimpleDateFormat(pattern, Locale.getDefault()).format(date)
}

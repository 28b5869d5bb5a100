/*
 * Gives the hours until the next midnight in UTC+8, and today's date in the default zone as
 * year_month_day.
 */
package unnamed

import java.time.Duration
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.Calendar

object DateUtils {

    fun getHoursUntilMidnight(): Int {
        val now = LocalDateTime.now(ZoneId.of("UTC+8"))
        val midnight = now.plusDays(1).withHour(0).withMinute(0).withSecond(0).withNano(0)

        // Floored at 1: at 23:30, toHours truncates to 0, so this returns 1.
        return Duration.between(now, midnight).toHours().toInt().coerceAtLeast(1)
    }

    fun getDateString(): String {
        val instance = Calendar.getInstance()
        // Calendar.MONTH is zero-based.
        return String.format("%d_%02d_%02d", instance[Calendar.YEAR], instance[Calendar.MONTH] + 1, instance[Calendar.DATE])
    }
    
}

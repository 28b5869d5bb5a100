package unnamed

import java.util.Calendar

/** Time left in the current day, which the free-use counters reset at. */
object TimeUtils {
    /** Whole hours until local midnight, counting the hour under way: 23:10 gives 1, 00:30 gives 24. */
    fun getDayLastHour(): Int = 24 - Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
}

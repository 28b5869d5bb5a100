/*
 * Forwards to top-level helpers so callers can reach them through one object.
 */
package unnamed

import android.content.Context
import com.google.gson.Gson

/** The shared helpers of CommonExtKt.kt under the name some screens call them by. */
object JsonHelper {
    /**
     * Calls getGson on every read instead of keeping its own copy.
     */
    val gson: Gson get() = getGson()

    fun formatTemplateName(name: String?): String = unnamed.formatTemplateName(name)

    fun alignDown(value: Long, alignment: Int): Long = value.alignDown(alignment)

    /** Reports an A/B test string, as [subLogEvent]. */
    suspend fun upload(context: Context, abTestString: String) = subLogEvent(context, abTestString)
}

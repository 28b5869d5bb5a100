/*
 * Posts the star rating and text as one feedback entry.
 */
package unnamed

import android.content.Context

/** Sends an in-app rating with its text to the feedback endpoint. */
object ReviewReporter {
    suspend fun submit(context: Context, star: Int, content: String) {
        val host = ApiClient.instance.createClient("https://image-api.example", false)
        val data = mutableMapOf<String, Any>()
        data["feedback_content"] = content
        // The star is folded into the type, so 4 gives App_Rating_4. With no stored mark,
        // user_mark is sent empty.
        data["feedback_type_content"] = "App_Rating_$star"
        data["user_mark"] = AppPrefs.instance.getTempMark(context)?.mark ?: ""
        ApiClient.instance.postResult(host, "/api/user-feedback", data)
    }
}

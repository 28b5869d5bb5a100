/*
 * Appends timestamped event lines to a text file under the app's external files directory. The
 * only entry point, appendEvent, first drops empty details and filters by the dot count of the
 * version name that Analytics reports, then hands the formatted line to LogFileWriter on an IO
 * coroutine. The log directory path is resolved on the first write and kept in two fields for
 * every later call.
 */
package unnamed

import android.content.Context
import android.text.TextUtils
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object AppLogger {

    private val eventNames = listOf(
            "Subscribe_Page_AIPortrait",
            "Subscribe_Success_Week_Original",
            "Subscribe_Success_Year_Original",
            "Subscribe_Failure_Year_Original",
            "Subscribe_Failure_Week_Original",
            "Subscribe_Cancel_Year_Original",
            "Subscribe_Cancel_Week_Original",
            "Subscribe_Page_Open_All",
            "Subscribe_Page_Open_WorkBanner",
            "AllFunction_Crop_Open",
            "AllFunction_Crop_Finish",
            "FaceRepair_Savepg_Func_Click",
            "FaceRepair_Savepg_Func_Enter",
            "FaceRepair_Savepg_Func_Apply",
            "AllFunction_Open",
            "Guidance_SubscribeTest_Show",
            "Guidance_SubscribeTest_Continue",
            "Guidance_SubscribeTest_Paid",
            "AIGC_Video_SubscribeClk",
            "AIGC_Video_SubscribeClk",
            "AIGC_Art_Tem_SubscribeClk",
            "AIGC_Portrait_Tem_SubscribeClk",
            "AIGC_Portrait_Select",
            "AIGC_Art_Select",
            "AIGC_Video_Select",
            "AIGC_Video_Complete",
            "AIGC_Video_Failure",
            "AIGC_Video_Save",
            "AIGC_Video_Share",
            "AIGC_Portrait_Tem_Clk",
            "AIGC_Portrait_Tem_Subscribed",
            "AIGC_Portrait_Photo_Selected",
            "AIGC_Portrait_Complete",
            "AIGC_Portrait_Failure",
            "AIGC_Portrait_Save",
            "AIGC_Art_Tem_Clk",
            "AIGC_Art_Tem_Subscribed",
            "AIGC_Art_Photo_Selected",
            "AIGC_Art_Complete",
            "AIGC_Art_Failure",
            "AIGC_Portrait_Savepg",
            "AIGC_Art_Save",
            "AIGC_Video_SubscribeClk",
            "AIGC_Art_Tem_SubscribeClk",
            "AIGC_Portrait_Tem_SubscribeClk",
            "AIGC_Art_Savepg_More",
            "AIGC_Portrait_Savepg_More",
            "AIGC_Portrait_Select",
            "AIGC_Art_Select",
            "AIGC_Video_Select",
            "AIGC_Video_Complete",
            "AIGC_Video_Failure",
            "AIGC_Video_Save",
            "AIGC_Video_Savepg",
            "AIGC_Video_Share",
            "AIGC_Portrait_Tem_Clk",
            "AIGC_Portrait_Tem_Subscribed",
            "AIGC_Portrait_Photo_Selected",
            "AIGC_Portrait_Complete",
            "AIGC_Portrait_Failure",
            "AIGC_Portrait_Save",
            "AIGC_Portrait_Share",
            "AIGC_Art_Tem_Clk",
            "AIGC_Art_Tem_Subscribed",
            "AIGC_Art_Photo_Selected",
            "AIGC_Art_Complete",
            "AIGC_Art_Failure",
            "AIGC_Art_Save",
            "AIGC_Art_Share",
            "AIGC_Video_Tem_Clk",
            "AIGC_Video_Subscribed",
            "AIGC_Video_Selected",
            "AIGC_Video_Complete",
            "AIGC_Video_Failure",
            "AIGC_Video_Save",
            "AIGC_Video_Share",
            "SubscribeTest_Show_1_17",
            "SubscribeTest_Continue_1_17",
            "SubscribeTest_Paid_1_17"
    )

    /**
     * Absolute path of the app-specific external files directory, filled in by the first write
     * that finds it null.
     */
    private var baseDir: String? = null
    /**
     * Set once to baseDir plus LOG/ and never recomputed, so it keeps whatever baseDir held at
     * that moment.
     */
    private var logDir: String? = null

    /**
     * Returns without writing when TextUtils finds eventDetail null or empty; the version check
     * runs on the caller's thread before any coroutine starts.
     */
    fun appendEvent(context: Context, eventName: String, eventDetail: String) {
        if (TextUtils.isEmpty(eventDetail)) {
            return
        }

        try {
            if (Analytics.getVersionName().isNullOrEmpty()) {
                return
            }
            val versionName: CharSequence = Analytics.getVersionName()!!
            var versionCount = 0
            for (i in versionName.indices) {
                if (versionName[i] == '.') {
                    versionCount++
                }
            }

            "append: $versionCount"
            // Only record events when the version name contains at least three dots
            if (versionCount < 3) {
                return
            }
        } catch (e: Exception) {
            // An exception in the version check is only printed, and execution then falls through,
            // so the event is still written.
            e.printStackTrace()
        }

        // Each call launches its own coroutine on the IO dispatcher, so concurrent calls have no
        // guaranteed order for their lines in the file.
        CoroutineScope(Dispatchers.IO).launch {
            val builder = StringBuffer()
            // The line is the time, then '==', the event name, ':', the detail and a newline.
            builder.append("${TimeFormatter.format(System.currentTimeMillis())}==")
                .append("$eventName:")
                .append(eventDetail)
                .append("\n")

            if (baseDir == null) {
                val dir = context.getExternalFilesDir(null)
                baseDir = dir?.absolutePath
            }

            if (logDir == null) {
                logDir = "$baseDir/LOG/"
            }

            val file = File(logDir!!)
            // mkdirs creates LOG and any missing parent directories on first use.
            if (!file.exists()) {
                file.mkdirs()
            }

            val targetFile = File(file, "event.txt")
            // Every event goes to the same event.txt, and LogFileWriter does the writing.
            LogFileWriter.write(builder.toString(), targetFile.absolutePath)
        }
    }
}

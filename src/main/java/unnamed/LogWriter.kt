package unnamed

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

/**
 * A single process-wide instance, so the paths and flags below are shared by every caller and stay
 * null or false until init runs.
 */
object LogWriter {
    /**
     * Set by init to the root path followed by /LOG/, and read by each write coroutine and by
     * getLogFilePath.
     */
    private var logDir: String? = null
    private var imageDir: String? = null
    private var rootDir: String? = null
    /**
     * Callers can read this, but only init assigns it, and its dot count gates forced writes and
     * event checks.
     */
    var versionName: String? = null
        private set
    /**
     * Makes init take effect once, so a later call with another context or version name changes
     * nothing.
     */
    private var initialized = false
    /**
     * While this is false, logBundleEvent returns before checking anything.
     */
    private var enabled = false

    private val allFunctionEvents = listOf(
        "AllFunction_Photo_Save",
        "AllFunction_Review_Click"
    )

    /**
     * isInvalidEvent checks only event names in this list, and any other name passes unchecked.
     */
    private val aigcEvents = listOf(
        "AIGC_Portrait_Show",
        "AIGC_Portrait_Tem_Clk",
        "AIGC_Portrait_AD_Show",
        "AIGC_Portrait_Tem_Subscribed",
        "AIGC_Portrait_Photo_Selected",
        "AIGC_Portrait_Complete",
        "AIGC_Portrait_Failure",
        "AIGC_Portrait_Save",
        "AIGC_Portrait_Share",
        "AIGC_Art_Show",
        "AIGC_Art_Tem_Clk",
        "AIGC_Art_AD_Show",
        "AIGC_Art_Tem_Subscribed",
        "AIGC_Art_Photo_Selected",
        "AIGC_Art_Complete",
        "AIGC_Art_Failure",
        "AIGC_Art_Save",
        "AIGC_Art_Share",
        "AIGC_Video_Show",
        "AIGC_Video_Tem_Clk",
        "AIGC_Video_Subscribed",
        "AIGC_Video_Selected",
        "AIGC_Video_Complete",
        "AIGC_Video_Failure",
        "AIGC_Video_Save",
        "AIGC_Video_Share",
        "Subscribe_Page_AIArt",
        "Subscribe_Page_AIPortrait",
        "Subscribe_Page_AIVideo",
        "AIGC_Module_Show",
        "AIGC_Portrait_Select",
        "AIGC_Art_Select",
        "AIGC_Video_Select",
        "AIGC_Video_Crop_Show",
        "AIGC_Video_Crop_Done",
        "AIGC_Video_Cost_Show",
        "AIGC_Video_Cost_Confirm",
        "AIGC_Video_Savepg",
        "Subscribe_Page_Open_WorkBanner",
        "AIGC_Portrait_Savepg",
        "AIGC_Art_Savepg",
        "AllFunction_Crop_Open",
        "AllFunction_Crop_Finish",
        "Guidance_SubscribeTest_Continue",
        "Guidance_SubscribeTest_Paid",
        "AIGC_Video_SubscribeClk",
        "AIGC_Art_Tem_SubscribeClk",
        "AIGC_Portrait_Tem_SubscribeClk",
        "AIGC_Art_Savepg_More",
        "AIGC_Portrait_Savepg_More",
        "Discount_Show",
        "Discount_SubscribeClk",
        "Discount_Subscribe_Success"
    )

    /**
     * 格式化单精度浮点数为1位小数，输入5.12输出5.1，输入5.15输出5.2
     * @param value 输入的单精度浮点数
     * @return 格式化后的字符串，保留一位小数
     */
    fun formatOneDecimal(value: Float): String {
        // String.format uses the default locale, so the separator can be a comma, as in "5,1". If
        // the call throws, the stack trace is printed and an empty string is returned.
        return try {
            String.format("%.1f", value)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Returns true at the first rule an event in aigcEvents breaks, after writing a forced error
     * line that holds the bundle and the name.
     */
    private fun isInvalidEvent(name: String, params: Bundle): Boolean {
        if (aigcEvents.contains(name)) {
            val template = params.getString("Template")
            // With no Template value, only AIGC_Portrait_Savepg and AIGC_Art_Savepg may still
            // pass, and only if they carry a Source value. Any other listed event fails here.
            if (template == null) {
                if (name == "AIGC_Portrait_Savepg" || name == "AIGC_Art_Savepg") {
                    val source = params.getString("Source")
                    if (source == null) {
                        val msg = "-----------------------------------Event error template null----" +
                                "$params:$name"
                        append(msg, true)
                        return true
                    }
                } else {
                    val msg = "-----------------------------------Event error source null----" +
                            "$params:$name"
                    append(msg, true)
                    return true
                }
            } else {
                // A template that mentions _Portrait or _Art must not also contain TemplateEmpty.
                if (template.contains("_Portrait") || template.contains("_Art")) {
                    if (template.contains("TemplateEmpty")) {
                        val msg = "-----------------------------------Event error have " +
                                "TemplateEmpty----$params:$name"
                        append(msg, true)
                        return true
                    }
                }
                if (template.contains("null")) {
                    val msg = "-----------------------------------Event error have null----" +
                            "$params :$name"
                    append(msg, true)
                    return true
                }
                // The template needs a Y or an N somewhere, so "Art_Y" passes this step and
                // "Art_X" fails it.
                if (!template.contains("Y") && !template.contains("N")) {
                    val msg = "-----------------------------------Event error vipType----" +
                            "$params :$name"
                    append(msg, true)
                    return true
                }
                // The template must also name Portrait, Art or Vid. "Video" matches through Vid.
                if (
                    !template.contains("Portrait") &&
                    !template.contains("Art") &&
                    !template.contains("Vid")
                ) {
                    val msg = "-----------------------------------Event error name:$name----" +
                            "$params"
                    append(msg, true)
                    return true
                }
            }
        }

        // Reached when the name is not in aigcEvents, or when its template passed every rule.
        return false
    }

    fun logBundleEvent(evenName: String, bundle: Bundle) {
        if (!enabled) {
            return
        }

        try {
            // An empty version name skips this gate. A version name with fewer than three dots,
            // such as 2.1.0, ends the check silently.
            if (!versionName.isNullOrEmpty()) {
                var dotCount = 0
                for (char in versionName!!) {
                    if (char == '.') {
                        dotCount++
                    }
                }
                StringBuilder().append("append: ").append(dotCount)
                if (dotCount < 3) {
                    return
                }
            }

            // An empty bundle is logged as an error at once, with no further checks.
            if (bundle.isEmpty) {
                append("-----------------------------------Event error:$evenName", true)
                return
            }
            // Only String values are tested, and the first empty string found logs the event name
            // and stops.
            for (key in bundle.keySet()) {
                val value = bundle.get(key)
                if (value is String && value.isEmpty()) {
                    append("-----------------------------------Event error:$evenName", true)
                    return
                }
            }

            if (isInvalidEvent(evenName, bundle)) {
                allFunctionEvents.contains(evenName)
                return
            }
        } catch (e: Exception) {
            append("-----------------------------------Event Exception:$evenName", true)
        }

    }

    fun init(context: Context, version_name: String) {
        if (!initialized) {
            // getExternalFilesDir can return null when shared storage is unavailable, which leaves
            // rootDir null.
            this.rootDir = context.getExternalFilesDir(null)?.absolutePath
            this.imageDir = "${this.rootDir}/Image/"
            this.logDir = "${this.rootDir}/LOG/"
            this.versionName = version_name
            initialized = true
        }
    }

    /**
     * This must run after init, because imageDir!! throws if init has not set it. It creates the
     * Image folder if the folder is absent.
     */
    fun logStartup() {
        val msg = "start--" + Build.BRAND + "--" + Build.MODEL + "--sdk:" +
                Build.VERSION.SDK_INT + "--version:$versionName"
        LogWriter.append(msg)
        val imagePath = imageDir!!
        val file = File(imagePath)
        if (!file.exists()) {
            file.mkdirs()
        }
    }

    /**
     * The force parameter is nullable, but passing null throws at force!!. The default false skips
     * the version check entirely.
     */
    fun append(str: String, force: Boolean? = false) {
        // 强制写入时，仅当版本名包含至少三个 '.' 才继续记录
        if (force!!) {
            try {
                if (versionName.isNullOrEmpty()) {
                    return
                }
                var dotCount = 0
                for (char in versionName!!) {
                    if (char == '.') {
                        dotCount++
                    }
                }
                StringBuilder().append("append: ").append(dotCount)
                if (dotCount < 3) {
                    return
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // An empty string writes nothing and starts no coroutine.
        if (TextUtils.isEmpty(str)) {return}
        // Each call starts a separate coroutine on the IO dispatcher, so lines from calls made
        // close together are not guaranteed to reach the file in call order.
        CoroutineScope(Dispatchers.IO).launch {
            val buffer = StringBuffer()
                .append(TimeFormatter.format(System.currentTimeMillis()) + "==")
                .append(str)
                .append("\n")
            // The folder is created on demand, so the first write after a clean install still
            // finds a directory.
            val dir = File(logDir!!)
            if (!dir.exists()) {
                dir.mkdirs()
            }
            val logFile = File(dir, "log.txt")
            FileHelper.writeToFile(buffer.toString(), logFile.absolutePath)
        }
    }

    /**
     * Returns null until some write has created log.txt in the log folder.
     */
    fun getLogFilePath() : String? {
        val logFile = File(logDir, "log.txt")
        if (!logFile.exists())
            return null
        return logFile.absolutePath
    }

    /**
     * Follows the same gate and timestamp format as append, but writes into a file name chosen by
     * the caller inside the log folder.
     */
    fun appendName(str: String, name: String, force: Boolean? = false) {
        if (force!!) {
            try {
                if (versionName.isNullOrEmpty()) {
                    return
                }
                var dotCount = 0
                for (char in versionName!!) {
                    if (char == '.') {
                        dotCount++
                    }
                }
                StringBuilder().append("append: ").append(dotCount)
                if (dotCount < 3) {
                    return
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        if (TextUtils.isEmpty(str)) {return}
        CoroutineScope(Dispatchers.IO).launch {
            val buffer = StringBuffer()
                .append(TimeFormatter.format(System.currentTimeMillis()) + "==")
                .append(str)
                .append("\n")
            val dir = File(logDir!!)
            if (!dir.exists()) {
                dir.mkdirs()
            }
            val logFile = File(dir, name)
            FileHelper.writeToFile(buffer.toString(), logFile.absolutePath)
        }
    }

    /**
     * Writes every map entry as its own timestamped line. With the map {a=1, b=2}, the output is
     * "\nT==a:1\n\nT==b:2\n" followed by a dashed separator with no newline after it.
     */
    fun appendNameParams(params: Map<String, Any?>, name: String, force: Boolean? = false) {
        if (force!!) {
            try {
                if (versionName.isNullOrEmpty()) {
                    return
                }
                var dotCount = 0
                for (char in versionName!!) {
                    if (char == '.') {
                        dotCount++
                    }
                }
                StringBuilder().append("append: ").append(dotCount)
                if (dotCount < 3) {
                    return
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // An empty map writes nothing, not even the separator.
        if (params.isEmpty()) {return}
        CoroutineScope(Dispatchers.IO).launch {
            val buffer = StringBuffer()
            for (entry in params.entries) {
                buffer.append("\n")
                buffer.append(TimeFormatter.format(System.currentTimeMillis()) + "==")
                buffer.append(entry.key + ":" + entry.value)
                buffer.append("\n")
            }
            val content = buffer.append("---------------------------------------------------")
            val dir = File(logDir!!)
            if (!dir.exists()) {
                dir.mkdirs()
            }
            val logFile = File(dir, name)
            FileHelper.writeToFile(content.toString(), logFile.absolutePath)
        }
    }

    /** The other names callers write a log.txt line under; all go through [append]. */
    fun log(str: String) = append(str)

    /**
     * Joins the tag and the text as "tag: text" before handing them to append.
     */
    fun log(tag: String, str: String) = append("$tag: $str")

    fun append2(str: String, force: Boolean? = false) = append(str, force)

    fun write(str: String) = append(str)

    fun writeLog(str: String, force: Boolean? = false) = append(str, force)

    fun appendLog(str: String) = append(str)

    fun logMessage(str: String) = append(str)

    fun logEvent(str: String) = append(str)

    fun logW(str: String) = append(str)

    fun d(str: String) = append(str)

    fun c(str: String) = append(str)

    /**
     * The save flag is passed on as append's force flag.
     */
    fun logDebug(str: String, save: Boolean = false) = append(str, save)

    /**
     * The versionName property already produces a JVM getter named getVersionName, so this
     * function needs a different JVM name to avoid a signature clash.
     */
    @JvmName("readVersionName")
    fun getVersionName(): String? = versionName
}

/*
 * Installs itself as the process-wide uncaught exception handler and keeps the previous handler.
 * When a throwable is passed in, its stack trace and cause chain are formatted under a timestamp.
 * The result is appended to log.txt in the log directory, and then the process is killed. A null
 * throwable is only rejected, with a false result.
 */
package unnamed

import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import java.io.Writer
import kotlin.system.exitProcess

object CrashLogger : Thread.UncaughtExceptionHandler {
    private var defaultHandler: Thread.UncaughtExceptionHandler? = null

    /**
     * 保存日志
     */
    fun saveCrashLog(ex: Throwable?): Boolean {
        ex?.printStackTrace()
        if (ex == null) {
            return false
        }
        val stringBuffer = StringBuffer()
        // The header is the current time, then a fixed literal on its own line.
        stringBuffer.append(TimeFormatter.format(System.currentTimeMillis())).append("\n1.29.0")
        val writer: Writer = StringWriter()
        val printWriter = PrintWriter(writer)
        ex.printStackTrace(printWriter)
        // Walks the cause chain and appends each cause's own trace after the top-level trace.
        var cause: Throwable? = ex.cause
        while (cause != null) {
            cause.printStackTrace(printWriter)
            cause = cause.cause
        }
        printWriter.close()
        val result = writer.toString()
        stringBuffer.append("\n$result")
        val sb = StringBuffer()
        // The stored entry gets a second timestamp and "==" in front of it, and ends with a
        // newline.
        sb.append("${TimeFormatter.format(System.currentTimeMillis())}==${stringBuffer}\n")
        val logDirFile = File(StoragePaths.logDir)
        if (!logDirFile.exists()) {
            logDirFile.mkdirs()
        }
        val logFile = File(logDirFile, "log.txt")
        LogFileWriter.write(sb.toString(), logFile.absolutePath)
        // The process is killed right after the write, so for a non-null throwable this method
        // does not return normally.
        android.os.Process.killProcess(android.os.Process.myPid())
        exitProcess(1)
    }

    /**
     * 安装全局异常捕获器
     */
    fun install() {
        // Must run before any crash that should be logged; the handler it replaces is stored for
        // the uncaughtException fallback.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    override fun uncaughtException(thread: Thread, ex: Throwable) {
        ex.printStackTrace()
        if (!saveCrashLog(ex)) {
            defaultHandler?.uncaughtException(thread, ex)
        }
    }
}

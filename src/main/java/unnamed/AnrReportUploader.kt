/*
 * Uploads saved ANR reports at most once per process, then starts ANR monitoring. initialize
 * claims an atomic flag, runs uploadValidReports when AppContextHolder is enabled, then calls
 * AnrMonitor.start. The upload builds one report per file from ReportClient, keeps the valid ones,
 * sorts them with compareReports and sends the first five as a JSON array. onUploadResponse marks
 * the whole sorted list uploaded only when the response has no error and its success field is
 * true. Each method checks CrashGuard first and passes any Throwable to
 * CrashGuard.handleThrowable.
 */
package unnamed

import androidx.annotation.RestrictTo
import androidx.annotation.VisibleForTesting
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.min
import org.json.JSONArray
import org.json.JSONException

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
object AnrReportUploader {
    /**
     * Nothing here resets this flag, so after the first initialize call, later calls return before
     * uploading or starting the monitor.
     */
    private val uploadStarted = AtomicBoolean(false)

    @Synchronized
    @JvmStatic
    fun initialize() {
        if (CrashGuard.isCrashing(AnrReportUploader::class.java)) {
            return
        }
        try {
            if (uploadStarted.getAndSet(true)) {
                return
            }
            // The monitor starts whether or not any reports are uploaded.
            if (AppContextHolder.isEnabled()) {
                uploadValidReports()
            }
            AnrMonitor.start()
        } catch (e: Throwable) {
            CrashGuard.handleThrowable(e, AnrReportUploader::class.java)
        }
    }

    @VisibleForTesting
    @JvmStatic
    fun uploadValidReports() {
        if (CrashGuard.isCrashing(AnrReportUploader::class.java)) {
            return
        }
        try {
            if (StringUtils.isSkipped) {
                return
            }
            val files: Array<File> = ReportClient.getReportFiles()
            val reports: MutableList<AnrReport> = ArrayList(files.size)
            for (file in files) {
                reports.add(AnrReport.Factory.create(file))
            }
            val filteredReports: MutableList<AnrReport> = ArrayList()
            for (anrReport in reports) {
                if (anrReport.isValid()) {
                    filteredReports.add(anrReport)
                }
            }
            val validReports: List<AnrReport> = filteredReports.sortedWith { o1, o2 -> compareReports(o1, o2) }
            val reportsJson = JSONArray()
            // Caps the payload at five reports: with eight valid reports, only indices 0 to 4 are
            // sent.
            val count: Int = min(validReports.size, 5)
            for (i in 0 until count) {
                reportsJson.put(validReports[i])
            }
            ReportClient.upload(
                    "anr_reports",
                    reportsJson,
                    { response -> onUploadResponse(validReports, response) })
        } catch (e: Throwable) {
            CrashGuard.handleThrowable(e, AnrReportUploader::class.java)
        }
    }

    @JvmStatic
    fun compareReports(o1: AnrReport, o2: AnrReport): Int {
        // Returning 0 on failure makes the pair compare as equal, so the sort can still finish.
        if (CrashGuard.isCrashing(AnrReportUploader::class.java)) {
            return 0
        }
        try {
            return o1.compareWith(o2)
        } catch (e: Throwable) {
            CrashGuard.handleThrowable(e, AnrReportUploader::class.java)
            return 0
        }
    }

    @JvmStatic
    fun onUploadResponse(validReports: List<AnrReport>, response: ApiResponse) {
        if (CrashGuard.isCrashing(AnrReportUploader::class.java)) {
            return
        }
        try {
            try {
                if (response.error != null) {
                    return
                }
                val body = response.json
                // getBoolean throws JSONException when success is missing or is not a boolean, and
                // the catch below then leaves every report unmarked.
                if (body != null && body.getBoolean("success")) {
                    val iterator = validReports.iterator()
                    while (iterator.hasNext()) {
                        iterator.next().markUploaded()
                    }
                }
            } catch (e: JSONException) {
                // A malformed response leaves the reports in place.
            }
        } catch (e: Throwable) {
            CrashGuard.handleThrowable(e, AnrReportUploader::class.java)
        }
    }
}

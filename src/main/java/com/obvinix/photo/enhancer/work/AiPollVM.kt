/*
 * Polls a job-status endpoint for AI video jobs and matches each reported job against the local
 * history and work tables. getState finds a user mark and runs one poll. The mark is the stored
 * one, one hashed from the device ad id, or one fetched from the server. A poll that sees a
 * WAITING or CONVERTING job calls start, which repeats running every 15 seconds until a poll finds
 * no waiting jobs and reset clears the flags. running holds a mutex for its whole body, so polls
 * from getState and from the loop never overlap while sharing pendingJobIds, the counters and the
 * task counts kept in AppPrefs. Results reach the UI only through FlowBus events and the waitTime
 * observable.
 */
package com.obvinix.photo.enhancer.work

import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obvinix.photo.common.FlowBus
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.aiVideo.model.WorkData
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.AiVideoMaterialDetailData
import com.obvinix.photo.enhancer.mine.room.AiVideoWorkData
import com.obvinix.photo.enhancer.mine.room.HistoryData
import com.obvinix.photo.enhancer.mine.room.RepairDataBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import unnamed.ApiClient
import unnamed.AppPrefs
import unnamed.AdIdProvider
import unnamed.EnhanceType
import unnamed.EventTracker
import unnamed.PhotoEventTracker
import unnamed.HashUtils
import unnamed.LogWriter
import unnamed.NetworkUtils
import unnamed.NotificationHelper
import unnamed.ObservableValue
import unnamed.ResultChecker
import unnamed.AppState
import java.math.BigInteger
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * All database access goes through myDatabase's historyDao and aiVideoWorkDao, called from
 * coroutines on the Default or IO dispatchers rather than the main thread.
 */
class AiPollVM(private val myDatabase: RepairDataBase) : ViewModel() {

    /**
     * Subclassing TypeToken gives Gson the generic Type it needs to parse a work's stored detail
     * JSON into AiVideoMaterialDetailData.
     */
    class AiVideoMaterialDetailType : TypeToken<AiVideoMaterialDetailData>()

    /**
     * True while the repeating poll loop from start is meant to keep going. start sets it and
     * reset clears it. getState skips its single poll while it is set, unless forced.
     */
    private var running = false
    /**
     * Set the first time a poll sees a WAITING or CONVERTING item, so start is called at most once
     * per poll cycle. Cleared by reset and when the loop exits.
     */
    private var needsPoll = false

    /**
     * Holds the wait time reported for currentJobId only. It is written only when the value
     * changes, so observers are not set again with an equal value on every poll.
     */
    @JvmField var waitTime = ObservableValue<Long?>(0L)


    /**
     * Number of WAITING or CONVERTING items in the last successful poll. It is left unchanged by
     * offline polls and failed requests.
     */
    @JvmField var activeCount: Int = 0

    /**
     * Queue count reported for currentJobId. A null wait_count in the response becomes 1.
     */
    @JvmField var waitCount: Int = 0

    /**
     * Job ids seen waiting during this view model's life. Their first appearance posts a wait-time
     * event. On ERROR, membership decides whether the stored task count is lowered. It is kept
     * only in memory, so a new instance starts empty.
     */
    private val pendingJobIds: MutableList<String> = ArrayList()
    /**
     * Serialises running, because both getState's coroutine and the loop started by start may call
     * it at the same time.
     */
    private val mutex = Mutex()

    /**
     * The job the current screen is showing. Only this job drives waitTime and waitCount and gets
     * EVEN_WORK_ERROR or EVEN_WORK_SUCCEED on the Bus_WORK_STATE bus.
     */
    @JvmField var currentJobId: String? = null
    @JvmField var adsId: String? = null

    companion object {
        /**
         * Delay in milliseconds between polls of the repeating loop, that is 15 seconds.
         */
        private const val POLL_INTERVAL = 15000L
    }

    fun getWaitTime() = waitTime
    fun getCurrentJobId() = currentJobId

    fun getWaitCount() = waitCount

    fun getActiveCount() = activeCount

    fun setCurrentJobId(value: String?) {
        currentJobId = value
    }

    fun setAdsId(value: String?) {
        adsId = value
    }

    /**
     * Synchronized so two callers cannot check running at the same moment. The actual work runs in
     * a coroutine, so the lock is held only while the check and launch happen. When a mark is
     * already stored, this runs one poll and does not start the loop; the loop begins only if that
     * poll finds waiting jobs.
     */
    @Synchronized
    fun getState(context: Context, force: Boolean?) {
        // force is read only when running is true, so it may be null when no loop is active.
        if (running && !force!!) {
            return
        }
        // The Default dispatcher keeps preference reads, the hashing and the network call off the
        // caller's thread.
        viewModelScope.launch(Dispatchers.Default) {
            var adsId = AppPrefs.instance.getAdsId(context)
            // A previously stored mark is reused as is, so every later call sends the same mark.
            if (!adsId.isNullOrEmpty()) {
                running(context, adsId)
                "getState: $adsId"
                return@launch
            }
            // No stored mark yet: derive one from the device id
            adsId = AdIdProvider.fetchAdIdValue(context)
            // A device id that passes this check is turned into a mark of the form "User" + hex
            // digest + "AI". BigInteger(1, ...) reads the digest bytes as a positive number, so
            // the hex string never starts with a minus sign.
            if (adsId != null && adsId != "00000000-0000-0000-0000-000000000000") {
                val bytes = adsId.toByteArray(Charsets.UTF_8)
                adsId = "User" + BigInteger(1, HashUtils.digest(bytes)).toString(16) + "AI"
                Log.e("TAG", "getState: $adsId")
            }
            // With no usable device id, the server is asked for a tourist mark instead. That mark
            // is stored and one poll is run, and the coroutine ends there. If the request fails,
            // nothing is stored and no poll happens.
            if (adsId.isNullOrEmpty() || adsId == "00000000-0000-0000-0000-000000000000") {
                val url = ApiClient.instance.createClient("https://jobs.example", false)

                // The tourist-mark request sends an empty parameter map.
                val wwwBean = ApiClient.instance.requestResult(url, "api/v1/getTouristMark", LinkedHashMap<String, Any>())
                if (ResultChecker.isSuccess(wwwBean)) {
                    try {
                        LogWriter.appendLog("getTempAsId true")
                        // The response data is turned into a string with toString, and that string
                        // is stored as the mark.
                        val id = wwwBean?.data.toString()
                        AppPrefs.instance.setAdsId(context, id)
                        running(context, id)
                    } catch (e: Exception) {
                        LogWriter.appendLog("getTempAsId false")
                        e.printStackTrace()
                    }
                }
                return@launch
            }
            // The poll runs before the hashed mark is saved, so a failure inside running would
            // still leave the mark unsaved. running itself catches parsing errors.
            running(context, adsId!!)
            AppPrefs.instance.setAdsId(context, adsId!!)
            "getState: $adsId"
        }
    }

    /**
     * Starts the repeating poll loop unless it is already active. The running flag acts as the
     * guard, so repeated calls while the loop is alive do nothing.
     */
    fun start(context: Context, adsId: String) {
        if (running) return
        running = true
        viewModelScope.launch(Dispatchers.IO) {
            // The running flag is checked before each delay. A reset that happens during the
            // 15-second delay still lets one more poll run before the loop ends.
            while (true) {
                if (!running) {
                    needsPoll = false
                    return@launch
                }
                delay(POLL_INTERVAL)
                running(context, adsId)
            }
        }
    }

    /**
     * Runs one full poll while holding the mutex. It sends the pending job ids and reads the
     * status list. Each item is then handled by status: ERROR records a failure, COMPLETED stores
     * the result and notifies, and WAITING or CONVERTING records a placeholder and wait time.
     * Finally the counters are saved and the waiting list is posted to the work_fragment bus. Any
     * exception while handling the response is caught at the end, which abandons the remaining
     * items of that poll.
     */
    suspend fun running(context: Context, adsId: String) {
        mutex.withLock {
            val url = ApiClient.instance.createClient("https://jobs.example", false)
            val param = LinkedHashMap<String, Any>()
            // The job id of every stored work still without a video is sent on each poll. The request is made before the network
            // check below, so it is attempted even when offline.
            param["job_ids"] = myDatabase.aiVideoWorkDao().getPendingJobIds()

            val wwwBean = ApiClient.instance.postResult(url, "/api/v2/job-status", param)
            // All stored works are loaded before the network check; only the offline branch uses
            // them.
            val works = myDatabase.aiVideoWorkDao().getAll()
            if (!NetworkUtils.isNetworkAvailable(context)) {
                // Offline: show the stored works that have no result yet
                FlowBus.obtainEventBus<FlowBus.KeyedValue<Any?>>("work_fragment").post(
                    FlowBus.KeyedValue<Any?>().apply {
                        key = "EVEN_WORK_UPDATE"
                        // Each unfinished work becomes a placeholder HistoryData using its id,
                        // updatedAt and jobId, with the same 13/3/3 values for every row. The work
                        // screen therefore shows them as still running.
                        value = works.filter { it.generatedVideoUrl.isNullOrEmpty() }
                            .map { HistoryData(it.id, "", "", "", 13, it.updatedAt, 3, 3, it.jobId, "") }
                            .toMutableList()
                    }
                )
                return@withLock
            }
            // A failed or unsuccessful request ends the poll silently. Counters, flags and the UI
            // are left as they were.
            if (ResultChecker.isSuccess(wwwBean)) {
                try {
                    val gson = Gson()
                    // The response data is serialised back to JSON and parsed as WorkData, which
                    // turns an untyped payload into typed items. A JSON null, which serialises to
                    // the text "null", takes the else branch below.
                    val gsonData = gson.toJson(wwwBean?.data)
                    if (!gsonData.isNullOrEmpty() && gsonData != "null") {
                        val fromJson = gson.fromJson(gsonData, WorkData::class.java)
                        val historyList = ArrayList<HistoryData>()
                        // The task and complete counts are loaded from preferences, changed per
                        // item, and written back once after the loop.
                        var taskCount = AppPrefs.instance.getAiVideoTaskCount()
                        var completeCount = AppPrefs.instance.getAiVideoCompleteCount()
                        // Computed once from the full response. It is used only as a fallback task
                        // count when the counter is still zero after a waiting item.
                        val runningItems = fromJson.filter { it.status == "WAITING" || it.status == "CONVERTING" }
                        var waitingCount = 0
                        for (item in fromJson) {
                            // The first waiting item of a poll sets needsPoll and calls start.
                            // Later items skip this because the flag is already set.
                            if (!needsPoll) {
                                if (item.status == "WAITING" || item.status == "CONVERTING") {
                                    needsPoll = true
                                    start(context, adsId)
                                }
                            }
                            when (item.status) {
                                "ERROR" -> {
                                    // A job that was pending in this instance lowers the stored
                                    // task count, which is never taken below zero.
                                    if (pendingJobIds.contains(item.job_id)) {
                                        if (taskCount > 0) {
                                            taskCount--
                                        }
                                    }
                                    pendingJobIds.remove(item.job_id)
                                    // stateRecord is the history row for this job that is still in
                                    // state 3, the running placeholder. record is any history row
                                    // for the job. Together they tell apart three cases: no row
                                    // yet, a placeholder waiting for its final state, and a row
                                    // already finalised, which is left untouched.
                                    val stateRecord = myDatabase.historyDao().findByJobIdAndState(item.job_id!!, 3)
                                    val record = myDatabase.historyDao().findByJobId(item.job_id!!)
                                    if (record == null) {
                                        val bundle = Bundle()
                                        bundle.putString("Template", item.templateName ?: "TemplateEmpty")
                                        EventTracker.logBundleEvent(context, "AIGC_Video_Failure", bundle)
                                        LogWriter.appendLog("error job id" + item.job_id)
                                        // Video/Enhancer jobs report createAt in a unit scaled by
                                        // 1000 here; for example, 1700 becomes 1,700,000. Other
                                        // job types use createAt as is. A missing value falls back
                                        // to the current time.
                                        val time = if (item.job_type == "Video/Enhancer") {
                                            if (item.createAt != null) item.createAt!! * 1000 else System.currentTimeMillis()
                                        } else {
                                            item.createAt ?: System.currentTimeMillis()
                                        }
                                        // A failure row has itemType 5 and state 2. Its
                                        // operationType is 18 for Video/Enhancer and 13 for every
                                        // other job type.
                                        val history = if (item.job_type == "Video/Enhancer") {
                                            HistoryData(0, "test", item.resUrl ?: "", "", 18, time, 5, 2, item.job_id)
                                        } else {
                                            HistoryData(0, "test", item.resUrl ?: "", "", 13, time, 5, 2, item.job_id)
                                        }
                                        myDatabase.historyDao().insert(history)
                                        if (currentJobId == item.job_id) {
                                            FlowBus.obtainEventBus<FlowBus.KeyedValue<Any?>>("Bus_WORK_STATE").post(
                                                FlowBus.KeyedValue<Any?>().apply {
                                                    key = "EVEN_WORK_ERROR"
                                                    value = item.job_id
                                                }
                                            )
                                        }
                                        if (taskCount > 0) {
                                            taskCount--
                                        }
                                        // The fail tag in preferences is set on both failure
                                        // paths, whether a row was inserted or the placeholder was
                                        // updated.
                                        AppPrefs.instance.setAiVideoTaskFailTag(true)
                                        FlowBus.obtainEventBus<Boolean>("BUS_MINE_WORK_UPDATE").post(true)
                                    } else if (stateRecord != null) {
                                        val bundle = Bundle()
                                        bundle.putString("Template", item.templateName ?: "TemplateEmpty")
                                        EventTracker.logBundleEvent(context, "AIGC_Video_Failure", bundle)
                                        LogWriter.appendLog("error job id:" + item.job_id)
                                        val time = if (item.job_type == "Video/Enhancer") {
                                            if (item.createAt != null) item.createAt!! * 1000 else System.currentTimeMillis()
                                        } else {
                                            item.createAt ?: System.currentTimeMillis()
                                        }
                                        // record is non-null here because the record == null
                                        // branch was not taken. The placeholder row is turned into
                                        // a failure row in place, keeping its id.
                                        record.updatedAt = time
                                        record.itemType = 5
                                        record.state = 2
                                        myDatabase.historyDao().update(record)
                                        FlowBus.obtainEventBus<Boolean>("BUS_MINE_WORK_UPDATE").post(true)
                                        if (currentJobId == item.job_id) {
                                            FlowBus.obtainEventBus<FlowBus.KeyedValue<Any?>>("Bus_WORK_STATE").post(
                                                FlowBus.KeyedValue<Any?>().apply {
                                                    key = "EVEN_WORK_ERROR"
                                                    value = item.job_id
                                                }
                                            )
                                        }
                                        AppPrefs.instance.setAiVideoTaskFailTag(true)
                                    }
                                }

                                "COMPLETED" -> {
                                    // Removed from the pending set so a job that later shows up
                                    // waiting again would post its wait time again.
                                    pendingJobIds.remove(item.job_id)
                                    val stateRecord = myDatabase.historyDao().findByJobIdAndState(item.job_id!!, 3)
                                    val record = myDatabase.historyDao().findByJobId(item.job_id!!)
                                    val time = if (item.job_type == "Video/Enhancer") {
                                        if (item.createAt != null) item.createAt!! * 1000 else System.currentTimeMillis()
                                    } else {
                                        item.createAt ?: System.currentTimeMillis()
                                    }
                                    // With no history row yet, the result URL is written to the
                                    // matching work, or to a new work if none exists. A history
                                    // row with itemType 3 and state 1 is then inserted. Both the
                                    // task and complete counts go up.
                                    if (record == null) {
                                        LogWriter.appendLog("job id" + item.job_id)
                                        // Writes the result URL to the log in addition to
                                        // appending the job id.
                                        LogWriter.writeLog("video Url:" + item.resUrl, true)
                                        val work = myDatabase.aiVideoWorkDao().getByJobId(item.job_id!!)
                                        if (work != null) {
                                            work.generatedVideoUrl = item.resUrl
                                            myDatabase.aiVideoWorkDao().update(work)
                                        } else {
                                            myDatabase.aiVideoWorkDao().insert(
                                                AiVideoWorkData(0, item.job_id, -1, "", item.resUrl, "", time, 0, 0, "", "", null)
                                            )
                                        }
                                        val message = context.getString(R.string.have_ai_video)
                                        // job_type picks the history operationType and the
                                        // notification kind: Video/Stylize gives 16 and
                                        // AI_VIDEO_RESTYLE, Video/Enhancer gives 18 and
                                        // AI_VIDEO_ENHANCER, and any other type gives 13 and
                                        // AI_VIDEO_STORY.
                                        when (item.job_type) {
                                            "Video/Stylize" -> {
                                                // item.resUrl!! throws when a COMPLETED item has no
                                                // URL. The outer catch then ends the whole poll, so
                                                // later items and the counter writes are skipped.
                                                myDatabase.historyDao().insert(
                                                    HistoryData(
                                                        0, "test", item.resUrl!!, work?.sourceImagePath ?: "",
                                                        16, time, 3, 1, item.job_id, item.templateName
                                                    )
                                                )
                                                NotificationHelper.showNotification(
                                                    context, "Photo Enhancer", message, item.job_id!!,
                                                    EnhanceType.AI_VIDEO_RESTYLE.ordinal
                                                )
                                            }

                                            "Video/Enhancer" -> {
                                                myDatabase.historyDao().insert(
                                                    HistoryData(
                                                        0, "test", item.resUrl!!, work?.sourceImagePath ?: "",
                                                        18, time, 3, 1, item.job_id, item.templateName
                                                    )
                                                )
                                                NotificationHelper.showNotification(
                                                    context, "Photo Enhancer", message, item.job_id!!,
                                                    EnhanceType.AI_VIDEO_ENHANCER.ordinal
                                                )
                                            }

                                            else -> {
                                                myDatabase.historyDao().insert(
                                                    HistoryData(
                                                        0, "test", item.resUrl!!, work?.sourceImagePath ?: "",
                                                        13, time, 3, 1, item.job_id, item.templateName
                                                    )
                                                )
                                                NotificationHelper.showNotification(
                                                    context, "Photo Enhancer", message, item.job_id!!,
                                                    EnhanceType.AI_VIDEO_STORY.ordinal
                                                )
                                            }
                                        }
                                        if (currentJobId == item.job_id) {
                                            FlowBus.obtainEventBus<FlowBus.KeyedValue<Any?>>("Bus_WORK_STATE").post(
                                                FlowBus.KeyedValue<Any?>().apply {
                                                    key = "EVEN_WORK_SUCCEED"
                                                    value = item.job_id
                                                }
                                            )
                                        }
                                        FlowBus.obtainEventBus<Boolean>("BUS_MINE_WORK_UPDATE").post(true)
                                        taskCount++
                                        completeCount++
                                    } else if (stateRecord != null) {
                                        LogWriter.appendLog("job id" + item.job_id)
                                        LogWriter.writeLog("video Url:" + item.resUrl, true)
                                        val work = myDatabase.aiVideoWorkDao().getByJobId(item.job_id!!)
                                        if (work != null) {
                                            work.generatedVideoUrl = item.resUrl
                                            myDatabase.aiVideoWorkDao().update(work)
                                        } else {
                                            myDatabase.aiVideoWorkDao().insert(
                                                AiVideoWorkData(0, item.job_id, -1, "", item.resUrl, "", time, 0, 0, "", "", null)
                                            )
                                        }
                                        record.itemType = 3
                                        record.state = 1
                                        record.imageUrl = item.resUrl!!
                                        record.updatedAt = time
                                        record.oldImageUrl = work?.sourceImagePath ?: ""
                                        record.templateName = item.templateName
                                        // sid comes from the work's stored material detail JSON.
                                        // It stays null when there is no work or no detail, and it
                                        // is passed on to the notification.
                                        var sid: String? = null
                                        work?.let {
                                            if (!it.detail.isNullOrEmpty()) {
                                                val material = gson.fromJson<AiVideoMaterialDetailData>(
                                                    it.detail, AiVideoMaterialDetailType().type
                                                )
                                                sid = material.sid
                                                EventTracker.logEvent(context, "AIGC_Video_Complete", material.sid)
                                            }
                                        }
                                        // The same job_type mapping as the insert path chooses
                                        // operationType 16, 18 or 13 before the row is saved.
                                        when (item.job_type) {
                                            "Video/Stylize" -> {
                                                record.operationType = 16
                                                myDatabase.historyDao().update(record)
                                                NotificationHelper.showNotification(
                                                    context, "AI Marvels", context.getString(R.string.have_ai_video),
                                                    item.job_id!!, EnhanceType.AI_VIDEO_RESTYLE.ordinal, sid
                                                )
                                            }

                                            "Video/Enhancer" -> {
                                                record.operationType = 18
                                                myDatabase.historyDao().update(record)
                                                NotificationHelper.showNotification(
                                                    context, "AI Marvels", context.getString(R.string.have_ai_video),
                                                    item.job_id!!, EnhanceType.AI_VIDEO_ENHANCER.ordinal, sid
                                                )
                                            }

                                            else -> {
                                                record.operationType = 13
                                                myDatabase.historyDao().update(record)
                                                NotificationHelper.showNotification(
                                                    context, "AI Marvels", context.getString(R.string.have_ai_video),
                                                    item.job_id!!, EnhanceType.AI_VIDEO_STORY.ordinal, sid
                                                )
                                            }
                                        }
                                        if (currentJobId == item.job_id) {
                                            FlowBus.obtainEventBus<FlowBus.KeyedValue<Any?>>("Bus_WORK_STATE").post(
                                                FlowBus.KeyedValue<Any?>().apply {
                                                    key = "EVEN_WORK_SUCCEED"
                                                    value = item.job_id
                                                }
                                            )
                                        }
                                        completeCount++
                                        FlowBus.obtainEventBus<Boolean>("BUS_MINE_WORK_UPDATE").post(true)
                                        val bundle = Bundle()
                                        bundle.putString("Template", item.templateName ?: "TemplateEmpty")
                                        bundle.putString("Source", AppState.tempPath)
                                        EventTracker.logBundleEvent(context, "AIGC_Video_Complete", bundle)
                                        // The first-event log always uses AI_VIDEO_STORY, whatever
                                        // the job type.
                                        PhotoEventTracker.logFirstEvent(1, context, EnhanceType.AI_VIDEO_STORY)
                                    }
                                }

                                "CONVERTING", "WAITING" -> {
                                    val time = if (item.job_type == "Video/Enhancer") {
                                        if (item.createAt != null) item.createAt!! * 1000 else System.currentTimeMillis()
                                    } else {
                                        item.createAt ?: System.currentTimeMillis()
                                    }
                                    "running: \u4efb\u52a1\u65f6\u95f4\u6233: $time"
                                    val work = myDatabase.aiVideoWorkDao().getByJobId(item.job_id!!)
                                    // A placeholder row with itemType 1 and state 3 carries the
                                    // reported wait time. It is always added to historyList for
                                    // the UI, but it is inserted into the database only when no
                                    // row exists for the job.
                                    val history = if (item.job_type == "Video/Enhancer") {
                                        HistoryData(
                                            0, "test", "", work?.sourceImagePath ?: "", 18, time, 1, 3,
                                            item.job_id, waitTime = item.wait_time
                                        )
                                    } else {
                                        HistoryData(
                                            0, "test", "", work?.sourceImagePath ?: "", 13, time, 1, 3,
                                            item.job_id, waitTime = item.wait_time
                                        )
                                    }
                                    val record = myDatabase.historyDao().findByJobId(item.job_id!!)
                                    record?.waitTime = item.wait_time
                                    // A new waiting job raises the task count once; later polls
                                    // find the row and skip this step.
                                    if (record == null) {
                                        taskCount++
                                        myDatabase.historyDao().insert(history)
                                        FlowBus.obtainEventBus<Boolean>("BUS_MINE_WORK_UPDATE").post(true)
                                    }
                                    // The wait-time event is posted once per job per instance. A
                                    // null wait_time is posted as 17.
                                    if (!pendingJobIds.contains(item.job_id!!)) {
                                        pendingJobIds.add(item.job_id!!)
                                        FlowBus.obtainEventBus<Int>("BUS_VIDEO_WAIT_TIME")
                                            .post(item.wait_time?.toInt() ?: 17)
                                    }
                                    if (item.job_id == currentJobId) {
                                        if (waitTime.get() != item.wait_time) {
                                            waitTime.set(item.wait_time)
                                        }
                                        waitCount = item.wait_count ?: 1
                                    }
                                    // Used when the stored count is zero even after this item. For
                                    // example, with a stored count of 0 and two waiting jobs that
                                    // already have rows, the count becomes 2.
                                    if (taskCount == 0) {
                                        taskCount = runningItems.size
                                    }
                                    historyList.add(history)
                                    waitingCount++
                                }
                            }
                        }
                        // When no item is waiting, the poll ends its loop through reset and marks
                        // all tasks complete. Otherwise it stores the updated task count and marks
                        // tasks incomplete.
                        if (waitingCount == 0) {
                            reset()
                            AppPrefs.instance.setAiVideoTaskCompleteState(true)
                        } else {
                            AppPrefs.instance.setAiVideoTaskCompleteState(false)
                            AppPrefs.instance.setAiVideoTaskCount(taskCount)
                        }
                        AppPrefs.instance.setAiVideoCompleteCount(completeCount)
                        FlowBus.obtainEventBus<Boolean>("BUS_AI_STYLE_WORK_UPDATE").post(true)
                        activeCount = waitingCount
                        // The work screen gets only this poll's waiting placeholders. Completed
                        // and failed jobs reach it through BUS_MINE_WORK_UPDATE and the database
                        // instead.
                        FlowBus.obtainEventBus<FlowBus.KeyedValue<Any?>>("work_fragment").post(
                            FlowBus.KeyedValue<Any?>().apply {
                                key = "EVEN_WORK_UPDATE"
                                value = historyList
                            }
                        )
                    } else {
                        // An empty or null job list stops the loop and clears the work screen's
                        // waiting list.
                        reset()
                        FlowBus.obtainEventBus<FlowBus.KeyedValue<Any?>>("work_fragment").post(
                            FlowBus.KeyedValue<Any?>().apply {
                                key = "EVEN_WORK_UPDATE"
                                value = ArrayList<HistoryData>()
                            }
                        )
                    }
                    "running: $gsonData"
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Stops the repeating loop, which exits at its next check, and allows getState to run again.
     * Pending ids and counters are kept.
     */
    fun reset() {
        needsPoll = false
        running = false
    }

    /**
     * 删除一条历史数据
     */
    suspend fun deleteWork(context: Context, work: HistoryData): Boolean {
        // Bridges a callback-style coroutine to the suspending caller. Every branch resumes
        // exactly once with true only when the local delete removed at least one row.
        return suspendCoroutine { continuation ->
            viewModelScope.launch(Dispatchers.Default) {
                // History rows with operationType 13 or 16 also exist on the server. They are
                // deleted there first, with the stored mark and the job id, and the local row is
                // removed only after the server reports success. Rows of any other type are
                // deleted locally only.
                if (work.operationType == 13 || work.operationType == 16) {
                    val adsId = AppPrefs.instance.getAdsId(context)
                    // Without a stored mark, the server delete cannot be sent, so the call returns
                    // false and the local row stays.
                    if (adsId == null) {
                        continuation.resume(false)
                        return@launch
                    }
                    val url = ApiClient.instance.createClient("https://jobs.example", false)

                    val param = LinkedHashMap<String, Any>()
                    param["user_mark"] = adsId
                    param["job_id"] = work.jobId!!

                    val any = ApiClient.instance.postResult(url, "/api/user/task-delete", param)
                    if (ResultChecker.isSuccess(any)) {
                        try {
                            if (myDatabase.historyDao().delete(work) > 0) {
                                // The caller is resumed before the update event is posted and the
                                // log written, so it may continue before other screens refresh.
                                continuation.resume(true)
                                FlowBus.obtainEventBus<Boolean>("BUS_MINE_WORK_UPDATE")
                                    .post(true)
                                LogWriter.appendLog("delete work true")
                            } else {
                                continuation.resume(false)
                                LogWriter.appendLog("delete work false")
                            }
                        } catch (e: Exception) {
                            continuation.resume(false)
                            LogWriter.appendLog("delete work false")
                            e.printStackTrace()
                        }
                    } else {
                        continuation.resume(false)
                        LogWriter.appendLog("delete work false")
                    }
                } else {
                    val i = myDatabase.historyDao().delete(work)
                    if (i > 0) {
                        continuation.resume(true)
                        FlowBus.obtainEventBus<Boolean>("BUS_MINE_WORK_UPDATE").post(true)
                        LogWriter.appendLog("delete work true")
                    } else {
                        continuation.resume(false)
                        LogWriter.appendLog("delete work false")
                    }
                }
            }
        }
    }

    /**
     * 根据Id删除作品记录，成功返回ture，失败返回false。
     */

    suspend fun deleteWorkById(id: Int): Boolean {
        // Deletes by primary key only and never contacts the server, whatever the row's type. On
        // success the work screen gets EVEN_WORK_REFRESH with no value, and the mine screen gets
        // an update.
        return suspendCoroutine { continuation ->
            viewModelScope.launch(Dispatchers.Default) {
                try {
                    val i = myDatabase.historyDao().deleteById(id)
                    if (i > 0) {
                        continuation.resume(true)
                        FlowBus.obtainEventBus<FlowBus.KeyedValue<Any?>>("work_fragment")
                            .post(FlowBus.KeyedValue<Any?>().apply { key = "EVEN_WORK_REFRESH" })

                        FlowBus.obtainEventBus<Boolean>("BUS_MINE_WORK_UPDATE").post(true)
                    } else {
                        continuation.resume(false)
                    }
                } catch (e: Exception) {
                    // Any database exception is reported as false rather than passed to the
                    // caller.
                    continuation.resume(false)
                    e.printStackTrace()
                }
            }
        }
    }

}

/*
 * Polls a remote job-status endpoint for queued image-generation jobs, downloads each finished
 * result, and reports the outcome over a shared event bus. start queues an AiComPollModel and, if
 * no loop is running, launches one IO coroutine that every five seconds takes the head of
 * pendingModels and calls getTaskState, which parses the reply into ComfyData and hands it to
 * handleState. A completed status removes the model and calls downloadImage, which saves the
 * bitmap, records a history row and analytics, and posts success. Errors, timeouts and a second
 * failed download post a failed model instead. running, loopId and pendingModels are shared
 * singleton state, and stop resets them.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.obvinix.photo.common.FlowBus
import com.obvinix.photo.enhancer.PhotoEnhancerApp
import com.obvinix.photo.enhancer.cartoon.model.AIPhotoModel
import com.obvinix.photo.enhancer.cartoon.model.ComfyData
import com.obvinix.photo.enhancer.cartoon.model.SDModel
import com.obvinix.photo.enhancer.mine.room.HistoryData
import com.obvinix.photo.enhancer.mine.room.RepairDataBase
import java.util.LinkedHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object AiPollUtils {
    /**
     * Gates both the single polling loop and whether start queues into an existing loop; only stop
     * clears it.
     */
    private var running = false
    /**
     * Incremented each time a loop is launched; a loop keeps running only while its captured id
     * still matches, so a later start retires any older loop.
     */
    private var loopId = 0
    /**
     * Jobs awaiting a terminal status; only the element at index 0 is polled, so later entries
     * wait until the head is removed by completion, error or timeout.
     */
    private val pendingModels = mutableListOf<AiComPollModel>()

    /**
     * Fetches url through Glide and finishes the job either way. isSub must be non-null; when it
     * is true and the url contains the standard bucket host, the accelerated host is used.
     * startTime is taken per call, so after a retry the reported download time covers only the
     * retry.
     */
    private fun downloadImage(
        activity: FragmentActivity,
        model: AiComPollModel,
        item: ComfyData.TaskSateItem,
        url: String,
        isSub: Boolean?
    ) {
        LogWriter.append("start downloadImage")
        val startTime = System.currentTimeMillis()
        val target = object : com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                // Marked before deciding on a retry; onResourceReady clears it again if the retry
                // succeeds.
                model.seedModel?.error = true
                // first failure: retry once through the accelerated host
                if (model.retry == 0) {
                    model.retry += 1
                    model.seedModel?.retry = model.seedModel?.retry!! + 1
                    // The retry always passes true, so it goes through the accelerated host
                    // whenever the url matches, whatever the subscription flag of the first
                    // attempt.
                    downloadImage(activity, model, item, url, true)
                    LogWriter.append("DOWN_RETRY")
                } else {
                    // Both counters are reset so a later download for the same model gets its own
                    // single retry.
                    model.retry = 0
                    model.seedModel?.retry = 0
                    model.resultMsg =
                        ResultChecker.handleErrorMessage(
                            -8,
                            activity
                        )
                    model.succeed = false
                    // Listeners on this bus key receive the same model object for both success and
                    // failure and tell them apart by succeed.
                    FlowBus.obtainEventBus<AiComPollModel>("BUS_AI_COMFY_UI").post(model)
                    LogWriter.append("DOWN_FAILURE")
                }
            }

            override fun onResourceReady(
                resource: Bitmap,
                transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?
            ) {
                // Saving and the database insert run on an IO coroutine, so the Glide callback
                // itself returns at once.
                CoroutineScope(Dispatchers.IO).launch {
                    model.seedModel?.error = false
                    // The millisecond timestamp gives each save its own name, in the form
                    // hpImg_<millis>.JPEG inside the image directory.
                    val pictureName =
                        StoragePaths.imageDir + "/hpImg_" + System.currentTimeMillis() + ".JPEG"
                    BitmapSaver.saveBitmap(
                        resource, pictureName, Bitmap.CompressFormat.JPEG, 100
                    )
                    val bundle = Bundle()
                    var oldImageUrl: String?
                    var operationType: Int
                    // Template info comes from model.model when set, otherwise from the
                    // seedModel's model; both branches apply the same rules.
                    if (model.model != null) {
                        oldImageUrl = model.model.hint
                        // Type 1 is cast to SDModel and logged as Art; any other type is cast to
                        // AIPhotoModel and logged as Portrait. queueIndex 2 (or level 2 below)
                        // gives the Y variant and anything else N, e.g. Art_Y_<name> or
                        // Portrait_N_<name>.
                        if (model.model.type == 1) {
                            val name: String =
                                formatTemplateName(model.model.modelId)
                            if ((model.model as SDModel).queueIndex == 2) {
                                bundle.putString("Template", "Art_Y_$name")
                            } else {
                                bundle.putString("Template", "Art_N_$name")
                            }
                            EventTracker.logBundleEvent(
                                activity,
                                "AIGC_Art_Complete",
                                bundle
                            )
                            eventPointUpload(
                                activity,
                                "AIGC_Art_Complete",
                                model.model.version
                            )
                            // Stored in history as the enum ordinal, so reordering EnhanceType
                            // changes the meaning of existing rows.
                            operationType = EnhanceType.SD.ordinal
                        } else {
                            val name: String =
                                formatTemplateName(model.model.modelId)
                            if ((model.model as AIPhotoModel).level == 2) {
                                bundle.putString("Template", "Portrait_Y_$name")
                            } else {
                                bundle.putString("Template", "Portrait_N_$name")
                            }
                            EventTracker.logBundleEvent(
                                activity,
                                "AIGC_Portrait_Complete",
                                bundle
                            )
                            eventPointUpload(
                                activity,
                                "AIGC_Portrait_Complete",
                                model.model.version
                            )
                            operationType = EnhanceType.AIPhoto.ordinal
                        }
                    } else {
                        oldImageUrl = model.seedModel?.model?.hint
                        if (model.seedModel?.model?.type == 1) {
                            val name: String =
                                formatTemplateName(model.seedModel?.model?.modelId)
                            if ((model.seedModel?.model as SDModel).queueIndex == 2) {
                                bundle.putString("Template", "Art_Y_$name")
                            } else {
                                bundle.putString("Template", "Art_N_$name")
                            }
                            EventTracker.logBundleEvent(
                                activity,
                                "AIGC_Art_Complete",
                                bundle
                            )
                            eventPointUpload(
                                activity,
                                "AIGC_Art_Complete",
                                model.seedModel?.model?.version
                            )
                            operationType = EnhanceType.SD.ordinal
                        } else {
                            val name: String =
                                formatTemplateName(model.seedModel?.model?.modelId)
                            if ((model.seedModel?.model as AIPhotoModel).level == 2) {
                                bundle.putString("Template", "Portrait_Y_$name")
                            } else {
                                bundle.putString("Template", "Portrait_N_$name")
                            }
                            EventTracker.logBundleEvent(
                                activity,
                                "AIGC_Portrait_Complete",
                                bundle
                            )
                            eventPointUpload(
                                activity,
                                "AIGC_Portrait_Complete",
                                model.seedModel?.model?.version
                            )
                            operationType = EnhanceType.AIPhoto.ordinal
                        }
                    }
                    // oldImageUrl must be non-null here; it is the hint of whichever model was
                    // used above.
                    val historyData = HistoryData(
                        0,
                        "test",
                        pictureName,
                        oldImageUrl!!,
                        operationType,
                        System.currentTimeMillis(),
                        3,
                        1
                    )
                    RepairDataBase.getDatabase(activity).apply {
                        val rf = HistoryRepository(this)
                        model.seedModel?.path = pictureName
                        model.resultPath = pictureName
                        // The success event is posted before the history row is inserted, so a
                        // listener reading history right away may not yet see the row.
                        model.succeed = true
                        FlowBus.obtainEventBus<AiComPollModel>("BUS_AI_COMFY_UI").post(model)
                        rf.insert(historyData)
                        val bundle0 = Bundle()
                        bundle0.putString("item_name", isSub!!.toString())
                        bundle0.putString("Source", "AIStyle_AIArt")
                        EventTracker.logBundleEvent(activity, "OSS_ACCELERATE", bundle0)
                        val bundle1 = Bundle()
                        // Durations from the status reply are in seconds; e.g. queue_duration 3
                        // logs Time_ms 3000 and Time 3, and a missing value logs 0.
                        bundle1.putString("Time_ms", ((item.queue_duration ?: 0) * 1000).toString())
                        bundle1.putString("Time", (item.queue_duration ?: 0).toString())
                        EventTracker.logBundleEvent(activity, "AIGC_Comfy_Handle_Queee", bundle1)
                        val bundle2 = Bundle()
                        bundle2.putString("Time_ms", ((item.ai_handle_duration ?: 0) * 1000).toString())
                        bundle2.putString("Time", (item.ai_handle_duration ?: 0).toString())
                        EventTracker.logBundleEvent(activity, "AIGC_Comfy_Handle_Process", bundle2)
                        val bundle3 = Bundle()
                        // Measured from the start of this downloadImage call to the end of saving,
                        // e.g. 2500 ms logs Time_ms 2500 and Time 2.5.
                        val costTime = (System.currentTimeMillis() - startTime)
                        bundle3.putString("Time_ms", costTime.toString())
                        bundle3.putString("Time", (costTime / 1000f).toString())
                        EventTracker.logBundleEvent(activity, "AIGC_Comfy_Download_Finish", bundle3)
                        EventTracker.logEvent(
                            activity,
                            "AIGC_Photo_Savepg_SeedDone",
                            ""
                        )
                    }
                }
            }
        }
        val downUrl: String
        if (isSub!! && url.contains("bucket-us.oss-us-east-1.example")) {
            downUrl = url.replace(
                "bucket-us.oss-us-east-1.example", "bucket-us.oss-accelerate.example"
            )
            LogWriter.append2("downLoad accelerate:$downUrl", true)
        } else {
            downUrl = url
            LogWriter.append2("downLoad url:$url", true)
        }
        // Glide is bound to the application instance rather than the activity, so the load is not
        // tied to the activity lifecycle.
        Glide.with(PhotoEnhancerApp.getInstance()!!).asBitmap().load(downUrl).into(target)
    }


    /**
     * Queries the status of one job by sending its id as a one-element job_ids list. A failed
     * response or a parse error is only logged, which leaves the model at the head of the queue to
     * be polled again until the 360-second limit.
     */
    private suspend fun getTaskState(activity: FragmentActivity, model: AiComPollModel) {
        ApiClient.instance.createClient(
            "https://task-api.example", false
        ).run {
            val params = LinkedHashMap<String, Any>()
            params["job_ids"] = mutableListOf(model.jodId)
            val result = ApiClient.instance
                .postResult(
                    this, "/api/v2/job-status", params
                )
            result.also {
                if (ResultChecker.isSuccess(it)) {
                    try {
                        // data is serialized and parsed again so the loosely typed payload becomes
                        // a ComfyData.
                        val taskModel = getGson().fromJson(getGson().toJson(it?.data), ComfyData::class.java)
                        handleState(activity, taskModel, model)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        LogWriter.append("getTaskState false")
                    }
                } else {
                    LogWriter.append("getTaskState false")
                }
            }
        }
    }

    /**
     * Only COMPLETED and ERROR remove the model from the queue; WAITING, CONVERTING and any
     * unmatched status leave it queued for the next poll.
     */
    private suspend fun handleState(activity: FragmentActivity, data: ComfyData, model: AiComPollModel) {
        run {
            data.forEach { statusItem ->
                when (statusItem.status) {
                    "COMPLETED" -> {
                        pendingModels.remove(model)
                        // The subscription flag decides whether the first download attempt uses
                        // the accelerated host.
                        val isSub: Boolean = ParamUtils.isSubscribe()
                        downloadImage(
                            activity, model, statusItem, statusItem.resUrl ?: "",
                            isSub
                        )
                    }

                    "ERROR" -> {
                        pendingModels.remove(model)
                        // The same -8 code is used for failed downloads and timeouts, so all
                        // failures share the message ResultChecker builds from it.
                        val result: Int = -8
                        model.resultMsg =
                            ResultChecker.handleErrorMessage(
                                result,
                                activity
                            )
                        model.succeed = false
                        model.seedModel?.error = true
                        FlowBus.obtainEventBus<AiComPollModel>("BUS_AI_COMFY_UI").post(model)
                        LogWriter.append("task error jodId:${model.jodId}")
                    }

                    "WAITING", "CONVERTING" -> {
                    }
                }
            }
        }
    }

    /**
     * Queues model and, if no loop is running, starts one; when a loop is already running the
     * model is only appended and waits behind the current head.
     */
    fun start(activity: FragmentActivity, model: AiComPollModel) {
        if (!running) {
            running = true
            // The loop captures this id; a start after stop raises loopId, so an older loop still
            // in its delay exits instead of polling alongside the new one.
            val id = ++loopId
            pendingModels.add(model)
            // polls the first pending task every 5 seconds and gives up on it after 360 seconds
            CoroutineScope(
                Dispatchers.IO
            ).launch {
                while (running && id == loopId) {
                    if (pendingModels.isNotEmpty()) {
                        val e = pendingModels[0]
                        // The first pass only stamps the start time, so the first status request
                        // is sent about five seconds after the job reaches the head.
                        if (e.startTime == null) {
                            e.startTime = System.currentTimeMillis()
                        } else {
                            // E.g. 359999 ms gives 359.999 and polls again, while 360000 ms gives
                            // 360 and times out.
                            if ((System.currentTimeMillis() - e.startTime!!).toFloat() / 1000 < 360) {
                                getTaskState(activity, e)
                            } else {
                                pendingModels.remove(e)
                                val result: Int = -8
                                e.resultMsg =
                                    ResultChecker.handleErrorMessage(result, activity)
                                e.succeed = false
                                FlowBus.obtainEventBus<AiComPollModel>("BUS_AI_COMFY_UI").post(e)
                                // stop also clears every other queued model, so none of them
                                // receives an event from this loop.
                                stop()
                            }
                        }
                    } else {
                        // An empty queue ends the loop; the next start launches a fresh one.
                        stop()
                    }
                    // The delay follows every pass, including a pass that called stop, before the
                    // while condition is checked again.
                    delay(5000)
                }
            }
        } else {
            pendingModels.add(model)
        }
    }

    /**
     * Ends the loop at its next condition check and drops all queued models without posting any
     * event for them.
     */
    fun stop() {
        running = false
        pendingModels.clear()
    }
}

/*
 * Uploads a local image through an OSS client, then posts the uploaded URL with task-specific
 * fields to an image API and reports the parsed result through EventCallback. The handler's
 * inherited pending flag acts as a cancel switch. It is checked before the upload, during
 * progress, on upload success or failure, and again after the API call. When it is found set, it
 * is cleared and onName(localPath) is reported in place of the normal result. UploadCallback
 * builds the request map from BaseModel2's status, mode and subtype. dispatchRequest then chooses
 * a response model by status and taskType.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import com.google.gson.Gson
import com.obvinix.photo.chain.model.ResModel
import com.obvinix.photo.chain.task.TaskJobId
import com.obvinix.photo.chain.task.TaskModel
import com.obvinix.photo.chain.task.TaskSdModel
import com.obvinix.photo.chain.task.TaskSelfModel
import com.obvinix.photo.common.FlowBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

class ImageTaskHandler(val appContext: Context): RequestHandler() {

    override fun handleRequest(params: BaseModel2, callback: EventCallback?) {
        // A task without a local path is dropped with no callback at all.
        val localPath = params.localPath ?: return
        if (isPending()) {
            setPending(false)
            callback?.onName(localPath)
            return
        }

        callback?.onReady()
        startUpload(params, localPath, callback)
    }

    private fun startUpload(task: BaseModel2, localPath: String, callback: EventCallback?) {
        // The client is chosen by taskType. A null taskType or bucketName throws here, before any
        // upload starts.
        val oss = OssClientManager.getClient(task.taskType!!)
        oss.uploadFile(appContext, localPath, false, task.bucketName!!,  task.ossPrefix, UploadCallback(callback, this, localPath, task))
    }

    /**
     * Keeps a reference to the handler so upload events can read and clear its pending flag and
     * hand the finished request map back to dispatchRequest.
     */
    private class UploadCallback(
        private val callback: EventCallback?,
        private val handler: ImageTaskHandler,
        private val localPath: String,
        private val params: BaseModel2
    ) : UploadListener {

        override fun onProgress(current: Long, total: Long) {

            // Progress is silenced once cancellation is requested, and the flag is left set so the
            // terminal upload event can consume it.
            if (handler.isPending()) {
                return
            }
            callback?.onRange(current, total)
        }

        override fun onSuccess(url: String?, path: String) {

            // Reported before the cancel check, so listeners receive the upload result even for a
            // cancelled task.
            callback?.onOptionalPair(url, path)

            if (handler.isPending()) {
                handler.setPending(false)
                callback?.onName(localPath)
                return
            }

            val apiPath = params.sessionKey
            val requestParams = params.requestParams
            // One-shot: the first successful upload while the draft is active becomes its name,
            // and the draft is then switched off.
            if (AppState.draftState.isActive) {
                AppState.draftState.name = url ?: ""
                AppState.draftState.isActive = false
            }
            // Status 9 separates face-image uploads, which send the uploaded URL as face_img, from
            // face-swap uploads, where it is sent as face_swap.
            if (params.status == 9) {
                if (params.isFaceImage) {
                    requestParams["face_img"] = url ?: ""
                    val originalImage = "https://ai-bucket.storage.example/${params.originalImage}"
                    requestParams["original_img"] = originalImage
                } else {
                    requestParams["face_swap"] = url ?: ""
                    params.controlArrays?.let { presets ->
                        for (preset in presets) {
                            // A preset without a control image takes the uploaded URL. Otherwise
                            // its stored key gets the bucket base prefixed, so "a/b.png" becomes
                            // the base URL followed by "/a/b.png".
                            if (preset.control_img.isNullOrEmpty()) {
                                preset.control_img = url
                            } else {
                                preset.control_img =
                                    "https://ai-bucket.storage.example/${preset.control_img}"
                            }
                        }
                        requestParams["control_array"] = presets
                    }
                    // Any non-zero mode sends an empty image_url in place of the original image's
                    // URL.
                    if (params.mode != 0) {
                        requestParams["image_url"] = ""
                    } else {
                        val originalImage = "https://ai-bucket.storage.example/${params.originalImage}"
                        requestParams["image_url"] = originalImage
                    }
                }
            } else {
                if (params.status == 4) {
                    requestParams["photo_url"] = url ?: ""
                } else if (params.status == 6) {
                    if (!params.isBatch) {
                        requestParams["image_url"] = url ?: ""
                        params.controlArrays?.let { presets ->
                            for (preset in presets) {
                                if (preset.control_img.isNullOrEmpty()) {
                                    preset.control_img = url
                                } else {
                                    preset.control_img =
                                        "https://ai-bucket.storage.example/${preset.control_img}"
                                }
                            }
                            requestParams["control_array"] = presets
                        }
                    } else {
                        // In batch mode only entries of type 0 receive the uploaded URL. The whole
                        // list is then sent, or an empty string if there is none.
                        params.inputList?.let { inputList ->
                            for (list in inputList) {
                                if (list.type == 0) {
                                    list.url = url
                                }
                            }
                        }
                        requestParams["input_list"] = params.inputList ?: ""
                    }
                } else if (params.status == 12) {
                    requestParams["img_url"] = url ?: ""
                } else if (params.status == 13) {
                    requestParams["video_url"] = url ?: ""
                } else if (params.status == 10) {
                    requestParams["file"] = url ?: ""
                } else if (params.status == 11) {
                    val videoUrl = url ?: ""
                    requestParams["img_oss_link"] = videoUrl.split("?")[0]
                } else {
                    requestParams["image_url"] = url ?: ""
                }
            }

            requestParams["is_overseas"] = true//国外
            // Subtype-specific fields. ImageType adds nothing, and other subtypes get only the
            // shared fields.
            if (params is ItemState) {
                requestParams["mark"] = params.label ?: ""
                requestParams["is_share"] = params.checked ?: false
                LogWriter.log("mark:"+params.label)
            } else if (params is ImageType) {

            } else if (params is TaskResultParams) {
                requestParams["token"] = params.outputPath ?: ""
                requestParams["product_id"] = params.outputUrl ?: ""
                requestParams["product_type"] = params.progress ?: 1
                // Cancelled tasks additionally carry the virtual-VIP marker, the user mark and the
                // task id as the virtual order id.
                if (params.cancelled) {
                    requestParams["is_virtual_vip"] = true
                    requestParams["user_mark"] = params.errorMessage ?: ""
                    requestParams["virtual_order_id"] = params.taskId ?: ""
                    LogWriter.log("orderId:"+params.taskId)
                    LogWriter.log("user_mark:"+params.errorMessage)
                }
            }
            requestParams["country"] = params.country ?: ""
            // A null sessionKey is posted as an empty path.
            handler.dispatchRequest(params, apiPath ?: "", requestParams, callback, localPath)
        }

        override fun onFailure(code: Int, message: String?) {
            if (handler.isPending()) {
                handler.setPending(false)
                callback?.onName(localPath)
                return
            }
            // The OSS client manager is released only on a real failure, not on cancellation.
            OssClientManager.release()
            callback?.onCode(code, message)
        }
    }

  @SuppressLint("SuspiciousIndentation")
  private fun dispatchRequest(
    args: BaseModel2,
    url: String,
    params: MutableMap<String, Any>,
    callback: EventCallback?,
    localPath: String
  ) {
    callback?.onResume()
    // A new IO-dispatcher scope is created for each request, so the post and the parsing run off
    // the caller's thread.
    val scope = CoroutineScope(Dispatchers.IO)

    scope.launch {
        val request = ApiClient.instance.createClient("https://image-api.example",false)

        if (args.taskType == 1) {
            // An absent key yields the string "null", which fails the host check and leaves the
            // map unchanged.
            val imageUrl = params["image_url"].toString()
            if (imageUrl.contains("apps-bucket.accelerate.example")) {
                val fixed = imageUrl.replace("apps-bucket.accelerate.example", "apps-bucket.regional.example")
                params["image_url"] = fixed
            }
        }
        LogWriter.log("apiType:"+args.taskType)
      val res = ApiClient.instance
        .postResult( request,url, params)
      LogWriter.log("cancel:"+isPending())
      // The finished response is discarded if cancellation was requested while the request was in
      // flight.
      if (isPending()) {
        setPending(false)
        callback?.onName(localPath)
        return@launch
      }
      if (res != null && res.isSuccess()) {
        try {
            // Reads response_file[0], result.queue_duration and result.ai_handle_duration. A
            // missing key throws and ends in onErrorCode(-7). A null first file produces no
            // callback at all.
            if (args.status == 12) {
                val js = Gson().toJson(res?.data)
                val array = JSONObject(js)
                val photoArray = array.getJSONArray("response_file")
                val resultObject = array.getJSONObject("result")
                val waitCount = resultObject.getLong("queue_duration")
                val aiHandleDuration = resultObject.getInt("ai_handle_duration")
                val photoUrl = photoArray.takeUnless { it.isNull(0) }?.getString(0)
                if (photoUrl != null) {
                    callback?.onPair(photoUrl, "")
                    callback?.onProgress(aiHandleDuration.toLong(), waitCount)

                }
            } else {
                // && binds tighter than ||, so this matches status 4, or taskType 3 with status 0
                // or 2. Branches are tested in order, so, for example, taskType 3 with status 10
                // falls to the next branch.
                if (args.status == 4||args.taskType == 3&&args.status==0||args.taskType == 3&&args.status==2) {
                    LogWriter.log("getShowUrlByHandlerType: 0")
                    val gson = Gson()
                    // Status 4 responses carry a list of job ids, of which only the first is kept.
                    // The other cases carry a single aiJobId, stored only when non-empty.
                    if (args.status == 4) {
                        val json: String = gson.toJson(res?.data)
                        val model = gson.fromJson(json, TaskModel::class.java)
                        val jobId = model?.result?.jobId
                        if (jobId?.isNotEmpty() == true) {
                            args.setJobId(jobId[0])
                        }
                    } else {
                        var json: String = gson.toJson(res?.data)
                        val model = gson.fromJson(json, TaskSelfModel::class.java)
                        val aiJobId = model.aiJobId
                        if (aiJobId.isNullOrEmpty().not()) {
                            args.setJobId(aiJobId)
                        }
                    }
                    process(args, callback)
                } else if (args.status == 7 || args.status == 10 || args.status == 11 || args.status == 13) {
                    val gson = Gson()
                    val j: String = gson.toJson(res?.data)
                    val idModel = gson.fromJson(j, TaskJobId::class.java)
                    callback?.onPair(idModel.jobId ?: "", (idModel.wait_count ?: 0).toString())
                    LogWriter.log("jobId:" + j)
                } else if (args.taskType == 2 || (args.taskType == 3&&args.status!=0&&args.status!=2)) {
                    LogWriter.log("getShowUrlByfHandlerType: 1")
                    val gson = Gson()
                    if (args.status == 6 || args.status == 9) {
                        val json: String = gson.toJson(res?.data)
                        val sdModel = gson.fromJson(json, TaskSdModel::class.java)

                        val isNsfw = sdModel.result?.is_nsfw
                        LogWriter.log("isNsfw" + isNsfw)
                        // loadingState is set to 1 for flagged content and 0 otherwise. It is left
                        // untouched when the flag is absent.
                        if (isNsfw != null) {
                            if (isNsfw) {
                                args.loadingState?.value= 1
                            } else {
                                args.loadingState?.value = 0
                            }
                        }
                        if (!args.isBatch) {
                            // An empty responseFile list throws here and ends in onErrorCode(-7).
                            callback?.onPair(
                                sdModel.responseFile?.get(0)?: "",
                                args.localPath?:""
                            )
                            // Both arguments receive ai_handle_duration, unlike status 12, which
                            // passes the queue duration as the second argument.
                            callback?.onProgress(sdModel.result?.ai_handle_duration?:0, sdModel.result?.ai_handle_duration?:0)
                        } else {
                            // Batch jobs report the job id in place of a result URL.
                            callback?.onPair(sdModel.result?.jobId ?: "", args.localPath?:"")
                        }
                    } else {
                        val json: String = gson.toJson(res?.data)
                        val resModel = gson.fromJson(json, ResModel::class.java)
                        callback?.onPair(
                            resModel.getResUrl()?:"",
                            "2"
                        )
                    }
                } else {

                    LogWriter.log("getShowUrlByHandlerType: 2")
                    // Fallback: the raw data's string form is resolved to a URL through
                    // OssClientManager, and the raw string is passed along as the second value.
                    val data = res?.data.toString()
                    val resolvedUrl = OssClientManager.resolveUrl(data)
                    callback?.onPair(resolvedUrl ?: "", data)
                }
        }}catch (e:Exception){
            e.printStackTrace()
            LogWriter.log("getShowUrlByHandlerType: 3")
            // Any parse or cast failure is reported as -7 with no message.
            callback?.onErrorCode(-7, null)
        }
      } else {
        val code = res?.code
        // Code 404100 additionally posts EVEN_CLEAN_VIRTUAL on the baseActivity bus before the
        // error is reported.
        if (code == 404100) {
            FlowBus.obtainEventBus<String>("baseActivity").post("EVEN_CLEAN_VIRTUAL")
            LogWriter.log("check order failed")
        }
        // A null response has no code, so it is reported as -8.
        callback?.onErrorCode(code ?: -8, res?.message)
        LogWriter.log("getShowUrlByHandlerType: 4")
      }}
  }
}

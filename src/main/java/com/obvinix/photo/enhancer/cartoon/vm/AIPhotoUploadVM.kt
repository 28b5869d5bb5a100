/*
 * Runs one AI photo job for a ViewModel. It records template, VIP and country details, builds
 * request params, passes them to a ModuleChain handler, and turns each handler callback into
 * LiveData posts (status, error code, message, image path) and analytics events. For
 * parameter-check codes 1004–1006 it writes a new PNG of the source and calls uploadAnRepair again
 * on that file. On onPair, downloadImage fetches the result URL as a bitmap through Glide, saves
 * it as JPEG, stores a history row and publishes the path. timeBase is shared timing state: most
 * stages measure their duration from it and then move it forward.
 */
package com.obvinix.photo.enhancer.cartoon.vm

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bumptech.glide.Glide
import com.obvinix.photo.enhancer.PhotoEnhancerApp
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.cartoon.model.AIPhotoModel
import com.obvinix.photo.enhancer.mine.room.HistoryData
import com.obvinix.photo.enhancer.mine.room.RepairDataBase
import java.io.File
import java.util.Locale
import kotlinx.coroutines.launch
import unnamed.CountryResolver
import unnamed.ParamUtils
import unnamed.LogWriter
import unnamed.AppState
import unnamed.BitmapSaver
import unnamed.CompressorBuilder
import unnamed.DispatcherHolder
import unnamed.EmptyCoroutineScope
import unnamed.EventCallback
import unnamed.EventTracker
import unnamed.Gear
import unnamed.HistoryRepository
import unnamed.ImageType
import unnamed.PhotoEventTracker
import unnamed.ModuleChain
import unnamed.ResultChecker
import unnamed.StoragePaths
import unnamed.TaskResultParams
import unnamed.UserAttributesUtils
import unnamed.estimateRemainingTime
import unnamed.eventPointUpload
import unnamed.formatMegabytes
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

class AIPhotoUploadVM : ViewModel() {
    private var requestStartTime: Long = 0
    /**
     * Start of the current stage in epoch milliseconds. Stage callbacks compute elapsed seconds
     * from it, and most of them then set it to the current time.
     */
    private var timeBase: Long = 0
    /**
     * Created lazily by the first upload and reused by every later call, including the re-uploads
     * started from onSeek. cancelTask releases it.
     */
    private var task: ModuleChain? = null
    /**
     * Reset to 0 on each upload. When it is 0, downloadImage allows exactly one download retry.
     */
    private var retryCount: Int = 0
    /**
     * Source path of the latest uploadAnRepair call. After a 1004–1006 rewrite it points at the
     * rewritten file. downloadImage reads it with !!, so it must be set before a download
     * succeeds.
     */
    var originalPath: String? = null
    var templateName: String? = null
    /**
     * Starts from the device locale and is replaced by CountryResolver at the start of every
     * upload.
     */
    private var country: String = Locale.getDefault().country
    /**
     * Holds "Y" when model.level is 2 and "N" otherwise. It is used inside the
     * "Portrait_${vipFlag}_${templateName}" labels.
     */
    private var vipFlag: String? = null
    var modelId: String? = null
    /**
     * Byte length of the current source file, as returned by File.length (0 if the file is
     * missing). It feeds every estimateRemainingTime call.
     */
    var fileSize: Long = 0

    /**
     * Launches on the default dispatcher in viewModelScope. Work started here is cancelled when
     * the ViewModel is cleared, even if the upload itself runs in EmptyCoroutineScope.
     */
    private fun runScope(block: () -> Unit) {
        viewModelScope.launch(DispatcherHolder.defaultDispatcher) { block() }
    }

    /**
     * Releases the shared chain if one was created. Before the first upload task is null and
     * nothing happens.
     */
    fun cancelTask() {
        task?.release()
    }

    var imagePathData = MutableLiveData<String>()
    var messageData = MutableLiveData<String>()
    /**
     * Status codes posted below: 0 ready, 1 upload failed, 2 uploaded, 3 processing, 4 other
     * handle error, 5 downloading, 6 downloaded, 7 code 403100, 8 IP-limit codes, 9 cancelled, 10
     * muted, 11 code 401, 12 download failed. postValue can merge quick successive posts, so an
     * observer may see only the latest status.
     */
    var statusData = MutableLiveData<Int>()
    var errorCodeData = MutableLiveData<Int>()
    var typeData = MutableLiveData<Int>()
    /**
     * Holds 1 for TaskResultParams, 2 for ImageType and 3 for any other params type. It decides
     * whether downloadImage switches to the accelerated host.
     */
    private var repairMode = 3

    /**
     * Resets the per-upload state, builds params and starts the request. Parameter-check fixes
     * call it again with a new path, so each run starts over with retryCount 0 and fresh timing.
     */
    fun uploadAnRepair(
        oldPath: String,
        context: Context,
        model: AIPhotoModel,
        isScope: Boolean = false
    ) {
        // With isScope true the job runs in EmptyCoroutineScope and is not cancelled with this
        // ViewModel. Otherwise it lives in viewModelScope.
        val useVMScope = if (isScope) EmptyCoroutineScope else viewModelScope
        useVMScope.launch(DispatcherHolder.defaultDispatcher) {
            // Makes sure task is non-null before the build call below, creating it only on the
            // first upload.
            val _task = task ?: ModuleChain().also { task = it }
            originalPath = oldPath
            retryCount = 0
            // Example: " Oil Paint " becomes "Oil_Paint". A null modelId gives "TemplateEmpty".
            // Only space characters are replaced, not tabs.
            templateName = model.modelId?.trim()?.replace(" ", "_")?: "TemplateEmpty"
            vipFlag = if (model.level == 2) "Y" else "N"
            modelId = model.version
            country = CountryResolver.getCountry(context)
            requestStartTime = System.currentTimeMillis()
            val srcSize = File(oldPath).length()
            fileSize = srcSize
            timeBase = System.currentTimeMillis()
            // Throws if the application instance has not been set.
            val params = ParamUtils.createAIPhotoParams(PhotoEnhancerApp.instance!!, oldPath, model)
            repairMode = when (params) {
                is TaskResultParams -> {
                    1
                }
                is ImageType -> {
                    2
                }
                else -> {
                    3
                }
            }
            LogWriter.append("ai photo type : $repairMode")
            // Posted before the request starts, so observers learn the mode before any status
            // arrives.
            typeData.postValue(repairMode)
            val handler = task?.build(PhotoEnhancerApp.instance!!)
            handler?.handleRequest(params, object : EventCallback {
                override fun onCode(code: Int, message: String?) {
                    // Upload-stage failure: 401 maps to status 11 and every other code to 1. The
                    // message comes from ResultChecker.uploadErrorMessage.
                    val status = if (code == 401) 11 else 1
                    errorCodeData.postValue(code)
                    logEvent(context,code.toString())
                    val errorMessage = ResultChecker.uploadErrorMessage(code, context)
                    messageData.postValue(errorMessage)
                    statusData.postValue(status)
                    LogWriter.append("ai photo upload failed: $code==${message?:""}")
                }

                override fun onErrorCode(code: Int, message: String?) {
                    // Handle-stage failure mapping: 403100 to 7, 403200/403201/403202 to 8 (403200
                    // and 403202 also log IP-limit events), 401 to 11, anything else to 4.
                    val status = when (code) {
                        403100 -> 7
                        403200 -> {
                            EventTracker.logEvent(context, "AllFunction_All_IP_Max", "")
                            EventTracker.logEvent(context, "AllFunction_nonVIP_IP_Max", "")
                            8
                        }
                        403201 -> 8
                        403202 -> {
                            EventTracker.logEvent(context, "AllFunction_VIP_IP_Max", "")
                            EventTracker.logEvent(context, "AllFunction_All_IP_Max", "")
                            8
                        }
                        401 -> 11
                        else -> 4
                    }
                    statusData.postValue(status)
                    errorCodeData.postValue(code)
                    logEvent(context,code.toString())
                    // Status 7 posts no message, so an observer must react to the status code
                    // alone.
                    if (status != 7) {
                        messageData.postValue(ResultChecker.handleErrorMessage(code, context))
                    }
                    LogWriter.append("ai photo handle failed: $code==${message?:""}")
                }

                // Upload finished. Status 2 is posted right away, while the logging, timing event
                // and timeBase reset run later in runScope.
                override fun onOptionalPair(resultPath: String?, path: String) {
                    statusData.postValue(2)
                    runScope {
                        LogWriter.append("ai photo upload success: $path")
                        val nt = System.currentTimeMillis()
                        // Example: timeBase 10000 and nt 12345 give 2.345 s and timeStr "2.35".
                        // %.2f follows the default locale, so the decimal separator can be a
                        // comma.
                        val time = (nt - timeBase) / 1000f
                        val timeStr = String.format("%.2f", time)
                        val costingStr = estimateRemainingTime(fileSize, nt, timeBase)
                        val costing = formatMegabytes(costingStr.toLong())
                        val bundle = Bundle().apply {
                            putString("Time", timeStr)
                            putString("TimePerMB", costing)
                        }
                        EventTracker.logBundleEvent(context, "AIGC_Portrait_Upload_Finish", bundle)
                        EventTracker.logBundleEvent(context, "AIGC_Photo_Upload_Finish", bundle)
                        // Moves the stage start so the next callback measures only its own stage.
                        timeBase = nt
                    }
                }

                // Result ready. Timing is computed here at callback time, and the download starts
                // before the runScope block runs.
                override fun onPair(url: String, path: String) {
                    val nt = System.currentTimeMillis()
                    val time = (nt - timeBase) / 1000f
                    val timeStr = String.format("%.2f", time)
                    val costingStr = estimateRemainingTime(fileSize, nt, timeBase)
                    val costing = formatMegabytes(costingStr.toLong())
                    downloadImage(context, oldPath, url, repairMode)
                    runScope {
                        LogWriter.append("ai photo handle finish: $path")
                        val bundle = Bundle().apply {
                            putString("Time", timeStr)
                            putString("TimePerMB", costing)
                        }
                        timeBase = nt
                    }
                }

                // Request about to upload. Posts status 0, logs the prepare events and starts the
                // upload-stage clock.
                override fun onReady() {
                    statusData.postValue(0)
                    runScope {
                        LogWriter.append("ai photo start upload")
                        val nt = System.currentTimeMillis()
                        val time = (nt - timeBase) / 1000f
                        val timeStr = String.format("%.2f", time)
                        val costingStr = estimateRemainingTime(fileSize, nt, timeBase)
                        val costing = formatMegabytes(costingStr.toLong())
                        val bundle = Bundle().apply {
                            putString("Time", timeStr)
                            putString("TimePerMB", costing)
                        }
                        EventTracker.logBundleEvent(context, "AIGC_Portrait_Upload_Prepare", bundle)
                        EventTracker.logBundleEvent(context, "AIGC_Photo_Upload_Prepare", bundle)
                        timeBase = nt
                        // BlindBox_Upload is logged only when trimState is not enabled and its
                        // first value is non-null.
                        if (!AppState.trimState.enabled) {
                            AppState.trimState.first?.let {
                                val b = Bundle()
                                b.putString("item_name", it)
                                b.putString("Source", AppState.trimState.second)
                                EventTracker.logBundleEvent(context, "BlindBox_Upload", b)
                            }
                        }
                    }
                }

                // Treated as a network loss: posts code -203 and the network_error message, but no
                // status.
                override fun onStart() {
                    val errorMsg = context.resources.getString(R.string.network_error).format()
                    errorCodeData.postValue(-203)
                    logEvent(context,"-203")
                    messageData.postValue(errorMsg)
                    LogWriter.append("ai photo net disconnect")
                }

                // Cancellation: status 9 and code -204.
                override fun onName(message: String?) {
                    statusData.postValue(9)
                    logEvent(context,"-204")
                    errorCodeData.postValue(-204)
                    LogWriter.append("ai photo handle cancel: $message")
                }

                // Only muted == true posts -201 and status 10. False is only logged.
                override fun onMute(muted: Boolean) {
                    if (muted) {
                        errorCodeData.postValue(-201)
                        logEvent(context, "-201")
                        statusData.postValue(10)
                    }
                    LogWriter.append("ai photo permission : $muted")
                }

                // Parameter check failed: show a message, or re-encode/resize the source and upload again
                override fun onSeek(code: Int) {
                    // 1001–1003 only post a message. 1004–1006 write a new PNG and restart
                    // uploadAnRepair on it. Each path ends by posting the code to errorCodeData,
                    // except when 1005/1006 return early.
                    when (code) {
                        1001 -> {
                            val errorMsg = context.resources.getString(R.string.param_error_notfile)

                            messageData.postValue(errorMsg)
                        }

                        1002 -> {
                            val errorMsg = context.resources.getString(R.string.param_error_isnotfile)
                            messageData.postValue(errorMsg)
                        }

                        1003 -> {
                            val errorMsg = context.resources.getString(R.string.param_error_format)
                            messageData.postValue(errorMsg)
                        }

                        1004 -> {
                            // The limit defaults to 3 MiB (3145728 bytes), so maxSizeKb receives
                            // 3072 unless params supply their own limit.
                            val max = params.maxFileSize?: 3 * 1024 * 1024
                            val compressPath = CompressorBuilder.of(context, File(params.localPath.toString()))
                                .maxSizeKb(max / 1024)
                                .format(Bitmap.CompressFormat.PNG)
                                .gear(Gear.CUSTOM_GEAR)
                                .compress()
                            val imgCompress = "${StoragePaths.imageDir}/hpImg_${System.currentTimeMillis()}.PNG"
                            // The compressor output is decoded and saved again as a PNG at quality
                            // 100 under a fresh timestamped name.
                            val bitmap = BitmapSaver.loadBitmap(compressPath)
                            BitmapSaver.saveBitmap(
                                bitmap,
                                imgCompress,
                                Bitmap.CompressFormat.PNG,
                                100
                            )
                            bitmap?.recycle()
                            // Restarts the whole upload with the rewritten file, which also
                            // replaces originalPath.
                            uploadAnRepair(imgCompress, context, model, isScope)
                        }

                        1005 -> {
                            // decodeFile returns null for an undecodable file. The return then
                            // exits onSeek, skipping the log line and the errorCodeData post at
                            // its end.
                            val bitmap = BitmapFactory.decodeFile(params.localPath)
                            if (bitmap == null) {
                                messageData.postValue(context.getString(R.string.noface))
                                return
                            }
                            // Example: limit 2048 and a 4000×3000 image give scale 0.512, so the
                            // image is written at 2048×1536.
                            val max = params.maxDimension?: 2048
                            val maxData = Math.max(bitmap.width, bitmap.height)
                            val minData = Math.min(bitmap.width, bitmap.height)
                            if (maxData > max) {
                                val imgResize = "${StoragePaths.imageDir}/hpImg_${System.currentTimeMillis()}.PNG"
                                val scale = max / maxData.toFloat()
                                val width = (bitmap.width * scale).toInt()
                                val height = (bitmap.height * scale).toInt()
                                val resizeBitmap =
                                    Bitmap.createScaledBitmap(bitmap, width, height, false)
                                BitmapSaver.saveBitmap(
                                    resizeBitmap,
                                    imgResize,
                                    Bitmap.CompressFormat.PNG, 100
                                )
                                resizeBitmap.recycle()
                                uploadAnRepair(imgResize, context, model, isScope)
                            } else if (minData < 32) {
                                val imgResize = "${StoragePaths.imageDir}/hpImg_${System.currentTimeMillis()}.PNG"
                                val scale = 32 / minData.toFloat()
                                val width = (bitmap.width * scale).toInt()
                                val height = (bitmap.height * scale).toInt()
                                val resizeBitmap =
                                    Bitmap.createScaledBitmap(bitmap, width, height, false)
                                BitmapSaver.saveBitmap(
                                    resizeBitmap,
                                    imgResize,
                                    Bitmap.CompressFormat.PNG, 100
                                )
                                resizeBitmap.recycle()
                                uploadAnRepair(imgResize, context, model, isScope)
                            }
                            // The source bitmap is recycled in every case that reaches this line.
                            // The scaled copy was recycled in its own branch.
                            bitmap.recycle()
                        }

                        1006 -> {
                            // Re-encodes the source as PNG at its original size and uploads that
                            // file.
                            val imgConvert = "${StoragePaths.imageDir}/hpImg_${System.currentTimeMillis()}.PNG"
                            val bitmap = BitmapFactory.decodeFile(params.localPath)
                            if (bitmap == null) {
                                messageData.postValue(context.getString(R.string.noface))
                                return
                            }
                            BitmapSaver.saveBitmap(
                                bitmap,
                                imgConvert,
                                Bitmap.CompressFormat.PNG,
                                100
                            )
                            uploadAnRepair(imgConvert, context, model, isScope)
                        }
                    }
                    LogWriter.append("repair param code: $code")
                    errorCodeData.postValue(code)
                }

                override fun onRange(current: Long, total: Long) {
                }

                // Server processing started. timeBase is reset so the later onPair timing covers
                // processing only.
                override fun onResume() {
                    statusData.postValue(3)
                    LogWriter.append("ai photo start handle")
                    timeBase = System.currentTimeMillis()
                }

                // elapsed is logged as queue time and costed as processing time. Both are logged
                // as raw numbers turned into strings.
                override fun onProgress(costed: Long, elapsed: Long) {
                    val total = elapsed
                    val bundle = Bundle().apply {
                        putString("Time", total.toString())
                    }
                    EventTracker.logBundleEvent(context, "AIGC_Portrait_Handle_Queue", bundle)

                    val running = costed
                    val costing = formatMegabytes(running)
                    val bundle2 = Bundle()
                    bundle2.putString("Time", running.toString())
                    bundle2.putString("TimePerMB", costing)
                    EventTracker.logBundleEvent(context, "AIGC_Portrait_Handle_Process", bundle2)

                }

                override fun onIndex(index: Int) {
                }

                override fun onComplete() {

                }

                override fun onStop() {

                }

                override fun onVolume(volume: Int) {
                }

                override fun onPause() {

                }

                override fun onRelease() {
                }
            })
        }
    }

    /**
     * Posts status 5 and loads the URL through Glide into a bitmap target. Success saves and
     * records the result. On failure, onLoadFailed calls this method again once with isFirst true,
     * which forces the accelerated-host check.
     */
    private fun downloadImage(
        context: Context,
        oldPath: String,
        url: String,
        repairMode: Int,
        isFirst: Boolean? = false
    ) {
        statusData.postValue(5)
        LogWriter.append("start downloadImage")
        val target = object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap>?
            ) {
                // File and database work run on the io dispatcher in viewModelScope, so clearing
                // the ViewModel cancels them.
                viewModelScope.launch(DispatcherHolder.ioDispatcher) {
                    statusData.postValue(6)
                    val imgPath = "${StoragePaths.imageDir}/hpImg_${System.currentTimeMillis()}.JPEG"
                    val file1 = BitmapSaver.saveBitmap(
                        resource,
                        imgPath,
                        Bitmap.CompressFormat.JPEG,
                        100
                    )
                    // The path is published right after saving, before the history row and the
                    // events.
                    imagePathData.postValue(imgPath)
                    val nt = System.currentTimeMillis()
                    // Measured from the timeBase reset in onPair, so this is roughly the download
                    // time.
                    val time = (nt - timeBase) / 1000f
                    val timeStr = String.format("%.2f", time)
                    val costingStr = estimateRemainingTime(fileSize, nt, timeBase)
                    val costing = formatMegabytes(costingStr.toLong())

                    val bundle = Bundle().apply {
                        putString("Time", timeStr)
                        putString("User_Type", repairMode.toString())
                        putString("Function", templateName)
                    }
                    val b = Bundle()
                    b.putString("Template", "Portrait_${vipFlag}_${templateName}")
                    EventTracker.logBundleEvent(context, "AIGC_Portrait_Complete", b)
                    eventPointUpload(context, "AIGC_Portrait_Complete",modelId)
                    // Stores the saved result next to originalPath. The !! throws if no upload
                    // ever set it.
                    val historyData =
                        HistoryData(0, "test", imgPath, originalPath!!, 15, System.currentTimeMillis(), 3, 1)
                    HistoryRepository(RepairDataBase.getDatabase(context)).insert(historyData)
                    val bundle2 = Bundle()
                    bundle2.putString("Time", timeStr)
                    bundle2.putString("TimePerMB", costing)
                    UserAttributesUtils.recordFunctionUsage(context,"AIPhoto")
                    EventTracker.logBundleEvent(context, "AIGC_Portrait_Download_Finish", bundle2)
                    EventTracker.logBundleEvent(context, "AIGC_Photo_Download_Finish", bundle2)
                    val b1 = Bundle()
                    // isFirst defaults to false, so this logs "false" for a first attempt and
                    // "true" for the retry.
                    b1.putString("item_name", isFirst!!.toString())
                    b1.putString("Source", "AIStyle_AIPortrait")
                    EventTracker.logBundleEvent(context, "OSS_ACCELERATE", b1)
                }
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                // Example: first failure sets retryCount to 1 and reloads with isFirst true. A
                // second failure resets it to 0 and posts status 12.
                if (retryCount == 0) {
                    retryCount++
                    downloadImage(context, oldPath, url, repairMode, true)
                    LogWriter.append("DOWN_RETRY")
                } else {
                    retryCount = 0
                    statusData.postValue(12)
                    LogWriter.append("DOWN_FAILURE")
                }
            }
        }
        // Mode 1 and retries go through the accelerated host when the URL points at the origin host
        if (this.repairMode == 1 || isFirst!!) {
            if (url.contains("ai-images-us.origin.example")) {
                val newUrl =
                    url.replace("ai-images-us.origin.example", "ai-images-us.accelerate.example")
                LogWriter.append("downLoad accelerate:$newUrl", true)
                Glide.with(context).asBitmap().load(newUrl).into(target)
            } else {
                LogWriter.append("downLoad url:$url", true)
                Glide.with(context).asBitmap().load(url).into(target)
            }
        } else {
            // Modes 2 and 3 load the URL exactly as given on their first attempt.
            LogWriter.append("downLoad url:$url", true)
            Glide.with(context).asBitmap().load(url).into(target)
        }
    }

    /**
     * Logs the error code with the template label of the most recent upload, since vipFlag and
     * templateName are shared fields.
     */
    fun logEvent(context: Context,code :String){
        PhotoEventTracker.logPortraitError(context, code, "Portrait_${vipFlag}_${templateName}")
    }
}

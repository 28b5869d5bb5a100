/*
 * Runs one AI restyle job and reports its progress. uploadAnRepair copies job details from the
 * SDModel into fields, builds request params from the image path and passes them to a ModuleChain.
 * The chain's EventCallback then reports each upload, processing and error stage as numeric status
 * and error codes on LiveData, and logs timing analytics tagged with the country. When onPair
 * delivers a result URL, downloadImage loads it with Glide, saves a JPEG, inserts a history row
 * and posts the saved path. uploadAnRepair must run before any callback fires, because the
 * callbacks read the timing and model fields it sets.
 */
package com.obvinix.photo.enhancer.cartoon.vm

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bumptech.glide.Glide
import com.obvinix.photo.enhancer.PhotoEnhancerApp
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.cartoon.model.SDModel
import com.obvinix.photo.enhancer.mine.room.HistoryData
import com.obvinix.photo.enhancer.mine.room.RepairDataBase
import java.io.File
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import unnamed.CountryResolver
import unnamed.AppState
import unnamed.BitmapSaver
import unnamed.EventCallback
import unnamed.EventTracker
import unnamed.HistoryRepository
import unnamed.ImageType
import unnamed.LoadingDialog
import unnamed.LogWriter
import unnamed.PhotoEventTracker
import unnamed.ParamUtils
import unnamed.ModuleChain
import unnamed.ResultChecker
import unnamed.StoragePaths
import unnamed.TaskResultParams
import com.bumptech.glide.request.transition.Transition
import unnamed.UserAttributesUtils
import unnamed.estimateRemainingTime
import unnamed.eventPointUpload
import unnamed.formatMegabytes
import com.bumptech.glide.request.target.SimpleTarget

/**
 * All LiveData here is written with postValue from background coroutines or chain callbacks, so
 * observers get values on the main thread, and only the latest value between two dispatches
 * survives.
 */
class AIRestyleUploadVM : ViewModel() {

    /**
     * Set once per job, and used only for the total job time sent in AIGC_Art_Complete.
     */
    private var startTime: Long = 0L
    /**
     * A moving stage start: each stage measures from here and then moves it to its own end time.
     * For example, a job starts at 1000 ms and onReady runs at 4000 ms, so the event logs Time
     * "3.00" and the next stage is measured from 4000.
     */
    private var uploadStartTime: Long = 0L
    private var task: ModuleChain? = null
    /**
     * Limits downloadImage to a single retry; uploadAnRepair resets it to 0 for each job.
     */
    private var retryCount = 0

    var taskId: String? = null
    var templateName: String? = null
    /**
     * Byte size of the source image, used to turn stage durations into per-megabyte figures;
     * File.length gives 0 when the path does not exist.
     */
    var fileSize = 0L
    var modelName: String? = null
    private var modelCode: String? = null
    /**
     * Starts as the default locale's country and is replaced by CountryResolver when a job starts.
     */
    private var country: String? = Locale.getDefault().country
    /**
     * 1 for TaskResultParams, 2 for ImageType, otherwise 3; a value of 1 makes downloadImage use
     * the accelerated host on the first try.
     */
    var identityType = 3

    val savedPathLive = MutableLiveData<String>()
    val errorMessageLive = MutableLiveData<String?>()
    val statusLive = MutableLiveData<Int>()
    val errorCodeLive = MutableLiveData<Int?>()
    val identityTypeLive = MutableLiveData<Int?>()

    /**
     * Launching on viewModelScope means this analytics work is cancelled once the ViewModel is
     * cleared, even when the upload itself runs on GlobalScope.
     */
    private fun runInViewModelScope(function: () -> Unit) {
        viewModelScope.launch(Dispatchers.Default) {
            function.invoke()
        }
    }

    /**
     * Does nothing if no job has created the chain yet.
     */
    fun cancel() {
        task?.release()
    }


    fun uploadAnRepair(
        oldPath:String,
        context: Context,
        model: SDModel,
        isInSeverScope: Boolean = false
    ) {
        // With isInSeverScope true the job runs on GlobalScope, so clearing the ViewModel does not
        // cancel it.
        val scope = if (isInSeverScope) GlobalScope else viewModelScope
        scope.launch(Dispatchers.Default) {
            // One ModuleChain is reused for every later request, so cancel() always reaches the
            // current one.
            if (task == null) {
                task = ModuleChain()
            }

            taskId = model.hint
            templateName = model.modelId
            retryCount = 0
            // Only queueIndex 2 gives "Y"; the code goes into the analytics template label, e.g.
            // "Art_Y_<template>".
            modelCode = if (model.queueIndex == 2) "Y" else "N"
            modelName = model.version
            country = CountryResolver.getCountry(context)
            startTime = System.currentTimeMillis()
            uploadStartTime = System.currentTimeMillis()
            fileSize = File(oldPath).length()
            val loadingDialog = LoadingDialog(0)
            // The listener sends a value of 1 as NSFW Source "true"; any other value is sent as
            // "false".
            loadingDialog.setOnChangeListener {
                val bundle = Bundle()
                if (it == 1) {
                    bundle.putString("Source", "true")
                    EventTracker.logBundleEvent(context, "NSFW", bundle)
                } else {
                    bundle.putString("Source", "false")
                    EventTracker.logBundleEvent(context, "NSFW", bundle)
                }
            }
            // The !! throws if the application instance is not set yet.
            val params = ParamUtils.createSDParams(PhotoEnhancerApp.instance!!, oldPath, model)
            params.setLoadingDialog(loadingDialog)
            // TaskResultParams is checked first, so params that match both types get 1.
            identityType = when (params) {
                is TaskResultParams -> 1
                is ImageType -> 2
                else -> 3
            }
            LogWriter.log("sd identity type : $identityType")
            identityTypeLive.postValue(identityType)
            // If build returns null, handleRequest is skipped and no callback ever fires, so the
            // status stays unchanged.
            task?.build(PhotoEnhancerApp.instance!!)?.handleRequest(params, object :
                EventCallback {
                // In this listener onStart stands for a lost network: it posts error code -203 and
                // the network_error text, and sets no status.
                override fun onStart() {
                    val msg = String.format(context.resources.getString(R.string.network_error))
                    errorCodeLive.postValue(-203)
                    reportResultCode(context, "-203")
                    errorMessageLive.postValue(msg)
                    LogWriter.log("sd net disconnect")

                }

                // Passes the chain's value straight through as an error code, with no status
                // change.
                override fun onSeek(position: Int) {
                    LogWriter.log("sd param code: $position")
                    errorCodeLive.postValue(position)
                }

                override fun onVolume(volume: Int) = Unit

                // Logs queue time and processing time as two separate events; it posts no status.
                override fun onProgress(processTime: Long, queueTime: Long) {
                    val bundleQueue = Bundle()
                    bundleQueue.putString("Time", "$queueTime")
                    bundleQueue.putString("Time_Country", "${queueTime}_${country}")
                    EventTracker.logBundleEvent(context, "AIGC_Art_Handle_Queue", bundleQueue)
                    val timePerMB = formatMegabytes(processTime)
                    val bundle = Bundle()
                    bundle.putString("Time", "$processTime")
                    bundle.putString("Time_Country", "${processTime}_${country}")
                    bundle.putString("TimePerMB", timePerMB)
                    EventTracker.logBundleEvent(context, "AIGC_Art_Handle_Process", bundle)
                }

                // Only a true value posts -201 and status 10; false is only logged.
                override fun onMute(permission: Boolean) {
                    if (permission) {
                        errorCodeLive.postValue(-201)
                        reportResultCode(context, "-201")
                        statusLive.postValue(10)
                    }
                    LogWriter.log("sd permission : $permission")
                }

                // Cancellation: status 9 with code -204.
                override fun onName(msg: String?) {
                    statusLive.postValue(9)
                    reportResultCode(context, "-204")
                    errorCodeLive.postValue(-204)
                    LogWriter.log("sd handle cancel: $msg")
                }

                // 401 maps to status 11 and any other code to 1. For example, 500 posts status 1,
                // error code 500 and the text from uploadErrorMessage.
                override fun onCode(code: Int, msg: String?) {
                    val status = if (code == 401) 11 else 1
                    errorCodeLive.postValue(code)
                    reportResultCode(context, "$code")
                    errorMessageLive.postValue(ResultChecker.uploadErrorMessage(code, context))
                    statusLive.postValue(status)
                    LogWriter.log("sd upload failed: $code==${msg ?: ""}")
                }

                override fun onErrorCode(code: Int, msg: String?) {
                    // Map the server error code to a UI status
                    val status = when (code) {
                        // Status 7 gets no error message; see the check below.
                        403100 -> 7
                        // 403200, 403201 and 403202 all give status 8, but only 403200 and 403202
                        // send their own limit events.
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
                    statusLive.postValue(status)
                    errorCodeLive.postValue(code)
                    reportResultCode(context, "$code")
                    if (status != 7) {
                        errorMessageLive.postValue(ResultChecker.handleErrorMessage(code, context))
                    }
                    LogWriter.log("sd handle failed: $code==${msg ?: ""}")
                }

                // Status 0 is posted right away, while the timing analytics run in a separate
                // coroutine, so the end time is read when that coroutine starts.
                override fun onReady() {
                    statusLive.postValue(0)
                    runInViewModelScope {
                        LogWriter.log("sd start upload")
                        val uploadEnd = System.currentTimeMillis()
                        val duration = (uploadEnd - uploadStartTime).toFloat() / 1000
                        val ds = String.format("%.2f", duration)
                        val bundle = Bundle()
                        val timePerMB =
                            formatMegabytes(estimateRemainingTime(fileSize, uploadEnd, uploadStartTime).toLong())
                        bundle.putString("Time", "$ds")
                        bundle.putString("Time_Country", "${ds}_${country}")
                        bundle.putString("Time_ms", "${uploadEnd - uploadStartTime}")
                        bundle.putString("TimePerMB",timePerMB)
                        EventTracker.logBundleEvent(context, "AIGC_Art_Upload_Prepare", bundle)
                        EventTracker.logBundleEvent(context, "AIGC_Photo_Upload_Prepare", bundle)
                        uploadStartTime = uploadEnd
                        // The blind-box upload event is sent only when trimming is disabled and a
                        // first item exists.
                        if (!AppState.trimState.enabled) {
                            val items = AppState.trimState.first
                            if (items != null) {
                                val bundleBB = Bundle()
                                bundleBB.putString("item_name", items.toString())
                                bundleBB.putString("Source", AppState.trimState.second)
                                EventTracker.logBundleEvent(context, "BlindBox_Upload", bundleBB)
                            }
                        }
                    }
                }

                override fun onPause() {
                }

                // Resets the stage start, so the next stage's time is measured from the start of
                // processing.
                override fun onResume() {
                    statusLive.postValue(3)
                    LogWriter.log("sd start handle")
                    uploadStartTime = System.currentTimeMillis()
                }

                override fun onStop() {

                }

                override fun onComplete() {

                }

                // The timings are read before the download begins; identityType decides whether
                // downloadImage tries the accelerated host first.
                override fun onPair(url: String, path: String): Unit {
                    val uploadEnd = System.currentTimeMillis()
                    val duration = (uploadEnd - uploadStartTime).toFloat() / 1000
                    val ds = String.format("%.2f", duration)
                    val timePerMB =
                        formatMegabytes(estimateRemainingTime(fileSize, uploadEnd, uploadStartTime).toLong())
                    downloadImage(context, oldPath, url, identityType)
                    runInViewModelScope {
                        LogWriter.log("sd handle finish: $path")
                        val bundle = Bundle()
                        bundle.putString("Time", "$ds")
                        bundle.putString("Time_ms", "${uploadEnd - uploadStartTime}")
                        bundle.putString("Time_Country", "${ds}_${country}")
                        bundle.putString("TimePerMB",timePerMB)
                        uploadStartTime = uploadEnd
                    }
                }

                // Status 2 marks upload success; its finish events use the same moving-start
                // timing as onReady.
                override fun onOptionalPair(resultUrl: String?, path: String) {
                    statusLive.postValue(2)
                    runInViewModelScope {
                        LogWriter.log("sd upload success: $path")
                        val uploadEnd = System.currentTimeMillis()
                        val duration = (uploadEnd - uploadStartTime).toFloat() / 1000
                        val ds = String.format("%.2f", duration)
                        val bundle = Bundle()
                        val timePerMB = formatMegabytes(estimateRemainingTime(fileSize, uploadEnd, uploadStartTime).toLong())
                        bundle.putString("Time", "$ds")
                        bundle.putString("Time_ms", "${uploadEnd - uploadStartTime}")
                        bundle.putString("Time_Country", "${ds}_${country}")
                        bundle.putString("TimePerMB",timePerMB)
                        EventTracker.logBundleEvent(context, "AIGC_Art_Upload_Finish", bundle)
                        EventTracker.logBundleEvent(context, "AIGC_Photo_Upload_Finish", bundle)
                        uploadStartTime = uploadEnd
                    }
                }

                override fun onIndex(index: Int) {
                }

                override fun onRelease() {
                }

                override fun onRange(start: Long, end: Long) {}

            })
        }
    }

    /**
     * isHit is false on the first attempt and true on the retry, which forces the accelerated
     * host.
     */
    private fun downloadImage(
        context: Context, tag: String, url: String, userType: Int,
        isHit: Boolean? = false,
    ) {
        LogWriter.log("start downloadImage")
        statusLive.postValue(5)
        // Glide calls onResourceReady on the main thread, so saving and database work move to
        // Dispatchers.IO below.
        val target = object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap>?
            ) {
                viewModelScope.launch(Dispatchers.IO) {
                    statusLive.postValue(6)
                    // The millisecond timestamp in the file name keeps each saved result apart.
                    val path =
                        StoragePaths.imageDir + "/hpImg_" + System.currentTimeMillis() + ".JPEG"
                    BitmapSaver.save(resource, path, Bitmap.CompressFormat.JPEG, 100)
                    savedPathLive.postValue(path)
                    val endTime = System.currentTimeMillis()
                    // Measured from the stage start last moved by an earlier callback, so this is
                    // roughly download time and not the whole job.
                    val duration = (endTime - uploadStartTime).toFloat() / 1000
                    val ds = String.format("%.2f", duration)
                    val timePerMB = formatMegabytes(estimateRemainingTime(fileSize, endTime, uploadStartTime).toLong())
                    val networks = Bundle()
                    networks.putString("Time", "$ds")
                    networks.putString("User_Type", "$userType")
                    networks.putString("Function", templateName)
                    val bundleQuality = Bundle()
                    // Trims the template name and replaces spaces with underscores, so " My Style
                    // " becomes "My_Style"; with modelCode "N" the label is "Art_N_My_Style", and
                    // a null name gives "TemplateEmpty".
                    var templateName1=templateName?.trim()?.replace(" ","_")
                    if (templateName1 == null){
                        templateName1="TemplateEmpty"
                    }
                    bundleQuality.putString("Template", "Art_$modelCode" + "_$templateName1")
                    bundleQuality.putString("Time_ms", "${endTime - startTime}")
                    EventTracker.logBundleEvent(context, "AIGC_Art_Complete", bundleQuality)
                    eventPointUpload(context, "AIGC_Art_Complete", modelName)
                    // taskId!! throws if model.hint was null when the job started.
                    val data = HistoryData(
                        0,
                        "test",
                        path,
                        taskId!!,
                        12,
                        System.currentTimeMillis(),
                        3,
                        1
                    )
                    val database = RepairDataBase.getDatabase(context)
                    // The history row is inserted on this IO coroutine after the JPEG has been
                    // written, so the stored path points to an existing file.
                    HistoryRepository(database).insert(data)
                    val bundle = Bundle()
                    bundle.putString("Time", "$ds")
                    bundle.putString("Time_ms", "${endTime - uploadStartTime}")
                    bundle.putString("Time_Country", "${ds}_${country}")
                    bundle.putString("TimePerMB",timePerMB)
                    UserAttributesUtils.recordFunctionUsage(context,"SD")
                    EventTracker.logBundleEvent(context, "AIGC_Art_Download_Finish", bundle)
                    EventTracker.logBundleEvent(context, "AIGC_Photo_Download_Finish", bundle)
                    val bundleBB = Bundle()
                    // Reports whether this download came from the retry attempt.
                    bundleBB.putString("item_name", isHit!!.toString())
                    bundleBB.putString("Source", "AIStyle_AIArt")
                    EventTracker.logBundleEvent(context, "OSS_ACCELERATE", bundleBB)
                }
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                // Retry once through the accelerated endpoint before reporting failure
                if (retryCount == 0) {
                    retryCount++
                    downloadImage(context, tag, url, userType, true)
                    LogWriter.log("DOWN_RETRY")
                } else {
                    retryCount = 0
                    statusLive.postValue(12)
                    LogWriter.log("DOWN_FAILURE")
                }
            }
        }
        // The accelerated host is tried first for identityType 1 or on a retry; other users get
        // the original URL.
        if (identityType == 1 || isHit!!) {
            // The host is swapped only when the URL contains the main storage host; otherwise the
            // URL is loaded unchanged.
            if (url.contains("storage.oss-main.example")) {
                val hitUrl = url.replace("storage.oss-main.example", "storage.oss-accelerate.example", false)
                LogWriter.append2("downLoad accelerate:${hitUrl}", true)
                Glide.with(context)
                    .asBitmap()
                    .load(hitUrl)
                    .into(target)
            } else {
                LogWriter.append2("downLoad url:${url}", true)
                Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .into(target)
            }
        } else {
            LogWriter.append2("downLoad url:${url}", true)
            Glide.with(context)
                .asBitmap()
                .load(url)
                .into(target)
        }
    }

    /**
     * Builds the same template label as the download path, e.g. templateName null with modelCode
     * "Y" gives "Art_Y_TemplateEmpty".
     */
    fun reportResultCode(context: Context, code: String) {
        var templateName1=templateName?.trim()?.replace(" ","_")
        if (templateName1 == null){
            templateName1="TemplateEmpty"
        }
        PhotoEventTracker.logArtError(context,code,"Art_$modelCode" + "_$templateName1")
    }
}

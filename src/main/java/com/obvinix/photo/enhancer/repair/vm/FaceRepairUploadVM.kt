/*
 * Drives the face-repair flow. detect() runs orientation fixing and face detection.
 * uploadAnRepair() sends a repair request built from the image path through a ModuleChain handler.
 * downloadImage() fetches the result URL with Glide, saves it locally and records a history row.
 * Progress and failures reach observers only through the LiveData fields status, errorMessage,
 * errorCode, faceType and resultPath, all written with postValue because the callbacks arrive off
 * the main thread. Every callback shares the timing fields: each phase measures from stepStartTime
 * and then moves it forward, and parameter errors 1004 to 1006 rewrite the image as a new PNG and
 * call uploadAnRepair again.
 */
package com.obvinix.photo.enhancer.repair.vm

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
import com.obvinix.photo.enhancer.common.model.FaceBox
import com.obvinix.photo.enhancer.mine.room.HistoryData
import com.obvinix.photo.enhancer.mine.room.RepairDataBase
import java.io.File
import java.util.Locale
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import unnamed.AppPrefs
import unnamed.BitmapSaver
import unnamed.CompressorBuilder
import unnamed.EventCallback
import unnamed.EventTracker
import unnamed.PhotoRepository
import unnamed.Gear
import unnamed.HistoryRepository
import unnamed.HomeFunctionHelper
import unnamed.ImageType
import unnamed.ItemState
import unnamed.LogWriter
import unnamed.ParamUtils
import unnamed.ModuleChain
import unnamed.ResultChecker
import unnamed.StoragePaths
import unnamed.TaskResultParams
import com.bumptech.glide.request.transition.Transition
import unnamed.UserAttributesUtils
import unnamed.WatermarkHelper
import unnamed.estimateRemainingTime
import unnamed.formatMegabytes
import com.bumptech.glide.request.target.SimpleTarget
import kotlinx.coroutines.Dispatchers

class FaceRepairUploadVM : ViewModel() {

    /**
     * Created lazily on the first upload and reused by every later upload, including the retries
     * started from onSeek; cancel() releases it but keeps the same reference.
     */
    private var repairTask: ModuleChain? = null

    fun cancel() {
        // Does nothing when no upload has created the chain yet.
        repairTask?.release()
    }

    /**
     * Runs PhotoRepository.fixOrientationAndDetect on the IO dispatcher with both callbacks
     * forwarded unchanged, then logs an album-open event tagged with the FaceRepair source; the
     * event is logged only after the detection call returns, and the job is cancelled with the
     * ViewModel.
     */
    fun detect(
        context: Context,
        path: String,
        block:(Int,ArrayList<FaceBox>) -> Unit,
        block2: () -> Unit,
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            PhotoRepository.fixOrientationAndDetect(context,path,block,block2)
            val bundle = Bundle()
            bundle.putString("Source","FaceRepair")
            EventTracker.logBundleEvent(context,"Open_From_System_Album",bundle)
        }
    }

    //图片下载成功
    val resultPath = MutableLiveData<String>()

    //错误提示信息
    val errorMessage = MutableLiveData<String>()
    /**
     * Step code posted as the flow advances: 0 on ready, 3 when processing starts, 2 after
     * onOptionalPair, 5 and 6 while downloading, 12 on download failure, and 1, 4, 7, 8, 9, 10 or
     * 11 from the failure callbacks below.
     */
    val status = MutableLiveData<Int>()
    /**
     * Holds the last failure code: server and parameter codes are passed through, while -201, -203
     * and -204 are set locally by onMute, onStart and onName.
     */
    val errorCode = MutableLiveData<Int>()

    /**
     * Taken from the task built in uploadAnRepair and read only when the result URL is empty, as
     * the Source of that event.
     */
    private var taskId: String? = null

    /**
     * Receives userType from uploadAnRepair: 1 for TaskResultParams, 2 for ImageType, 3 otherwise.
     */
    val faceType = MutableLiveData<Int>()

    /**
     * Called from onPair with the result URL, where user is the userType of that upload. It posts
     * status 5, then starts a Glide bitmap load whose target either saves the result or posts 12.
     * startTime is captured on entry so the log can report the pure download time independently of
     * stepStartTime.
     */
    private fun downloadImage(context: Context, oldPath: String, url: String, user: Int) {
        val startTime: Long = System.currentTimeMillis()
        //下载成功后保存本地
        status.postValue(5)
        // Glide delivers the bitmap to this target on the main thread, so watermarking, the file
        // write and the database insert are moved onto a Dispatchers.Default coroutine.
        val customTarget = object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap>?
            ) {
                viewModelScope.launch(Dispatchers.Default) {

                    status.postValue(6)

                    // The millisecond timestamp keeps result names distinct between runs, in the
                    // form hpImg_<millis>.JPEG.
                    val pathName =
                        StoragePaths.imageDir + "/hpImg_" + System.currentTimeMillis() + ".JPEG"

                    // Only user type 3, a task that is neither TaskResultParams nor ImageType,
                    // gets the watermark drawn onto the result; the other types save the
                    // downloaded bitmap as it arrived.
                    val bitmapWater =
                        if (user == 3) {
                            val imgRes = BitmapFactory.decodeResource(
                                context.resources,
                                R.mipmap.watermark_obvinix
                            )//setWaterMark
                            WatermarkHelper.addWatermark(context, resource, imgRes)
                        } else resource

                    BitmapSaver.save(bitmapWater, pathName, Bitmap.CompressFormat.JPEG, 100)
                    resultPath.postValue(pathName)

                    val afterHandleTime = System.currentTimeMillis()
                    // Gives the seconds since stepStartTime as a two-decimal string, so 2450 ms
                    // becomes 2.45. String.format uses the default locale, so the decimal
                    // separator follows the device setting.
                    val downloadTime = ((afterHandleTime - stepStartTime).toFloat()) / 1000
                    val handleTimeStr = String.format("%.2f", downloadTime)
                    // For TimePerMB, estimateRemainingTime is given the original file size and
                    // this step's start and end times, and its result is formatted by
                    // formatMegabytes.
                    val fileSizeMB = formatMegabytes(estimateRemainingTime(fileSize, afterHandleTime, stepStartTime).toLong())

                    val bundle = Bundle()
                    bundle.putString("Time", handleTimeStr)
                    bundle.putString("User_Type", user.toString())

                    // Copies the Time and User_Type bundle so that the Entrance key is added only
                    // to the completion event.
                    val bundle1 = Bundle(bundle)
                    if (HomeFunctionHelper.isEnhancerHome()){
                        bundle1.putString("Entrance", "Main")
                    }else{
                        bundle1.putString("Entrance", "Sub")
                    }
                    EventTracker.logEventAllBundle(
                        context,
                        "FaceRepair_Repair_Complete",
                        bundle1
                    )

                    // The download line measures from this method's startTime. The total measures
                    // from totalStartTime, which is reset by every uploadAnRepair call, so after a
                    // retry it counts only from the retry.
                    LogWriter.log("repair download time: ==========download==========" + (afterHandleTime - startTime))
                    LogWriter.log("repair all time: ==========all==========" + (afterHandleTime - totalStartTime))



                    // Builds a history row that pairs the saved result path with the original
                    // input path; the remaining arguments are fixed constants.
                    val imageData = HistoryData(
                        0,
                        "test",
                        pathName,
                        oldPath,
                        0,
                        System.currentTimeMillis(),
                        3,
                        1
                    )
                    // The database and repository are obtained anew for each download, and the
                    // insert runs inside the Default-dispatcher coroutine rather than on the main
                    // thread.
                    val repairDataBase: RepairDataBase =
                        RepairDataBase.getDatabase(context)
                    val repository: HistoryRepository = HistoryRepository(repairDataBase)
                    repository.insert(imageData)

                    val bundleAll = Bundle()
                    bundleAll.putString("Time", handleTimeStr)
                    bundleAll.putString("Time_Country", handleTimeStr + "_" + country)
                    bundleAll.putString("TimePerMB", fileSizeMB)
                    UserAttributesUtils.recordFunctionUsage(context, "Enhance")
                    EventTracker.logBundleEvent(context, "FaceRepair_Download_Finish", bundleAll)
                }
            }

            // On failure no file is saved, resultPath is not posted and no history row is written;
            // status 12 is the only signal observers get.
            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                EventTracker.logEvent(context, "DE_FaceRepair_Download_Failure", "")
                status.postValue(12)
                LogWriter.log("DOWN_FAILURE")
            }
        }

        // An empty URL is only reported, with whichever of taskId, resultUrl and failureReason the
        // latest upload set; the Glide load below still runs with it.
        if (url.isEmpty()){
            EventTracker.apply {
                val bundle = Bundle().apply {
                    taskId?.let {
                        putString("Source", it)
                    }
                    resultUrl?.let {
                        putString("item_name", it)
                    }
                    failureReason?.let {
                        putString("Format", it)
                    }
                }
                logBundleEvent(context,"FaceRepair_Res_Url_Empty",bundle )
            }
        }

        Glide.with(context)
            .asBitmap()
            .load(url)
            .into(customTarget)
    }

    /**
     * Callback work runs on Dispatchers.IO inside viewModelScope, so it is cancelled together with the
     * ViewModel.
     */
    private fun runScope(block: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) { block() }
    }

    /**
     * These timing and size fields are shared by every callback of an upload, and each
     * uploadAnRepair call overwrites them, retries included.
     */
    private var totalStartTime = 0L
    private var stepStartTime = 0L
    /**
     * Captured once when the ViewModel is created and appended to times for Time_Country, so 2.45
     * on a US device gives 2.45_US.
     */
    private var country = Locale.getDefault().country
    var fileSize = 0L
    private var failureReason:String? = null
    private var resultUrl:String? = null

    /**
     * Builds repair params for oldPath and hands them to the ModuleChain handler. isCancel selects
     * GlobalScope, whose job outlives the ViewModel, instead of viewModelScope. net defaults to
     * true and is force-unwrapped, so passing null throws. PhotoEnhancerApp.instance must be set
     * before the call.
     */
    fun uploadAnRepair(
        oldPath: String,
        context: Context,
        net:Boolean? = true,
        isCancel: Boolean = false
    ) {
        (if (isCancel) GlobalScope else viewModelScope).launch(Dispatchers.IO) {
            if (repairTask == null) {
                repairTask = ModuleChain()
            }
            totalStartTime = System.currentTimeMillis()
            stepStartTime = System.currentTimeMillis()

            // File.length() returns 0 for a missing file, so TimePerMB is then computed from a
            // zero size.
            fileSize = File(oldPath).length()

            val appContext = PhotoEnhancerApp.instance!!

            val apiType = AppPrefs.instance.getApiType(appContext)

            //开始使用哪个api
            val bundle = Bundle()
            // API type 1 gets one source label and every other value gets the other, for the
            // FaceRepair_API event.
            if (apiType == 1){
                bundle.putString("Source", "Aliyun")
            }else{
                bundle.putString("Source", "Picup")
            }
            EventTracker.logBundleEvent(context,"FaceRepair_API",bundle)

            // The concrete type of the returned task decides whether resultUrl or failureReason is
            // filled, and also sets userType. Neither field is cleared, so a task of a third type
            // keeps the values from the previous call.
            val task = ParamUtils.createRepairParams(appContext, oldPath, net!!)
            taskId = task.taskId

            if (task is ItemState) {
                resultUrl = task.label
            } else if (task is TaskResultParams) {
                failureReason = task.outputPath
            }

            val userType: Int = if (task is TaskResultParams) {
                1
            } else if (task is ImageType) {
                2
            } else {
                3
            }
            LogWriter.log("face repair identity type : $userType")

            faceType.postValue(userType)

            // If build returns null, handler?. skips the request and no callback ever fires.
            repairTask?.build(appContext).let { handler ->
                handler?.handleRequest(task, object : EventCallback {
                    // Status 0 is posted at once. The prepare time is logged inside runScope,
                    // which then moves stepStartTime forward so the upload step is measured from
                    // this point.
                    override fun onReady() {
                        status.postValue(0)
                        runScope {
                            LogWriter.log("repair start upload")

                            val afterHandleTime = System.currentTimeMillis()
                            val prepareTime = ((afterHandleTime - stepStartTime).toFloat()) / 1000
                            val handleTimeStr = String.format("%.2f", prepareTime)
                            val fileSizeMB = formatMegabytes(estimateRemainingTime(fileSize, afterHandleTime, stepStartTime).toLong())


                            val bundle = Bundle()
                            bundle.putString("Time", handleTimeStr)
                            bundle.putString("Time_Country", handleTimeStr + "_" + country)
                            bundle.putString("TimePerMB", fileSizeMB)
                            EventTracker.logBundleEvent(context,"FaceRepair_Upload_Prepare",bundle)
                            LogWriter.log("repair prepare time: ==========prepare==========" + (afterHandleTime - stepStartTime))
                            stepStartTime = afterHandleTime
                        }
                    }

                    // Posts the localized network error with code -203 and leaves status
                    // unchanged.
                    override fun onStart() {
                        errorMessage.postValue(
                            String.format(
                                context.resources.getString(R.string.network_error)
                            )
                        )
                        errorCode.postValue(-203)
                        LogWriter.log("repair net disconnect")
                    }

                    // Status 3 and a fresh stepStartTime mark the start of processing; unlike
                    // onReady, this updates the time synchronously on the callback thread.
                    override fun onResume() {
                        status.postValue(3)
                        LogWriter.log("repair start handle")
                        stepStartTime = System.currentTimeMillis()
                    }

                    override fun onComplete() {}
                    override fun onStop() {}
                    // Status 2 is posted immediately. The upload duration since stepStartTime is
                    // logged inside runScope, which then moves stepStartTime forward for the
                    // processing step.
                    override fun onOptionalPair(taskId: String?, path: String) {
                        status.postValue(2)
                        runScope {
                            LogWriter.log("repair upload success: $path")

                            val currentTime = System.currentTimeMillis()
                            val orderTime = ((currentTime - stepStartTime).toFloat()) / 1000
                            val trackTime = String.format("%.2f", orderTime)
                            val fileSizeMB = formatMegabytes(estimateRemainingTime(fileSize, currentTime, stepStartTime).toLong())

                            val bundle = Bundle()
                            bundle.putString("Time",trackTime)
                            bundle.putString("Time_Country",trackTime + "_" + country)
                            bundle.putString("TimePerMB",fileSizeMB)
                            EventTracker.logBundleEvent(context,"FaceRepair_Upload_Finish",bundle)

                            LogWriter.log(
                                "repair upload time: ==========upload==========" + (currentTime - stepStartTime)
                            )
                            stepStartTime = currentTime
                        }
                    }

                    override fun onPause() {}

                    // 401 maps to status 11, as it does in onErrorCode; every other code here
                    // gives status 1, with the message chosen by ResultChecker.uploadErrorMessage.
                    override fun onCode(code: Int, message: String?) {
                        errorMessage.postValue(
                            ResultChecker.uploadErrorMessage(
                                code,
                                context
                            )
                        )
                        status.postValue(if (code == 401) 11 else 1)
                        errorCode.postValue(code)
                        LogWriter.log("repair upload failed: $code==${message ?: ""}")
                    }

                    // Posts status 9 with code -204 and logs the received name.
                    override fun onName(name: String?) {
                        status.postValue(9)
                        errorCode.postValue(-204)
                        LogWriter.log("repair handle cancel: $name")
                    }

                    // The parameter errorCode shadows the LiveData field of the same name, so the
                    // field is reached through this@FaceRepairUploadVM; the parameter value is
                    // posted along with status 4.
                    override fun onVolume(errorCode: Int) {
                        status.postValue(4)
                        errorMessage.postValue(context.getString(R.string.handle_error_msg_4))
                        this@FaceRepairUploadVM.errorCode.postValue(errorCode)
                        LogWriter.log("repair WebSocket Interrupt: $errorCode")
                    }

                    // Only true changes state, giving status 10 and code -201; false is only
                    // logged.
                    override fun onMute(mute: Boolean) {
                        if (mute) {
                            status.postValue(10)
                            errorCode.postValue(-201)
                        }
                        LogWriter.log("repair permission : $mute")
                    }

                    // Processing time is computed before downloadImage starts, so it excludes the
                    // download. stepStartTime is moved forward inside runScope after the finish
                    // time is logged.
                    override fun onPair(url: String, path: String) {
                        val afterHandleTime = System.currentTimeMillis()
                        val handleTime = ((afterHandleTime - stepStartTime).toFloat()) / 1000
                        val handleTimeStr = String.format("%.2f", handleTime)
                        downloadImage(context, oldPath, url, userType)

                        runScope {
                            LogWriter.log("repair handle finish: $path")

                            val fileSizeMB = formatMegabytes(estimateRemainingTime(fileSize, afterHandleTime, stepStartTime).toLong())

                            val bundle = Bundle()
                            bundle.putString("Time",handleTimeStr)
                            bundle.putString("Time_Country",handleTimeStr + "_" + country)
                            bundle.putString("TimePerMB",fileSizeMB)

                            LogWriter.log(
                                "repair finish time: ==========finish==========" + (afterHandleTime - stepStartTime)
                            )
                            stepStartTime = afterHandleTime
                        }
                    }
                    // Each progress index is appended to the log; no LiveData is updated.
                    override fun onIndex(index: Int) {
                        LogWriter.append2("webSocket progress:$index", true)
                    }
                    override fun onProgress(used: Long, total: Long) {}
                    // Handles parameter errors: 1001 to 1003 only post a message, while 1004 to
                    // 1006 write a new PNG and start a fresh uploadAnRepair in viewModelScope.
                    // Afterwards the code is logged and posted to errorCode, except when a 1005 or
                    // 1006 branch returns early because the image cannot be decoded.
                    override fun onSeek(code: Int) {
                        when (code) {
                            1001 -> errorMessage.postValue(
                                context.resources.getString(R.string.param_error_notfile)
                            )
                            1002 -> errorMessage.postValue(
                                context.resources.getString(R.string.param_error_isnotfile)
                            )
                            1003 -> errorMessage.postValue(
                                context.resources.getString(R.string.param_error_format)
                            )

                            // 文件过大：压缩后重新上传
                            1004 -> {
                                // The default limit is 3 * 1024 * 1024 = 3145728 bytes, used when
                                // the task gives no maxFileSize; setMaxSize receives the limit
                                // divided by 1024, which is 3072 for the default.
                                val originalSize: Int = 3 * 1024 * 1024

                                val maxFileSize =
                                    if (task.maxFileSize == null) originalSize else task!!.maxFileSize!!

                                val compressedImageFile = CompressorBuilder
                                    .builder(context, File(task.imagePath.toString()))
                                    .setMaxSize(maxFileSize / 1024)
                                    .setFormat(Bitmap.CompressFormat.PNG)
                                    .setGear(Gear.CUSTOM_GEAR)
                                    .build()

                                val writePath =
                                    StoragePaths.imageDir + "/hpImg_" + System.currentTimeMillis() + ".PNG"

                                // The compressed file is decoded and saved again as a PNG at
                                // quality 100 under a new name, and the bitmap is recycled after
                                // the write, before the retry starts.
                                val bNew = BitmapSaver.load(compressedImageFile)

                                BitmapSaver.save(bNew, writePath, Bitmap.CompressFormat.PNG, 100)

                                bNew?.recycle()

                                uploadAnRepair(writePath, context, net, false)
                            }
                            // 边长超出范围：缩放后重新上传
                            1005 -> {
                                // An image that cannot be decoded posts the noface message and
                                // returns from onSeek, skipping the code log and errorCode post at
                                // its end.
                                val image = BitmapFactory.decodeFile(task!!.imagePath)
                                if (image == null) {
                                    errorMessage.postValue(context.getString(R.string.noface))
                                    return
                                }
                                // The limits are a longest side of at most sideMax
                                // (task.maxDimension, else 2048) and a shortest side of at least
                                // 32.
                                val sideMax = if (task!!.maxDimension == null) 2048 else task!!.maxDimension!!
                                val sideMin = 32
                                val imageSideMax = Math.max(image.width, image.height)
                                val imageSideMin = Math.min(image.width, image.height)
                                if (imageSideMax > sideMax && imageSideMin >= sideMin) {
                                    // Scales down so the longest side becomes sideMax while
                                    // keeping the aspect ratio: 4000x3000 with sideMax 2048 gives
                                    // ratio 0.512 and 2048x1536. The false flag turns off bilinear
                                    // filtering.
                                    val ratio = (sideMax / imageSideMax.toFloat())

                                    val newBitmap: Bitmap? = Bitmap.createScaledBitmap(
                                        image,
                                        (image.width * ratio).toInt(),
                                        (image.height * ratio).toInt(),
                                        false
                                    )
                                    val writePath =
                                        StoragePaths.imageDir + "/hpImg_" +
                                                System.currentTimeMillis() + ".PNG"
                                    BitmapSaver.save(newBitmap, writePath,
                                        Bitmap.CompressFormat.PNG, 100)
                                    newBitmap?.recycle()
                                    uploadAnRepair(writePath, context, net, false)
                                }
                                // At most one of the two checks applies and starts a retry. If
                                // neither applies, or both would (no single scale can satisfy
                                // both), no retry is made.
                                if (imageSideMin < sideMin && imageSideMax <= sideMax) {
                                    // Scales up so the shortest side reaches 32: 20x100 gives
                                    // ratio 1.6 and 32x160.
                                    val ratio = (sideMin / imageSideMin.toFloat())
                                    val newBitmap: Bitmap? = Bitmap.createScaledBitmap(
                                        image,
                                        (image!!.width * ratio).toInt(),
                                        (image.height * ratio).toInt(),
                                        false
                                    )
                                    val writePath = StoragePaths.imageDir + "/hpImg_" + System.currentTimeMillis() + ".PNG"
                                    BitmapSaver.save(newBitmap, writePath, Bitmap.CompressFormat.PNG, 100)
                                    newBitmap?.recycle()
                                    uploadAnRepair(writePath, context, net, false)
                                }

                                // The decoded source is recycled only after any scaled copy has
                                // been written.
                                image.recycle()
                            }

                            // 重新保存为PNG后上传
                            1006 -> {
                                // Re-encodes the original as a PNG without resizing and retries
                                // with that file.
                                val writePath = StoragePaths.imageDir + "/hpImg_" + System.currentTimeMillis() + ".PNG"
                                val imageInit = BitmapFactory.decodeFile(task.imagePath)
                                if (imageInit == null) {
                                    errorMessage.postValue(context.getString(R.string.noface))
                                    return
                                }
                                BitmapSaver.save(imageInit, writePath, Bitmap.CompressFormat.PNG, 100)
                                uploadAnRepair(writePath, context, net, false)
                            }
                        }

                        LogWriter.log("repair param code: $code")
                        errorCode.postValue(code)
                    }

                    // Maps codes to status: 401 gives 11, 403100 gives 7, and 403200 to 403202
                    // give 8, with 403200 and 403202 also logging IP-limit events and 403201
                    // logging none. Every other code gives 4.
                    override fun onErrorCode(code: Int, message: String?) {
                        status.postValue(
                            when (code) {
                                401 -> 11
                                403100 -> 7
                                403200 -> {
                                    EventTracker.logEvent(context,"AllFunction_All_IP_Max","" )
                                    EventTracker.logEvent(context,"AllFunction_nonVIP_IP_Max","" )
                                    8
                                }
                                403201 -> {
                                    8
                                }
                                403202 -> {
                                    EventTracker.logEvent(context,"AllFunction_VIP_IP_Max","" )
                                    EventTracker.logEvent(context,"AllFunction_All_IP_Max","" )
                                    8
                                }
                                else -> 4
                            }
                        )
                        errorMessage.postValue(ResultChecker.handleErrorMessage(code, context))
                        errorCode.postValue(code)
                        LogWriter.log("repair handle failed: $code==${message ?: ""}")
                    }

                    override fun onRelease() {}
                    override fun onRange(min: Long, max: Long) {}
                })
            }
        }
    }

}

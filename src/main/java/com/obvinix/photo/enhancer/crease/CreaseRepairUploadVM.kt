/*
 * Runs a crease-repair job for one photo and reports its progress through LiveData. uploadAnRepair
 * builds a ModuleChain and passes it the parameters and an UploadCallback, which turns each chain
 * callback into status, message and errorCode posts, analytics events and log lines. When the
 * chain delivers a result URL, downloadImage fetches it with Glide, watermarks it when
 * identityType is 3, saves a JPEG, publishes resultPath and stores a history row. For some
 * parameter codes, onSeek rescales, compresses or re-saves the source and calls uploadAnRepair
 * again. Each stage's duration is measured from the shared stageStartTime, which is then moved
 * forward to start the next stage.
 */
package com.obvinix.photo.enhancer.crease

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
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.BaseModel2
import unnamed.BitmapSaver
import unnamed.EmptyCoroutineScope
import unnamed.EventCallback
import unnamed.EventTracker
import unnamed.PhotoRepository
import unnamed.Gear
import unnamed.HistoryRepository
import unnamed.CompressorBuilder
import unnamed.LogWriter
import unnamed.ParamUtils
import unnamed.ResultChecker
import unnamed.StoragePaths
import unnamed.ModuleChain
import unnamed.TaskResultParams
import unnamed.UserAttributesUtils
import unnamed.WatermarkHelper
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Owns the chain and the timing state that the nested UploadCallback reads and writes through its
 * vm reference.
 */
class CreaseRepairUploadVM : ViewModel() {

    val resultPath = MutableLiveData<String>()
    /**
     * Every value from 0 to 12 is posted somewhere in this class, always with postValue, so it is
     * safe from background threads. For example, 5 and 6 come from downloadImage, 12 from a Glide
     * failure, and 11 from code 401.
     */
    val status = MutableLiveData<Int>()
    val message = MutableLiveData<String>()
    /**
     * Holds either local negative codes (-201, -203, -204) or the server and parameter codes
     * passed straight through from the callbacks.
     */
    val errorCode = MutableLiveData<Int>()
    /**
     * Set to 1 when the created params are TaskResultParams and 3 otherwise. Only 3 adds the
     * watermark on download.
     */
    val identityType = MutableLiveData<Int>()

    /**
     * Created on the first uploadAnRepair and reused by later calls, including the retries that
     * onSeek starts.
     */
    private var task: ModuleChain? = null
    /**
     * Reset on every uploadAnRepair, so after an onSeek retry the "all" time covers only the last
     * attempt.
     */
    private var totalStartTime = 0L
    /**
     * Start of the current stage. onReady, onOptionalPair and onPair compute elapsed time from it
     * and then reset it, and onResume restarts it.
     */
    private var stageStartTime = 0L

    /**
     * Read once when the ViewModel is built and appended to timings, e.g. "3.25_US".
     */
    private var country = Locale.getDefault().country

    fun uploadAnRepair(
        oldPath: String,
        context: Context,
        mode: Int,
        runOnMainScope: Boolean = false
    ) {
        // When runOnMainScope is true, the job is launched on EmptyCoroutineScope instead of
        // viewModelScope. In both cases the body runs on Dispatchers.Default.
        val scope: CoroutineScope = if (runOnMainScope) EmptyCoroutineScope else viewModelScope
        scope.launch(Dispatchers.Default) {
            // Lazy creation: a retry reuses the existing chain instead of making a new one.
            if (task == null) task = ModuleChain()
            // Both clocks restart, so prepare time and total time are counted from this call.
            totalStartTime = System.currentTimeMillis()
            stageStartTime = System.currentTimeMillis()
            // The !! throws if the application instance is null, which ends the coroutine before
            // anything is posted.
            val application = PhotoEnhancerApp.getInstance()!!
            val params = ParamUtils.createCreaseParams(application, oldPath, mode)
            // identityType is computed before the request and copied into UploadCallback, so a
            // later download uses the value from this attempt.
            val identityType = if (params is TaskResultParams) 1 else 3
            LogWriter.append2("crease repair identity type : $identityType")
            this@CreaseRepairUploadVM.identityType.postValue(identityType)
            // If build returns null, handleRequest is skipped and no status, message or error is
            // posted.
            task?.also { task ->
                task.build(PhotoEnhancerApp.getInstance()!!)
                    ?.handleRequest(
                        params,
                        UploadCallback(
                            this@CreaseRepairUploadVM,
                            context,
                            params,
                            mode,
                            oldPath,
                            identityType
                        )
                    )
            }
        }
    }

    fun detect(
        context: Context,
        path: String,
        block: (Int, ArrayList<FaceBox>?) -> Unit,
        block2: () -> Unit,
    ) {
        // Detection runs off the main thread. The analytics event is logged only after
        // fixOrientationAndDetect returns.
        viewModelScope.launch(Dispatchers.Default) {
            PhotoRepository.fixOrientationAndDetect(context, path, block, block2)
            val bundle = Bundle()
            bundle.putString("Source", "FaceRepair")
            EventTracker.logBundleEvent(context, "Open_From_System_Album", bundle)
        }
    }

    /**
     * 下载结果图
     * @param path 原图路径
     * @param url 结果图url
     * @param identityType 用户类型，为 3 时加水印
     */
    fun downloadImage(context: Context, path: String, url: String, identityType: Int) {
        // Used only for the download log line. The "Time" event field is measured from
        // stageStartTime instead, which onPair moves to the moment it started this download.
        val downloadStartTime = System.currentTimeMillis()
        // Posted before Glide starts, so observers see the download stage even if loading fails at
        // once.
        status.postValue(5)        //download
        val target = object : SimpleTarget<Bitmap>() {
            // A failure posts 12 and logs nothing else. No resultPath is posted and no history row
            // is written.
            override fun onLoadFailed(drawable: Drawable?) {
                super.onLoadFailed(drawable)
                status.postValue(12)
                LogWriter.append2("DOWN_FAILURE")
            }

            override fun onResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap>?,
            ) {
                // Glide delivers the bitmap on the main thread, so watermarking, saving and the
                // database insert are moved to IO.
                viewModelScope.launch(Dispatchers.IO) {
                    status.postValue(6)        //downloading
                    // The millisecond timestamp in the name separates repeated downloads within
                    // the same directory.
                    val savePath = StoragePaths.imageDir + "/hpImg_" +
                            System.currentTimeMillis() + ".JPEG"
                    var newBitmap: Bitmap = resource
                    if (identityType == 3) {
                        // The watermark bitmap is decoded from resources again on each download
                        // that needs it.
                        val bitmap =
                            BitmapFactory.decodeResource(
                                context.resources,
                                R.mipmap.watermark_obvinix
                            )
                        newBitmap = WatermarkHelper.addWatermark(
                            context, resource, bitmap
                        )
                    }
                    // The result is always saved as JPEG at quality 100, whatever format the URL
                    // served.
                    BitmapSaver.saveBitmap(
                        newBitmap,
                        savePath,
                        Bitmap.CompressFormat.JPEG,
                        100
                    )
                    // Posted right after the file is written, before the analytics calls and the
                    // history insert finish.
                    resultPath.postValue(savePath)
                    val downloadEndTime = System.currentTimeMillis()
                    // Elapsed milliseconds are turned into seconds with two decimals. For example,
                    // 2345 ms becomes 2.345 and then "2.35". String.format uses the default
                    // locale, so the separator can be a comma.
                    val number = (downloadEndTime - stageStartTime
                            ).toFloat() / 1000
                    val time = String.format("%.2f", number)

                    val completeBundle = Bundle()
                    completeBundle.putString("Time", time)
                    completeBundle.putString("User_Type", identityType.toString())
                    EventTracker.logEventAllBundle(context, "Descratch_Complete", completeBundle)

                    LogWriter.append2("crease repair download time: ==========download==========${downloadEndTime - downloadStartTime}")
                    LogWriter.append2("crease repair all time: ==========all==========${downloadEndTime - totalStartTime}")
                    // Only the two paths and updatedAt vary. The other fields are fixed values for
                    // this feature.
                    val mHistoryData = HistoryData(
                        id = 0,
                        email = "test",
                        imageUrl = savePath,
                        oldImageUrl = path,
                        operationType = 14,
                        updatedAt = System.currentTimeMillis(),
                        itemType = 3,
                        state = 1
                    )
                    val repository =
                        HistoryRepository(RepairDataBase.getDatabase(context))
                    // The insert runs inside the IO coroutine, so it never blocks the Glide
                    // callback.
                    repository.insert(mHistoryData)

                    val finishBundle = Bundle()
                    finishBundle.putString("Time", time)
                    finishBundle.putString("Time_Country", "${time}_${country}")
                    UserAttributesUtils.recordFunctionUsage(context, "Crease")
                    EventTracker.logBundleEvent(context, "Descratch_Download_Finish", finishBundle)
                }
            }
        }
        // The target is an anonymous object. Glide keeps it only for this one load.
        Glide.with(context).asBitmap().load(url).into(target)
    }

    fun cancelTask() {
        // Releases the chain but keeps the reference, so a later uploadAnRepair calls build on the
        // same object.
        task?.release()
    }

    /**
     * Gives the nested callback class a way to run work on viewModelScope with the Default
     * dispatcher.
     */
    fun runScope(block: () -> Unit) {
        viewModelScope.launch(Dispatchers.Default) {
            block.invoke()
        }
    }

    /**
     * Keeps params, mode and oldPath so that onSeek can start a new attempt and onPair can link
     * the result to the original file.
     */
    class UploadCallback(
        private val vm: CreaseRepairUploadVM,
        private val context: Context,
        private val params: BaseModel2,
        private val mode: Int,
        private val oldPath: String,
        private val identityType: Int
    ) : EventCallback {
        override fun onReady() {
            // Status 0 is posted immediately. The timing work runs later in a coroutine, which
            // reads and then resets stageStartTime.
            vm.status.postValue(0)
            vm.runScope {
                LogWriter.append2("crease repair start upload")
                val tipEnd = System.currentTimeMillis()
                val number = (tipEnd - vm.stageStartTime).toFloat() / 1000
                val time = String.format("%.2f", number)
                val bundle = Bundle()
                bundle.putString("Time", time)
                bundle.putString("Time_Country", "${time}_${vm.country}")
                EventTracker.logBundleEvent(context, "Descratch_Upload_Prepare", bundle)
                LogWriter.append2("crease repair prepare time: ==========prepare==========${tipEnd - vm.stageStartTime}")
                vm.stageStartTime = tipEnd
            }
        }

        override fun onStart() {
            // Posts the network-error text and -203 without changing status.
            val networkError = context.resources.getString(R.string.network_error)
            val errorMsg = String.format(networkError)
            vm.message.postValue(errorMsg)
            vm.errorCode.postValue(-203)
            LogWriter.append2("crease repair net disconnect")
        }

        override fun onResume() {
            // Marks the start of handling and restarts the stage clock on the callback's own
            // thread.
            vm.status.postValue(3)
            LogWriter.append2("crease repair start handle")
            vm.stageStartTime = System.currentTimeMillis()
        }

        override fun onMute(mute: Boolean) {
            // Only true posts status 10 and -201. False is only logged.
            if (mute) {
                vm.status.postValue(10)
                vm.errorCode.postValue(-201)
            }
            LogWriter.append2("crease repair permission : $mute")
        }

        override fun onRange(fileLenth: Long, maxSize: Long) {
        }

        override fun onIndex(position: Int) {
        }

        override fun onPair(url: String, path: String) {
            // The handling time is taken before the download starts. The coroutine below then
            // moves stageStartTime to this moment, so the download's "Time" is measured from here.
            val downloadStartTime = System.currentTimeMillis()
            val number = (downloadStartTime - vm.stageStartTime).toFloat() / 1000
            val time = String.format("%.2f", number)
            // Passes oldPath, the file given to uploadAnRepair, so the history row points to the
            // image actually uploaded on this attempt.
            vm.downloadImage(context, oldPath, url, identityType)
            vm.runScope {
                LogWriter.append2("crease repair handle finish: $path")
                val bundle = Bundle()
                bundle.putString("Time", time)
                bundle.putString("Time_Country", "${time}_${vm.country}")

                LogWriter.append2("crease repair finish time: ==========finish==========${downloadStartTime - vm.stageStartTime}")
                vm.stageStartTime = downloadStartTime
            }
        }

        override fun onOptionalPair(optionalUrl: String?, path: String) {
            // Status 2 is posted, then the upload stage is timed from the previous reset and the
            // clock moves on.
            vm.status.postValue(2)
            vm.runScope {
                LogWriter.append2("crease repair upload success: $path")
                val tipEnd = System.currentTimeMillis()
                val number = (tipEnd - vm.stageStartTime).toFloat() / 1000
                val time = String.format("%.2f", number)
                val bundle = Bundle()
                bundle.putString("Time", time)
                bundle.putString("Time_Country", "${time}_${vm.country}")
                EventTracker.logBundleEvent(context, "Descratch_Upload_Finish", bundle)

                LogWriter.append2("crease repair upload time: ==========upload==========${tipEnd - vm.stageStartTime}")
                vm.stageStartTime = tipEnd
            }
        }

        override fun onComplete() {
        }

        override fun onName(error: String?) {
            // Posts status 9 with the local code -204.
            vm.status.postValue(9)
            vm.errorCode.postValue(-204)
            LogWriter.append2("crease repair handle cancel: $error")
        }

        override fun onPause() {
        }

        override fun onCode(code: Int, title: String?) {
            // A 401 gives status 11 and any other code gives 1. The message text comes from
            // ResultChecker.
            vm.message.postValue(ResultChecker.uploadErrorMessage(code, context))
            vm.status.postValue(
                if (code == 401) 11
                else 1
            )
            vm.errorCode.postValue(code)
            LogWriter.append2("crease repair upload failed: $code==${title ?: ""}")
        }

        override fun onStop() {
        }

        override fun onRelease() {
        }

        override fun onVolume(code: Int) {
            // Status 4 is paired with the generic handling-error string.
            vm.status.postValue(4)
            vm.message.postValue(context.getString(R.string.handle_error_msg_4))
            vm.errorCode.postValue(code)
            LogWriter.append2("crease repair WebSocket Interrupt: $code")
        }

        /**
         * Codes 1004, 1005 and 1006 write a new source file and restart the job. Codes 1001–1003
         * only post a message. Every code, known or not, reaches the log and errorCode post at the
         * end, except when an early return skips them.
         */
        override fun onSeek(code: Int) {
            when (code) {
                1005 -> {
                    val bitmap = BitmapFactory.decodeFile(params.imagePath)
                    // An unreadable file posts the noface message and returns, so errorCode is not
                    // posted for this code.
                    if (bitmap == null) {
                        vm.message.postValue(context.getString(R.string.noface))
                        return
                    }
                    // The bound falls back to 2048 when params gives none.
                    val maxSide = params.maxDimension ?: 2048
                    val maxDimension = max(bitmap.width, bitmap.height)
                    val minDimension = min(bitmap.width, bitmap.height)
                    // Scales the longest side down to maxSide, e.g. 4000x3000 with maxSide 2048
                    // gives factor 0.512 and 2048x1536. If neither bound is crossed, or both are
                    // (no single scale can then satisfy both), nothing is uploaded again.
                    if (maxDimension > maxSide && minDimension >= 32) {
                        val scaleFactor = maxSide.toFloat() / maxDimension
                        val scaledBitmap = Bitmap.createScaledBitmap(
                            bitmap,
                            (bitmap.width * scaleFactor).toInt(),
                            (bitmap.height * scaleFactor).toInt(),
                            false
                        )
                        // The rescaled image is saved as PNG under a new name, and that path
                        // becomes oldPath for the new attempt.
                        val imageName = "${StoragePaths.imageDir}/hpImg_"
                        val downloadPath = "$imageName${System.currentTimeMillis()}.PNG"
                        BitmapSaver.saveBitmap(
                            scaledBitmap,
                            downloadPath,
                            Bitmap.CompressFormat.PNG,
                            100
                        )
                        vm.uploadAnRepair(downloadPath, context, mode)
                    }
                    // Runs only when the first branch did not, since one needs minDimension of at
                    // least 32 and the other less than 32. It scales the short side up to 32. For
                    // example, 20x100 uses factor 1.6 and gives 32x160.
                    if (minDimension < 32 && maxDimension <= maxSide) {
                        val scaleFactor = 32f / minDimension
                        val scaledBitmap = Bitmap.createScaledBitmap(
                            bitmap,
                            (bitmap.width * scaleFactor).toInt(),
                            (bitmap.height * scaleFactor).toInt(),
                            false
                        )
                        val imageName = "${StoragePaths.imageDir}/hpImg_"
                        val downloadPath = "$imageName${System.currentTimeMillis()}.PNG"
                        BitmapSaver.saveBitmap(
                            scaledBitmap,
                            downloadPath,
                            Bitmap.CompressFormat.PNG,
                            100
                        )
                        vm.uploadAnRepair(downloadPath, context, mode)
                    }
                }

                1004 -> {
                    // maxFileSize is in bytes and is divided by 1024 for setMaxSize. The default
                    // 3*1024*1024 therefore passes 3072.
                    val maxSize = params.maxFileSize ?: 3 * 1024 * 1024
                    // 按 maxSize 压缩
                    val compress = CompressorBuilder
                        .from(context, File(params.imagePath.toString()))
                        .setMaxSize(maxSize / 1024)
                        .setFormat(Bitmap.CompressFormat.PNG)
                        .setGear(Gear.CUSTOM_GEAR)
                        .compress()
                    // The compressed result is loaded and written again as PNG at a fresh path
                    // before the retry.
                    val compressPath: String = StoragePaths.imageDir + "/hpImg_" +
                            System.currentTimeMillis() + ".PNG"
                    BitmapSaver.saveBitmap(
                        BitmapSaver.loadBitmap(compress),
                        compressPath,
                        Bitmap.CompressFormat.PNG,
                        100
                    )
                    vm.uploadAnRepair(compressPath, context, mode)
                }

                // Codes 1001–1003 post a message only and start no retry.
                1001 -> {
                    val notFile = context.resources.getString(R.string.param_error_notfile)
                    vm.message.postValue(notFile)
                }

                1002 -> {
                    val isNotFile = context.resources.getString(R.string.param_error_isnotfile)
                    vm.message.postValue(isNotFile)
                }

                1003 -> {
                    val format = context.resources.getString(R.string.param_error_format)
                    vm.message.postValue(format)
                }

                1006 -> {
                    // The source is decoded and saved again as PNG at the same size, then uploaded
                    // again.
                    val imgDir = StoragePaths.imageDir
                    val imagePath = "$imgDir/hpImg_${System.currentTimeMillis()}.PNG"
                    val decodeFile = BitmapFactory.decodeFile(params.imagePath)
                    if (decodeFile == null) {
                        vm.message.postValue(context.getString(R.string.noface))
                        return
                    }
                    BitmapSaver.saveBitmap(decodeFile, imagePath, Bitmap.CompressFormat.PNG, 100)
                    vm.uploadAnRepair(imagePath, context, mode)
                }
            }
            // The code is logged and posted after any retry has already been started.
            LogWriter.append2("crease repair param code: $code")
            vm.errorCode.postValue(code)
        }

        override fun onErrorCode(code: Int, title: String?) {
            // 403200 and 403202 both give status 8 and log the all-users event plus a non-VIP or
            // VIP event. 403201 also gives 8 but logs no events. Any unlisted code gives 4.
            val state = when (code) {
                401 -> 11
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
                else -> 4
            }
            vm.status.postValue(state)
            // The message text is chosen by ResultChecker from the raw code, separately from the
            // status mapping above.
            vm.message.postValue(ResultChecker.handleErrorMessage(code, context))
            vm.errorCode.postValue(code)
            LogWriter.append2("crease repair handle failed: $code==${title ?: ""}")
        }
    }


}

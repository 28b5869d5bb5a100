/*
 * Runs object removal and automatic mask detection for one picture, and reports progress to the UI
 * through LiveData fields posted from background dispatchers. For manual removal, uploadAndRepair
 * scales the user's mask to the image size and saves it. It then builds request parameters and
 * passes them to a reused ModuleChain, with UploadCallback handling the answer;
 * downloadImageWithGlide later fetches a result bitmap with one retry. Auto detection in
 * getAutoMaskData is a strict sequence: a usage gate, then a detection upload that yields a zip
 * URL, then download, entry check, extraction, JSON parsing and per-mask pixel counting. Timing
 * fields are shared across these steps and callbacks and end up in analytics bundles. When a
 * rewarded ad fails to load or show, the repair still runs.
 */
package com.obvinix.photo.enhancer.objrem.vm

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.core.graphics.scale
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.obvinix.photo.enhancer.PhotoEnhancerApp
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.objrem.model.AutoDetectMaskDetailModel
import com.dalnonia.base.component.BaseActivity
import java.io.File
import java.math.BigInteger
import java.util.Locale
import java.util.zip.ZipFile
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import unnamed.AdManager
import unnamed.AdStatus
import unnamed.Analytics
import unnamed.ApiClient
import unnamed.BitmapSaver
import unnamed.CacheDirProvider
import unnamed.CountryResolver
import unnamed.EventTracker
import com.blankj.utilcode.util.FileUtils as FileHelper
import unnamed.FileNameUtils
import com.blankj.utilcode.util.FileIOUtils
import unnamed.HashUtils
import unnamed.ImageType
import unnamed.LoadingDialog
import unnamed.ModuleChain
import unnamed.ParamUtils
import unnamed.estimateRemainingTime
import unnamed.StoragePaths
import unnamed.TaskResultParams
import unnamed.WatermarkHelper
import unnamed.ZipArchive
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import unnamed.DispatcherHolder
import unnamed.EnhanceType
import unnamed.EventCallback
import unnamed.formatMegabytes
import unnamed.getTempSession


class RemoveUploadVM : ViewModel() {
    var resultLiveData = MutableLiveData<ResultData>()

    var pathsLiveData: MutableLiveData<List<String>> = MutableLiveData()

    var imagePathLiveData = MutableLiveData<String>()

    /** The picture being edited. */
    val originPath = MutableLiveData<String>()

    /**
     * Set to 5 when a result download begins and to 12 after the second failed download.
     */
    var statusLiveData = MutableLiveData<Int>()

    var progressLiveData = MutableLiveData<Int>()

    var maskDataLiveData = MutableLiveData<DetectMaskDetailData>()

    var objectTypeLiveData = MutableLiveData<Int>()

    var subscribedLiveData = MutableLiveData(true)

    /** True until the first removal result arrives. */
    val firstResult = MutableLiveData(true)

    val messageLiveData = MutableLiveData<String>()

    var stateHolder = StatusHolder()

    val maskFilesLiveData = MutableLiveData<List<File>>()

    /**
     * Allows exactly one Glide retry; it goes 0 to 1 on the first failure and back to 0 after the
     * second, and uploadAndRepair also resets it.
     */
    private var retryCount = 0

    var uploadStartTime = 0L

    private var repairStepEndMs = 0L

    private var repairStepStartMs = 0L

    private var detector: ModuleChain? = null

    /**
     * Starts from the device locale and is replaced by CountryResolver's answer on each
     * uploadAndRepair.
     */
    private var country: String? = Locale.getDefault().country

    var enablePerception = false

    /** Set once a rewarded ad let the removal run; the completion event reports "AD". */
    var isPerceptionEnabled = false

    var saveTimeMs = 0L

    var detectTimeMs = 0L

    var uploadStartMs = 0L

    var fileSize = 0L

    var repairStartMs = 0L

    /**
     * 1, 2 or 3 depending on the request parameter type chosen in uploadAndRepair; 3 until the
     * first run.
     */
    var objectType = 3

    /**
     * Releases the chain held in detector, and does nothing before the first uploadAndRepair. The
     * field is not cleared, so the next uploadAndRepair reuses the same instance. The separate
     * chain created for auto detection is not affected.
     */
    fun cancelDetection() {
        detector?.release()
    }

    /**
     * Suspends the caller until one of the gate callbacks in objectRemoveFlowCoroutine resumes the
     * continuation; true lets detection continue.
     */
    private suspend fun isDetectAllowed(activity: FragmentActivity): Boolean = suspendCoroutine { coroutine ->
        viewModelScope.launch(Dispatchers.Default) {

            objectRemoveFlowCoroutine(activity, coroutine)
        }
    }

    /**
     * Suspends until the detection upload answers: a URL for the result zip, an empty string when
     * no mask was found, or null on failure.
     */
    private suspend fun downloadImage(activity: FragmentActivity,imagePath: String) = suspendCoroutine<String?> { coroutine ->
        viewModelScope.launch(Dispatchers.Default) {
            detectObjectMaskCoroutine(imagePath,activity,coroutine)
        }
    }

    fun loadRewardAd(
        activity: BaseActivity,
        loadingDialog:LoadingDialog<Int>,
        objremParams: ObjremParams
    ) {
        // A fresh AdStatus is created for each load and handed to the listener together with this
        // view model and the removal parameters.
        val pl  = AdStatus()
        AdManager.with(activity).setAdUnitId("ca-app-pub-0000000000000000/0000000000")
            .setListener(RewardAdListener(activity,loadingDialog,objremParams,this,pl)).load()
    }

    /**
     * Posts status 5, then loads the URL as a bitmap; a loaded bitmap is handed to
     * reportDownloadedImage on the IO dispatcher. The retry argument is passed through unchanged,
     * so retries are counted by the retryCount field.
     */
    fun downloadImageWithGlide(
        context: Context, imagePath: String, url: String, retry: Int,
        useCache: Boolean? = false, objremParams: ObjremParams, suffix: String
    ) {
        statusLiveData.postValue(5)
        val target = object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap>?
            ) {
                viewModelScope.launch(Dispatchers.IO) {
                    reportDownloadedImage(this@RemoveUploadVM, resource, objremParams,retry,context,imagePath,suffix,useCache)
                }
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                // On the first failure the load is repeated with useCache set to true. On the
                // second, the counter is reset so the next download starts fresh, and 12 is
                // posted.
                if (retryCount == 0) {
                    retryCount++
                    downloadImageWithGlide(context, imagePath, url, retry, true,objremParams,suffix)
                    Analytics.log("DOWN_RETRY")
                } else {
                    retryCount = 0
                    statusLiveData.postValue(12)
                    Analytics.log("DOWN_FAILURE")
                }

            }
        }
        // Every occurrence of the origin host is swapped for the cdn host before loading, and the
        // rewritten URL is logged; other URLs load as given.
        if (url.contains("media-store.origin.example")) {
            val newUrl = url.replace(
                "media-store.origin.example",
                "media-store.cdn.example"
            )
            Analytics.logMessage("downLoad accelerate:${newUrl}", true)
            Glide.with(context).asBitmap().load(newUrl).into(target)
        } else {
            Analytics.logMessage("downLoad url:${url}", true)
            Glide.with(context).asBitmap().load(url).into(target)
        }

    }

    /**
     * Decodes the saved picture, draws the watermark resource over it, writes the result as a JPEG
     * at quality 100 under a timestamped name in the image directory, and returns that path.
     */
    fun addWatermark(context: Context, path: String): String{
        var bitmap = BitmapFactory.decodeFile(path)
        val watermarkBitmap = BitmapFactory.decodeResource(context.resources, R.mipmap.watermark_obvinix)
        val loadedBitmap = WatermarkHelper.drawWatermark(context, bitmap, watermarkBitmap)
        val loadedImagePath = StoragePaths.imageDir + "/remove_water" + System.currentTimeMillis() + ".JPEG"
        if (loadedBitmap != null) {
            BitmapSaver.save(loadedBitmap,loadedImagePath, Bitmap.CompressFormat.JPEG, 100)
        }
        bitmap.recycle()
        loadedBitmap?.recycle()
        return loadedImagePath
    }

    private var compressTimeMs = 0L

    private var decodeTimeMs = 0L

    private var downloadDoneMs = 0L

    /**
     * Integer division by 1,048,576, so 5,500,000 bytes gives 5 and anything under 1 MB gives 0.
     */
    private val fileSizeMb: Long get() = fileSize / (1024 * 1024)

    private var originFileSize = 0L

    /**
     * Every step runs on the IO dispatcher and ends by posting one DetectState; each early return
     * posts the state that stops the flow.
     */
    fun getAutoMaskData(originImagePath:String,activity: FragmentActivity?){
        viewModelScope.launch (Dispatchers.IO){
            // A run that is loading or already finished is not restarted. SuccessNoMsk is posted
            // again so new observers see it, while Success keeps its earlier value.
            if(maskDataLiveData.value?.state == DetectState.Loading ||
                maskDataLiveData.value?.state == DetectState.Success ||
                maskDataLiveData.value?.state == DetectState.SuccessNoMsk){
                if(maskDataLiveData.value?.state == DetectState.SuccessNoMsk){
                    maskDataLiveData.postValue(DetectMaskDetailData(DetectState.SuccessNoMsk))
                }
                return@launch
            }
            // Without an activity the gate dialogs cannot be shown, so nothing is posted.
            if(activity == null) return@launch
            val subed = isDetectAllowed(activity)
            if(!subed) {
                maskDataLiveData.postValue(DetectMaskDetailData(DetectState.OVERTIME_NOT_SUB))
                return@launch
            }
            maskDataLiveData.postValue(DetectMaskDetailData(DetectState.Loading))
            // Runs after Loading is posted, so the UI moves from Loading to Fail when offline.
            if (!com.blankj.utilcode.util.NetworkUtils.isConnected()) {
                maskDataLiveData.postValue(DetectMaskDetailData(DetectState.Fail))
                return@launch
            }
            // Per-run timing fields are reset here because the analytics bundle at the end reads
            // them.
            totalStartMs = System.currentTimeMillis()
            stepTimeMs = 0
            unzipTimeMs = 0
            compressTimeMs = 0
            originFileSize = File(originImagePath).length()
            // null means the upload failed and a blank string means no mask was found; any other
            // value is the zip URL downloaded below.
            val imagePath  = downloadImage(activity,originImagePath)

            if(imagePath == null){
                maskDataLiveData.postValue(DetectMaskDetailData(DetectState.Fail))
                return@launch
            }
            if(imagePath.isBlank()){
                maskDataLiveData.postValue(DetectMaskDetailData(DetectState.SuccessNoMsk))
                return@launch
            }

            val downloadService = ApiClient.instance.createClient("https://media-store.cdn.example/", false)
            // 以下载地址的哈希作为文件名
            val fileName = BigInteger(1, HashUtils.hash(imagePath.toByteArray(Charsets.UTF_8))).toString(16)
            // Layout is cacheDir/objrem_detect/<hash>/<hash>.zip, so the same URL always maps to
            // the same folder.
            val zipPath = CacheDirProvider.getCacheDir() + "/objrem_detect/" + fileName + "/" + fileName + ".zip"
            FileHelper.createOrExistsFile(zipPath)
            downloadTimeMs = System.currentTimeMillis()
            ApiClient.instance.downloadFile(downloadService, imagePath, zipPath)
            val downloadEndMs = System.currentTimeMillis()
            // Computed before downloadTimeMs is overwritten, because it needs the start timestamp
            // still stored there.
            val timePerMb = formatMegabytes(estimateRemainingTime(fileSize, downloadEndMs, downloadTimeMs).toLong())
            downloadTimeMs = downloadEndMs - downloadTimeMs
            val downloadBundle = Bundle()
            downloadBundle.putString("Time",
                (downloadTimeMs.toFloat() / 1000).toString())
            downloadBundle.putString("TimePerMB", timePerMb)
            EventTracker.logBundleEvent(activity, "Remove_Auto_Download_Finish", downloadBundle)
            // 解压
            val zipFile = File(zipPath)
            // The unzip folder sits beside the zip and is named after it without the extension:
            // .../<hash>/<hash>.
            val unzipPath = zipFile.parent!! + "/" + FileNameUtils.getNameWithoutExtension(zipFile)
            File(unzipPath).apply {
                mkdirs()
            }
            // Every entry must resolve inside the unzip folder before anything is extracted; an
            // entry such as "../x.json" makes the run fail with nothing written.
            if (!zipEntriesStayInside(zipPath, unzipPath)) {
                maskDataLiveData.postValue(DetectMaskDetailData(DetectState.Fail))
                return@launch
            }
            ZipArchive(zipPath).extractAll(unzipPath)
            // Lists recursively and keeps only files, so folders inside the archive are not
            // counted.
            val filesList = FileHelper.listFilesInDir(unzipPath, true)?.filter { it.isFile }

            if(filesList?.isEmpty() == true){
                maskDataLiveData.postValue(DetectMaskDetailData(DetectState.Fail))
                return@launch
            }
            // The extension is upper-cased with Locale.ROOT, so "mask.Json" and "mask.JSON" both
            // match regardless of the device language.
            val jsonFileList = filesList?.filter { FileNameUtils.getExtension(it).uppercase(Locale.ROOT) == "JSON" }
            // 检测模块为空
            if(jsonFileList?.isEmpty() ==true){
                //无法识别
                maskDataLiveData.postValue(DetectMaskDetailData(DetectState.Fail))
                return@launch
            }
            // Only the first JSON file found is parsed; any others are ignored.
            val jsonText = FileIOUtils.readFile2String(jsonFileList!!.first())

            val maskData = Gson().fromJson(jsonText,
                AutoDetectMaskDetailModel::class.java)
            // The parsed model is a collection of mask items; it records the unzip folder as its
            // name.
            maskData.name = unzipPath
            val originalBitmap = BitmapFactory.decodeFile(originImagePath)
            // Working copy at 0.4 scale, for example 4000x3000 becomes 1600x1200; the same factor
            // is passed to applyMaskEdge so masks and image stay aligned.
            val newBitmap = BitmapSaver.scale(originalBitmap,0.4f,0.4f)
            originalBitmap.recycle()

            // Each mask item is processed concurrently on the Default dispatcher. awaitAll must
            // finish first because pixelCount is read by the filter and sort below.
            maskData.map { maskModel ->
                async(Dispatchers.Default) {
                    applyMaskEdge(filesList, newBitmap, maskModel, 0.4f)
                }
            }.awaitAll()
            //去除面积为0的模型
            maskData.removeAll { maskItem ->
                maskItem.pixelCount <= 0
            }
            //降序排序
            maskData.sortByDescending { it.pixelCount }
            // If every item had a zero or negative pixelCount, the run reports no mask rather than
            // failure.
            if(maskData.size == 0){
                //无法识别
                maskDataLiveData.postValue(DetectMaskDetailData(DetectState.SuccessNoMsk))
                return@launch
            }
            newBitmap.recycle()
            maskFilesLiveData.postValue(filesList)
            val useTime = System.currentTimeMillis() - totalStartMs
            val eventBundle = Bundle()
            eventBundle.putString("Time",
                (useTime.toFloat() / 1000).toString())
            // Four values joined with "&"; the unzip and compress values are multiplied by 1000
            // while the download value is already in milliseconds.
            eventBundle.putString(
                "TimeSplitms",
                "$stepTimeMs&${unzipTimeMs * 1000}&${compressTimeMs * 1000}&${downloadTimeMs}"
            )
            EventTracker.logBundleEvent(activity, "Remove_Auto_Complete", eventBundle)
            // The model reaches observers sorted with the largest mask first.
            maskDataLiveData.postValue(DetectMaskDetailData(DetectState.Success,maskData))
        }
    }

    private var stepTimeMs: Long = 0

    private var downloadTimeMs: Long = 0

    private var unzipTimeMs: Long = 0

    var maskTimeMs: Long = 0

    private var totalStartMs = 0L

    /**
     * The mask is scaled and saved on the calling thread before the coroutine starts. With
     * runInGlobalScope the work is not cancelled when this view model is cleared; otherwise it is.
     */
    fun uploadAndRepair(objremParams: ObjremParams) {
        var imagePath = objremParams.imagePath
        val maskSize = BitmapSaver.getImageSize(objremParams.imagePath)
        var maskPath = scaleAndSaveMask(objremParams.maskBitmap,maskSize)
        uploadStartTime = System.currentTimeMillis()
        (if (objremParams.runInGlobalScope) GlobalScope else viewModelScope).launch(Dispatchers.Default) {
            // Created once and reused by later calls, which is what cancelDetection releases.
            if(detector == null){
                detector = ModuleChain()
            }
            retryCount = 0
            country = CountryResolver.getCountry(objremParams.context)
            enablePerception = enablePerception
            uploadStartMs = System.currentTimeMillis()
            repairStartMs = System.currentTimeMillis()
            // Drives fileSizeMb and the download rate estimates.
            fileSize = File(objremParams.imagePath).length()
            //AI算法参数
            val hl1 = ParamUtils.createRObjectParams(
                PhotoEnhancerApp.getInstance()!!, imagePath, maskPath,
                objremParams.hasWatermark, objremParams.isForceRefresh).apply {
                if (objremParams.hasWatermark) {
                    setWatermark(true)
                    setConnectedArea(objremParams.connectedArea)
                }
                setForceRefresh(objremParams.isForceRefresh)
                setNumber(objremParams.number)
                setWidth(maskSize[0])
                setHeight(maskSize[1])
            }
            // ImageType maps to 2, TaskResultParams to 1 and any other parameter type to 3; the
            // value is logged and posted for the UI.
            objectType = when(hl1){
                is ImageType ->{
                    2
                }
                is TaskResultParams -> {
                    1
                }
                else ->{
                    3
                }
            }
            Analytics.log("object identity type : $objectType")
            objectTypeLiveData.postValue(objectType)
            val uploadManager = detector?.build(PhotoEnhancerApp.getInstance()!!)
            // If build returns null nothing is sent and no callback ever fires; otherwise
            // UploadCallback receives the parameters and the saved mask path.
            uploadManager?.handleRequest(hl1, UploadCallback(this@RemoveUploadVM,objremParams, hl1, maskPath))
        }
    }

    /**
     * Scales with filtering only when the mask size differs from the image, for example a
     * 1080x1440 mask for a 3024x4032 photo. It always writes a new timestamped PNG, where the
     * quality argument has no effect.
     */
    private fun scaleAndSaveMask(maskBitmap:Bitmap, maskSize: IntArray): String {
        val maskerBitmap = if (maskBitmap.width != maskSize[0] || maskBitmap.height != maskSize[1]) {
            maskBitmap.scale(maskSize[0], maskSize[1], true)
        } else maskBitmap
        val maskPath = StoragePaths.imageDir + "/mask_" + System.currentTimeMillis() + ".PNG"
        BitmapSaver.save(maskerBitmap,
            maskPath, Bitmap.CompressFormat.PNG, 100)
        return maskPath
    }

    /**
     * Canonical paths resolve "..", so an entry is accepted only if it is the base itself or lies
     * under base plus a separator. The separator stops "/a/bc" passing for base "/a/b". An archive
     * with no entries passes, and use closes the ZipFile.
     */
    private fun zipEntriesStayInside(zipPath: String, destDir: String): Boolean {
        val base = File(destDir).canonicalFile
        ZipFile(zipPath).use { zip ->
            return zip.entries().asSequence().all { entry ->
                val target = File(base, entry.name).canonicalFile
                target == base || target.path.startsWith(base.path + File.separator)
            }
        }
    }

    /**
     * Work runs on the Default dispatcher in viewModelScope and is cancelled when the view model
     * is cleared.
     */
    fun runInBackground(function: () -> Unit) {
        viewModelScope.launch(Dispatchers.Default){
            function()
        }
    }

    /**
     * Builds InsertTestHistory with the new and old paths and invokes it off the main thread.
     */
    fun saveImageFile(context: Context, filepath: String, oldPath: String) {
        runInBackground {
            InsertTestHistory(filepath,oldPath,context)()
        }
    }

    /**
     * Loading, Success and SuccessNoMsk block a new getAutoMaskData run; Fail and OVERTIME_NOT_SUB
     * let it start again.
     */
    enum class DetectState {
        Loading,
        Success,
        SuccessNoMsk,
        Fail,              //检测失败
        OVERTIME_NOT_SUB,
    }

    /**
     * model is set only with Success; every other state carries null.
     */
    data class DetectMaskDetailData(
        val state: DetectState,
        val model: AutoDetectMaskDetailModel? = null
    )

    /**
     * Needs tertiary and primary text. Secondary text is required only when the flag is explicitly
     * false, so a null flag skips that check.
     */
    fun submitRepairIfReady(context: Context) {
        if (stateHolder.tertiaryTextLiveData.value.isNullOrBlank()) return
        if (stateHolder.primaryTextLiveData.value.isNullOrBlank()) return
        if (stateHolder.flagLiveData.value == false && stateHolder.secondaryTextLiveData.value.isNullOrBlank()) return
        viewModelScope.launch(Dispatchers.Default) {
            uploadDispleasureJob(context,this@RemoveUploadVM)
        }
    }

    data class ResultData(val imagePath: String, val isEnablePerception: Boolean,val algorithm: String)

    class StatusHolder {
        val primaryTextLiveData = MutableLiveData<String>()
        val secondaryTextLiveData = MutableLiveData<String>()
        val tertiaryTextLiveData = MutableLiveData<String>()
        val flagLiveData = MutableLiveData<Boolean>()
    }

    /**
     * Every lateinit field except connectedArea is read by uploadAndRepair and must be set first,
     * or Kotlin throws UninitializedPropertyAccessException. connectedArea is read only when
     * hasWatermark is true.
     */
    class ObjremParams {
        lateinit var imagePath: String
        lateinit var maskBitmap: Bitmap
        lateinit var number: String
        var hasWatermark = false
        var isForceRefresh = false
        /** The object-aware (perception) choice, handed on to the result. */
        var autoFit = false
        var runInGlobalScope = false
        lateinit var context: Context
        lateinit var connectedArea: List<Rect>

        /**
         * Runs the block on this instance and returns it, so parameters can be built in one
         * expression.
         */
        fun configure(build: ObjremParams.() -> Unit): ObjremParams {
            build(this)
            return this
        }
    }



    /**
     * 协程控制，保证流程线性
     */
    private suspend fun objectRemoveFlowCoroutine(
        activity: FragmentActivity,
        cont: Continuation<Boolean>
    ){
        // onTimeUp resumes with true at once. The other two branches show a dialog; declining
        // resumes false, and accepting resumes with the result of the subscription flow. Those
        // branches require the activity to be a BaseActivityVBind, or the cast throws.
        ParamUtils.isTimeEnough(
            activity,
            EnhanceType.REMOVE_OBJECT_SEG,
            onTimeUp = { cont.resume(true) },
            onUserTimeUp = {
                viewModelScope.launch(DispatcherHolder.defaultDispatcher) {
                    // The remaining free uses are shown in the no-subscription dialog.
                    val freeTimes = ParamUtils.getRemainingUses(activity, EnhanceType.REMOVE_OBJECT_SEG)
                    val agree = DialogBuilder.showNoSubscribeAnim(activity, freeTimes)
                    if(!agree) {
                        cont.resume(false)
                        return@launch
                    }
                    cont.resume((activity as BaseActivityVBind<*>).subLaunchUtils.launchSubscribeAndAwait(activity))
                }
            },
            onTempTimeUp = {
                viewModelScope.launch(DispatcherHolder.defaultDispatcher) {
                    val agree = DialogBuilder.showDialogLimitZeroOverwrite(activity)
                    if (!agree) {
                        cont.resume(false)
                        return@launch
                    }
                    cont.resume((activity as BaseActivityVBind<*>).subLaunchUtils.launchSubscribeAndAwait(activity))
                }
            }
        )
    }


    /**
     * 协程控制，保证流程线性
     */
    private suspend fun detectObjectMaskCoroutine(inputPath: String, activity: FragmentActivity, cont: Continuation<String?>) {
        // Uses a new chain per call rather than the detector field, so cancelDetection does not
        // stop it.
        val params = ParamUtils.createObjectDetectionParams(PhotoEnhancerApp.instance!!, inputPath)
        // The continuation may be resumed only once per request; onPair, onErrorCode and onCode
        // each resume it, and a second resume throws IllegalStateException.
        ModuleChain().build(PhotoEnhancerApp.instance!!).handleRequest(params, object : EventCallback {

            // Resumes with the result URL; the path argument is not used.
            override fun onPair(url: String, path: String) {
                getTempSession(viewModelScope, activity)

                cont.resume(url)
            }
            override fun onRelease() {
            }

            override fun onIndex(i: Int) {
            }

            override fun onPause() { }

            override fun onReady() {
                EventTracker.logEvent(activity, "Remove_Auto_Start", "")
            }

            // Records milliseconds since totalStartMs, which getAutoMaskData set before starting
            // this request.
            override fun onResume() {
                downloadDoneMs = System.currentTimeMillis() - totalStartMs
            }

            override fun onOptionalPair(totalUrl: String?, originUrl: String) {
                EventTracker.logEvent(activity, "Remove_Auto_Upload_Finish", "")
            }

            override fun onErrorCode(errorMessage: Int, msg: String?) {
                val params1 = Bundle().apply {
                    putString("item_name", errorMessage.toString())
                }
                EventTracker.logBundleEvent(activity, "Remove_Auto_Failure", params1)
                // 403212 以空串结束，其余失败返回 null
                if(errorMessage == 403212) {
                    cont.resume("")
                } else {
                    cont.resume(null)
                }
            }

            // Treated like a failure: getAutoMaskData receives null and posts Fail.
            override fun onCode(progress: Int, msg: String?) {
                cont.resume(null)
            }

            override fun onMute(mute: Boolean) {
            }

            override fun onVolume(bytesWritten: Int) {
            }

            override fun onSeek(speedKBps: Int) {
            }

            override fun onRange(bytesWritten: Long, totalSize: Long) {
            }

            override fun onStart() {
            }

            override fun onComplete() {
            }
            override fun onStop() {
            }

            override fun onName(name: String?) {
            }

            // Stores both durations for the final analytics split. The zero check avoids division
            // by zero, and the rate uses integer division, for example 5 MB over 200 ms gives 0.
            override fun onProgress(decodeTimeMs: Long, parseImageHwSw: Long) {
                this@RemoveUploadVM.decodeTimeMs = decodeTimeMs
                compressTimeMs = parseImageHwSw

                val params3 = Bundle().apply {
                    putString("Time", decodeTimeMs.toString())
                    putString("TimePerMB", if(decodeTimeMs == 0L) "0" else formatMegabytes(fileSizeMb / decodeTimeMs))
                }
                EventTracker.logBundleEvent(activity, "Remove_Auto_Handle_Process", params3)
            }

        })

    }


    /**
     * A failed ad load still runs the repair, so the ad never blocks removal.
     */
    fun adFailedLoadCoroutine(c: ObjremParams) {
        uploadAndRepair(c)
    }


    /**
     * Same as a failed load: the repair runs with the unchanged parameters.
     */
    fun adFailedShowCoroutine(c: ObjremParams) {
        uploadAndRepair(c)
    }


}

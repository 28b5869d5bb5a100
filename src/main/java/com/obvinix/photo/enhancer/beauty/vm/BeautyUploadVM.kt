/*
 * Runs the beauty-enhancement flow for one photo and reports each step through LiveData. It
 * detects faces, sends the photo through a ModuleChain handler and turns the handler's callbacks
 * into integer status and error codes. When a result URL arrives it downloads the image with
 * Glide, watermarks it for type 3, saves it as JPEG, adds a history row and logs timing events.
 * The callbacks share startTime, and each phase resets it so its logged "Time" covers only that
 * phase. uploadAnRepair starts the flow, onSeek can call it again with a reworked file, and cancel
 * releases the chain.
 */
package com.obvinix.photo.enhancer.beauty.vm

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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.AppState
import unnamed.BitmapSaver
import unnamed.CompressorBuilder
import unnamed.EmptyCoroutineScope
import unnamed.EventCallback
import unnamed.EventTracker
import unnamed.PhotoRepository
import unnamed.Gear
import unnamed.HistoryRepository
import unnamed.ImageType
import unnamed.LogWriter
import unnamed.ParamUtils
import unnamed.ResultChecker
import unnamed.StoragePaths
import unnamed.TaskResultParams
import unnamed.ModuleChain
import unnamed.UserAttributesUtils
import unnamed.WatermarkHelper
import unnamed.estimateRemainingTime
import unnamed.formatMegabytes
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

class BeautyUploadVM:ViewModel() {

    val resultPath = MutableLiveData<String>()
    val errorMessage = MutableLiveData<String>()
    private var uploadTask: ModuleChain? = null
    private var startTime: Long = 0
    private var uploadStartMillis: Long = 0
    /**
     * Codes posted here: 0 ready, 1 upload failed, 2 upload done, 3 processing, 4 processing
     * failed, 5 downloading, 6 saving, 7/8 the 4031xx/4032xx limits, 9 cancelled, 10 permission,
     * 11 HTTP 401, 12 download failed.
     */
    val status :MutableLiveData<Int> = MutableLiveData()
    val errorCode = MutableLiveData<Int>()
    val identityType = MutableLiveData<Int>()
    /**
     * Read once, when the ViewModel is built, from the default locale; it becomes the suffix of
     * the "Time_Country" event value.
     */
    private val country = Locale.getDefault().country
    /**
     * Set from the source file's size in uploadAnRepair and used by every "TimePerMB" estimate; a
     * missing file gives 0 because File.length returns 0.
     */
    var fileLength: Long = 0

    /**
     * Works on the Default dispatcher. block and block2 go unchanged to PhotoRepository, which
     * decides when they are called; exportPath is set before detection begins.
     */
    fun detect(context: Context, path:String, block:(Int, ArrayList<FaceBox>)->Unit, block2: () -> Unit){
        viewModelScope.launch(Dispatchers.Default) {
            AppState.exportPath = "Beauty"
            PhotoRepository.fixOrientationAndDetect(context,path,block,block2)

            val bundle = Bundle().apply {
                putString("Source", "Beauty")
            }
            EventTracker.instance.logBundleEvent(context,"Open_From_System_Album",bundle)
        }

    }

    /**
     * 下载图片保存到文件夹
     */
    private fun downloadImage(context: Context, path: String, imageUrl: String, type:Int) {
        // Status 5 is posted before Glide starts loading, so observers see the download phase even
        // if the load fails at once.
        status.postValue(5)
        val simpleTarget = object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(
                resource: Bitmap, transition: Transition<in Bitmap>?
            ) {
                // Glide delivers the bitmap on the main thread, so the watermarking, disk write
                // and database insert are moved to IO.
                viewModelScope.launch(Dispatchers.IO){
                    status.postValue(6)
                    val filePath = StoragePaths.imageDir + "/hpImg_" + System.currentTimeMillis() + ".JPEG"
                    // type is 3 only when uploadAnRepair's params were neither TaskResultParams
                    // nor ImageType; only that case gets the bundled watermark.
                    val newBitmap:Bitmap = if (type == 3){
                        val waterMark = BitmapFactory.decodeResource(context.resources, R.mipmap.watermark_obvinix)
                        WatermarkHelper.addWatermark(context,resource,waterMark)
                    } else

                    resource
                    BitmapSaver.save(newBitmap,filePath,Bitmap.CompressFormat.JPEG,100)

                    // Posted after BitmapSaver.save returns, so observers receive the path of a
                    // file that has already been written.
                    resultPath.postValue(filePath)

                    val endTime = System.currentTimeMillis()
                    val time = endTime - startTime
                    // Seconds since the last phase reset, rounded to two places, e.g. 2345 ms
                    // gives "2.35".
                    val str = String.format("%.2f", time.toFloat()/1000)
                    val timeString = formatMegabytes(estimateRemainingTime(fileLength,endTime,startTime).toLong())

                    val bundle1 = Bundle().apply {
                        putString("Time",str)
                        putString("User_Type",type.toString())
                    }
                    EventTracker.instance.logEventAllBundle(context,"Beauty_Repair_Complete",bundle1)

                    // 添加一条修复记录
                    val historyData = HistoryData(
                        0,
                        "test",
                        filePath,
                        path,
                        3,
                        System.currentTimeMillis(),
                        3,
                        1
                    )
                    // The row holds both the saved result path and the source path passed down
                    // from uploadAnRepair.
                    HistoryRepository(RepairDataBase.getDatabase(context)).insert(historyData)

                    //用户属性

                    UserAttributesUtils.recordFunctionUsage(context, "Beauty")

                    //下载美颜
                    val bundle3 = Bundle().apply {
                        // Unlike "Time" above, this value is not rounded: 2345 ms gives "2.345",
                        // "Time_ms" gives "2345" and "Time_Country" gives "2.35_" plus the country
                        // code.
                        putString("Time",(endTime - startTime).div(1000f).toString())
                        putString("Time_Country",str+"_"+country)
                        putString("Time_ms",(endTime - startTime).toString())
                        putString("TimePerMB",timeString)
                    }
                    EventTracker.instance.logBundleEvent(context,"Beauty_Download_Finish",bundle3)
                }
            }

            // Only status 12 is posted; resultPath and errorMessage stay unchanged.
            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                status.postValue(12)
            }
        }


        Glide.with(context)
            .asBitmap()
            .load(imageUrl)
            .into(simpleTarget)
    }

    /**
     * With isExtraTask the work runs on EmptyCoroutineScope, not viewModelScope, so clearing this
     * ViewModel does not cancel that launch; callbacks still post to this instance's LiveData.
     */
    fun uploadAnRepair(oldPath:String,context: Context,isExtraTask:Boolean=false){
        var scope = viewModelScope
        if (isExtraTask){
            scope = EmptyCoroutineScope
        }
        scope.launch(Dispatchers.Default){
            // The chain is created once and kept, so retries started from onSeek and later calls
            // reuse it; cancel releases it but does not set it to null.
            if (uploadTask == null) {
                uploadTask = ModuleChain()
            }
            uploadStartMillis = System.currentTimeMillis()
            // Both timestamps start here, and the first logged phase (prepare, in onReady) is
            // measured from this moment, unless onResume resets it first.
            startTime = System.currentTimeMillis()

            fileLength = File(oldPath).length()
            val params = ParamUtils.createBeautyParams(PhotoEnhancerApp.getInstance()!!, oldPath)
            // 1 for TaskResultParams, 2 for ImageType, otherwise 3; ImageType is checked second,
            // so it wins if params matches both.
            var type = 3
            if (params is TaskResultParams){
                type = 1
            }
            if (params is ImageType){
                type = 2
            }

            LogWriter.append2("beauty identity type : $type")
            identityType.postValue(type)

            val handler = uploadTask?.build(PhotoEnhancerApp.getInstance()!!)
            handler?.handleRequest(params,object : EventCallback{
                // In this flow onStart means the network is down: it posts a message and code -203
                // but no status change.
                override fun onStart() {
                    errorMessage.postValue(
                        String.format(
                            context.resources.getString(R.string.network_error)
                        )
                    )
                    errorCode.postValue(-203)
                    LogWriter.append2("beauty net disconnect")
                }

                override fun onPause() {
                }

                // Processing has begun, so startTime is reset and later timings leave out the time
                // before this point.
                override fun onResume() {
                    status.postValue(3)
                    LogWriter.append2("beauty start handle")

                    startTime = System.currentTimeMillis()

                }

                // The timing is logged in a launched coroutine that reads startTime when it runs,
                // then moves startTime to this phase's end.
                override fun onReady() {
                    status.postValue(0)

                    runScope {
                        LogWriter.append2("beauty start upload")

                        val endTime = System.currentTimeMillis()
                        val time = endTime - startTime
                        val str = String.format("%.2f", time.toFloat()/1000)
                        val timeString = formatMegabytes(estimateRemainingTime(fileLength,endTime,startTime).toLong())

                        val bundle = Bundle().apply {
                            putString("Time",str)
                            putString("TimePerMB",timeString)
                        }
                        EventTracker.instance.logBundleEvent(context,"Beauty_Upload_Prepare",bundle)

                        startTime = endTime
                    }
                }

                override fun onStop() {

                }

                override fun onComplete() {

                }

                override fun onVolume(volume: Int) {

                }

                override fun onIndex(index: Int) {

                }

                // Status 9 and code -204 mark a cancelled task; the name is only logged.
                override fun onName(name: String?) {
                    status.postValue(9)
                    errorCode.postValue(-204)
                    LogWriter.append2("beauty handle cancel: $name")
                }

                override fun onRelease() {

                }

                // Upload failures: HTTP 401 gives status 11, anything else gives 1; the message
                // comes from ResultChecker's upload table.
                override fun onCode(code: Int, message: String?) {
                    errorMessage.postValue(ResultChecker.uploadErrorMessage(code,context))
                    var state = 1
                    if (code == 401){
                        state = 11
                    }
                    status.postValue(state)

                    errorCode.postValue(code)
                    LogWriter.append2("beauty upload failed: $code==${message ?: ""}")

                }

                // Processing failures: 401 gives 11, 403100 gives 7, 403200–403202 give 8, any
                // other code gives 4; only 403200 and 403202 log the IP-limit events.
                override fun onErrorCode(code: Int, message: String?) {
                    var state = 4
                    when(code){
                        401 -> {
                            state = 11
                        }
                        403100 -> {
                            state = 7
                        }
                        403200 ->{
                            state = 8
                            EventTracker.instance.logEvent(context,"AllFunction_All_IP_Max","")
                            EventTracker.instance.logEvent(context,"AllFunction_nonVIP_IP_Max","")
                        }
                        403201 ->{
                            state = 8
                        }
                        403202 ->{
                            state = 8
                            EventTracker.instance.logEvent(context,"AllFunction_VIP_IP_Max","")
                            EventTracker.instance.logEvent(context,"AllFunction_All_IP_Max","")
                        }
                    }
                    status.postValue(state)

                    // State 7 posts no message; observers must act on the status and errorCode
                    // alone.
                    if (state != 7) {
                        errorMessage.postValue(
                            ResultChecker.handleErrorMessage(code,context))
                    }
                    errorCode.postValue(code)
                    LogWriter.append2("beauty handle failed: $code==${message ?: ""}")

                }

                // Timing is taken before the download starts, and the download uses the type fixed
                // when params was built.
                override fun onPair(url: String, path: String) {

                    val endTime = System.currentTimeMillis()
                    val time = endTime - startTime
                    val str = String.format("%.2f", time.toFloat()/1000)
                    val timeString = formatMegabytes(estimateRemainingTime(fileLength,endTime,startTime).toLong())

                    downloadImage(context,oldPath,url,type)

                    runScope {

                        LogWriter.append2("beauty handle finish: $path")


                        val bundle = Bundle().apply {
                            putString("Time",str)
                            putString("TimePerMB",timeString)
                        }

                        startTime = endTime

                    }
                }

                // Upload has finished and the server is processing; status 2 and the
                // "Beauty_Upload_Finish" timing are posted, then startTime moves on.
                override fun onOptionalPair(message: String?, path: String) {
                    status.postValue(2)

                    runScope {
                        //2.进度  3.处理中
                        LogWriter.append2("beauty upload success: $path")

                        val endTime = System.currentTimeMillis()
                        val time = endTime - startTime
                        val str = String.format("%.2f", time.toFloat()/1000)
                        val timeString = formatMegabytes(estimateRemainingTime(fileLength,endTime,startTime).toLong())

                        val bundle1 = Bundle().apply {
                            putString("Time",str)
                            putString("TimePerMB",timeString)
                        }
                        EventTracker.instance.logBundleEvent(context,"Beauty_Upload_Finish",bundle1)

                        startTime = endTime

                    }
                }
                // Only a true flag sets status 10 and code -201; false is just logged.
                override fun onMute(permission: Boolean) {
                    if (permission) {
                        status.postValue(10)
                        errorCode.postValue(-201)
                    }
                    LogWriter.append2("beauty permission : $permission")
                }
                // Parameter rejections: 1001–1003 only post a message, 1004–1006 rewrite the image
                // and restart uploadAnRepair on viewModelScope. errorCode is posted for every code
                // that reaches the end.
                override fun onSeek(code: Int) {


                    when(code){
                        1001 -> {
                            errorMessage.postValue(context.resources.getString(R.string.param_error_notfile))

                        }
                        1002 -> {
                            errorMessage.postValue(context.resources.getString(R.string.param_error_isnotfile))
                        }
                        1003 -> {
                            errorMessage.postValue(context.resources.getString(R.string.param_error_format))
                        }
                        1004 ->{
                            // Compresses the rejected file to maxSize 6 * 1024 with CUSTOM_GEAR,
                            // decodes it and saves it again as PNG before retrying.
                            val file = CompressorBuilder.from(context, File(params.imagePath.toString()))
                                .maxSize(6 * 1024)
                                .format(Bitmap.CompressFormat.PNG)
                                .gear(Gear.CUSTOM_GEAR)
                                .build()
                            val path = StoragePaths.imageDir + "/hpImg_" + System.currentTimeMillis() + ".PNG"
                            BitmapSaver.save(BitmapSaver.decode(file),path,Bitmap.CompressFormat.PNG,100)
                            uploadAnRepair(path,context)
                        }

                        1005 -> {
                            val bitmap =BitmapFactory.decodeFile(params.imagePath)
                            if (bitmap == null){
                                errorMessage.postValue(context.getString(R.string.noface))
                                // This return leaves onSeek, so neither the log line nor errorCode
                                // below is posted for this case.
                                return
                            }
                            val width = bitmap.width
                            val height = bitmap.height
                            val min = min(width, height)
                            val max = max(width, height)
                            // Longest side over 5000 is scaled down to 5000 keeping the aspect
                            // ratio, e.g. 6000x4000 uses scale 0.833 and gives 5000x3333.
                            if(max > 5000){
                                val scale = 5000.toFloat()/max
                                val bitmap2 =Bitmap.createScaledBitmap(bitmap,(width*scale).toInt(),(height* scale).toInt(),false)
                                val path = StoragePaths.imageDir + "/hpImg_" + System.currentTimeMillis() + ".PNG"
                                BitmapSaver.save(bitmap2,path,Bitmap.CompressFormat.PNG,100)
                                uploadAnRepair(path,context)
                            }
                            // Shortest side under 128 is scaled up to 128, e.g. 100x300 uses scale
                            // 1.28 and gives 128x384; if neither check matches, no retry starts.
                            if (min < 128){
                                val scale = 128.toFloat()/min
                                val bitmap2 =Bitmap.createScaledBitmap(bitmap,(width*scale).toInt(),(height* scale).toInt(),false)
                                val path = StoragePaths.imageDir + "/hpImg_" + System.currentTimeMillis() + ".PNG"
                                BitmapSaver.save(bitmap2,path,Bitmap.CompressFormat.PNG,100)
                                uploadAnRepair(path,context)
                            }
                        }
                        1006 -> {
                            // The image is decoded and saved again unchanged as PNG, so the retry
                            // sends a PNG file.
                            val path = StoragePaths.imageDir + "/hpImg_" + System.currentTimeMillis() + ".PNG"
                            val bitmap =BitmapFactory.decodeFile(params.imagePath)
                            if (bitmap == null){
                                errorMessage.postValue(context.getString(R.string.noface))
                                return
                            }
                            BitmapSaver.save(bitmap,path,Bitmap.CompressFormat.PNG,100)
                            uploadAnRepair(path,context)
                        }
                    }

                    LogWriter.append2("beauty param code: $code")
                    errorCode.postValue(code)
                }
                override fun onRange(code: Long, curcode: Long) {

                }
            })

        }

    }

    /**
     * Only the chain is released; LiveData values and startTime stay as they were.
     */
    fun cancel(){
        uploadTask?.release()
    }

    /**
     * Launches on viewModelScope with Default, so the block runs after the calling callback
     * returns and reads startTime at that later moment; it is cancelled when the ViewModel is
     * cleared, even for extra tasks.
     */
    private fun runScope(block:()->Unit){
        viewModelScope.launch(Dispatchers.Default) {
            block()
        }
    }
}

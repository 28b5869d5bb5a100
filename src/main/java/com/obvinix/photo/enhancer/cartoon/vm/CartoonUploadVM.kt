/*
 * Runs a cartoon-style conversion of a local photo and reports each stage through LiveData that a
 * screen observes. uploadAnRepair builds request params from the image, the current style and
 * styleTags, and hands them to a ModuleChain together with an UploadCallback. The callback turns
 * each event into status, errorCode and errorMessage values. On success it calls downloadImage,
 * which loads the result URL with Glide, saves it as a JPEG, posts resultPath and inserts a
 * history row. Some parameter codes make the callback rewrite the image and call uploadAnRepair
 * again, while uploadStartTime is reset at each stage so elapsed seconds are measured per stage.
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
import com.obvinix.photo.enhancer.common.model.FaceBox
import com.obvinix.photo.enhancer.mine.room.HistoryData
import com.obvinix.photo.enhancer.mine.room.RepairDataBase
import java.io.File
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.AppState
import unnamed.BaseModel2
import unnamed.BitmapSaver
import unnamed.CompressorBuilder
import unnamed.EmptyCoroutineScope
import unnamed.EventCallback
import unnamed.EventTracker
import unnamed.PhotoRepository
import unnamed.Gear
import unnamed.HistoryRepository
import com.bumptech.glide.request.target.SimpleTarget as ImageTarget
import unnamed.ImageType
import unnamed.LogWriter
import unnamed.ParamUtils
import unnamed.ResultChecker
import unnamed.StoragePaths
import unnamed.TaskResultParams
import com.bumptech.glide.request.transition.Transition
import unnamed.ModuleChain
import unnamed.WatermarkHelper

class CartoonUploadVM : ViewModel() {

    /**
     * Created on the first upload and reused by every later call, including resubmissions from
     * onSeek; cancelUpload releases it but keeps the reference, so later uploads build from the
     * same instance.
     */
    var uploadTask: ModuleChain? = null
    var title: String? = null
    /**
     * Reset by uploadAnRepair and again by the ready, uploaded, processing and result callbacks,
     * so each time difference covers only the stage since the last reset.
     */
    var uploadStartTime: Long = 0L
    /**
     * Set once per uploadAnRepair call and read in downloadImage for the total time; a resubmitted
     * image restarts it.
     */
    var processStartTime: Long = 0L
    /**
     * Read once from the default locale when the view model is built, then appended to
     * "Time_Country" values such as "12_US".
     */
    var country = Locale.getDefault().country

    val resultPath = MutableLiveData<String>()
    val errorMessage = MutableLiveData<String>()
    /**
     * Values posted here: 0 ready, 2 uploaded, 3 processing, 5 downloading, 6 saving, 12 download
     * failed, 1 or 11 upload failure, 4, 7, 8 or 11 processing error, 9 cancel, 10 permission.
     */
    val status = MutableLiveData<Int>()
    val errorCode = MutableLiveData<Int>()
    val identityType = MutableLiveData<Int>()

    val styleTags = listOf("anime", "3d", "handdrawn", "sketch", "artstyle")

    /**
     * Read only when uploadAnRepair builds params, so it must be set before that call; changing it
     * later has no effect on a running request.
     */
    var style:String = ""

    /**
     * Does nothing before the first upload, because uploadTask is still null then.
     */
    fun cancelUpload() {
        uploadTask?.release()
    }

    // 选择图片并展示
    fun detect(context: Context, path: String, block: (Int, ArrayList<FaceBox>) -> Unit, block2: () -> Unit) {
        // Runs off the main thread; exportPath is set before fixOrientationAndDetect receives both
        // callbacks unchanged, and the album-open event is logged once that call returns.
        viewModelScope.launch(Dispatchers.Default) {
            AppState.exportPath = "aliArt"
            PhotoRepository.fixOrientationAndDetect(context, path, block, block2)
            val bundle = Bundle()
            bundle.putString("Source", "Cartoon")
            EventTracker.logBundleEvent(context, "Open_From_System_Album", bundle)
        }
    }

    // 处理完成后下载图片
    fun downloadImage(context: Context, imagePath: String, imageUrl: String, mRole: Int, value: Int) {
        // Posted before Glide starts, so the UI shows 5 while the result is fetched and 6 once the
        // bitmap arrives.
        status.postValue(5)
        val simpleTarget: ImageTarget<Bitmap> =
            object : ImageTarget<Bitmap>() {
                public override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    // A failed load ends here: no file is saved, resultPath is not posted and no
                    // history row is written.
                    status.postValue(12)

                    LogWriter.append2("DOWN_FAILURE")
                }

                public override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // Watermark decoding, file writing and the database insert all block, so they
                    // run on the IO dispatcher in viewModelScope.
                    viewModelScope.launch(Dispatchers.IO) {
                        status.postValue(6)
                        // Names the file by the current millisecond, for example
                        // hpImg_<millis>.JPEG, under the shared image directory.
                        val destImagePath = StoragePaths.imageDir + "/hpImg_" + System.currentTimeMillis() + ".JPEG"
                        var finalImage = resource

                        // Only role 3 gets the watermark; uploadAnRepair chooses 3 when the params
                        // are neither TaskResultParams nor ImageType.
                        if (mRole == 3) {
                            val stampImage: Bitmap = BitmapFactory.decodeResource(context.resources, R.mipmap.watermark_obvinix)
                            finalImage = WatermarkHelper.addWatermark(context, finalImage, stampImage)
                        }
                        BitmapSaver.saveBitmap(finalImage, destImagePath, Bitmap.CompressFormat.JPEG, 100)
                        // Posted before the history insert, so an observer can receive the path
                        // before the row exists.
                        resultPath.postValue(destImagePath)


                        val finishTime = System.currentTimeMillis()
                        val bundle = Bundle()
                        bundle.putString("Time", (((finishTime - processStartTime) / 1000)).toString())
                        bundle.putString("User_Type", mRole.toString() + "")
                        bundle.putString("Function", value.toString() + "")
                        // Maps the function value to the stored type: 0 gives 1, and any other
                        // value v gives v + 3, so 2 gives 5.
                        val typeNum = if (value == 0) 1 else (value + 3)
                        // The saved result path and the source path passed in as imagePath are
                        // stored together in the history row.
                        val faceEnhDH = HistoryData(
                            0,
                            "test",
                            destImagePath,
                            imagePath,
                            typeNum,
                            java.lang.System.currentTimeMillis(),
                            3,
                            1
                        )
                        HistoryRepository(RepairDataBase.getDatabase(context)).insert((faceEnhDH))

                        val repairTimeBundle = Bundle()
                        // Integer division truncates to whole seconds, so 2500 ms becomes "2"; the
                        // start point is whatever the stage callbacks last wrote to
                        // uploadStartTime.
                        repairTimeBundle.putString("Time", (((finishTime - uploadStartTime) / 1000)).toString())
                        repairTimeBundle.putString(
                            "Time_Country",
                            ((finishTime - uploadStartTime) / 1000).toString() + "_" + country
                        )
                        EventTracker.logBundleEvent(context, "Cartoon_Repair_Complete", repairTimeBundle)
                    }
                }
            }
        // The load is tied to the context's lifecycle and delivers the bitmap to the target above.
        Glide.with(context).asBitmap().load(imageUrl).into(simpleTarget)
    }


    // 上传图片自动修复(服务器)
    fun uploadAnRepair(oldPath: String, title: String, context: Context,  type:Int, isServer: Boolean = false) {
        (if (isServer) EmptyCoroutineScope else viewModelScope).launch(Dispatchers.Default) {
            var detectResultMsg: BaseModel2
            // Placeholder only; the type check below always overwrites it.
            var mRole = 3

            if (uploadTask == null)
                uploadTask = ModuleChain()

            // Both start times restart for every call, so a resubmitted image is timed from its
            // own start.
            processStartTime = System.currentTimeMillis()
            this@CartoonUploadVM.title = title
            uploadStartTime = System.currentTimeMillis();
            // The application instance is required non-null here; the params carry the image path
            // that onSeek later reads back.
            detectResultMsg = ParamUtils.createCartoonParams(
                PhotoEnhancerApp.getInstance()!!,
                oldPath,
                style,
                styleTags
            )

            // The role is chosen from the runtime type of the params: TaskResultParams gives 1,
            // ImageType gives 2, and anything else gives 3.
            mRole = when (detectResultMsg) {
                is TaskResultParams -> 1
                is ImageType -> 2
                else -> 3
            }
            LogWriter.append2("cartoon identity type : ${mRole}")
            identityType.postValue(mRole)

            // If build returns null, no request is sent and the callback never fires, so status
            // stays unchanged.
            val requestJob = uploadTask?.build(PhotoEnhancerApp.getInstance()!!)
            // The callback keeps this call's path, title, type and role, so a resubmission from
            // onSeek starts a new callback for the rewritten file.
            requestJob?.handleRequest(
                detectResultMsg,
                UploadCallback(this@CartoonUploadVM, context, detectResultMsg, title, type, oldPath,mRole!!)
            )
        }
    }



    // 上传返回值监听
    private class UploadCallback(
        private val vm: CartoonUploadVM,
        private val context: Context,
        private val params: BaseModel2,
        private val title: String,
        private val type: Int,
        private val oldPath: String,
        private val identityType: Int
    ) : EventCallback {

        /**
         * The empty overrides ignore these events; no status is posted for them.
         */
        override fun onRelease() {
        }
        override fun onPause() {
        }

        override fun onComplete() {
        }

        // 开始上传
        override fun onReady() {
            // The status is posted at once, while the log write and timer reset run later on the
            // Default dispatcher through runScope.
            vm.status.postValue(0)
            vm.runScope {
                LogWriter.append2("cartoon start upload")
                val finishTime = System.currentTimeMillis()
                val timeBundle = Bundle()
                timeBundle.putString("Time", (((finishTime - vm.uploadStartTime) / 1000)).toString())
                timeBundle.putString(
                    "Time_Country",
                    ((finishTime - vm.uploadStartTime) / 1000).toString() + "_" + vm.country
                )
                // Moves the stage start forward so the next callback measures only its own stage.
                vm.uploadStartTime = finishTime
            }
        }

        // 上传成功
        override fun onOptionalPair(waitMsg: String?, path: String) {
            // Upload finished; the timer resets so processing time is counted separately.
            vm.status.postValue(2)
            vm.runScope {
                LogWriter.append2("cartoon upload success: $path")
                val finishTime = System.currentTimeMillis()
                val timeBundle = Bundle()
                timeBundle.putString("Time", (((finishTime - vm.uploadStartTime) / 1000)).toString())
                timeBundle.putString(
                    "Time_Country",
                    ((finishTime - vm.uploadStartTime) / 1000).toString() + "_" + vm.country
                )
                vm.uploadStartTime = finishTime
            }
        }

        override fun onPair(url: String, path: String) {
            // The timestamp is taken before the download starts, so the reset below marks the end
            // of server processing.
            val stamp = System.currentTimeMillis()
            // For a resubmitted image, oldPath is the rewritten file, and that path becomes the
            // history source.
            vm.downloadImage(context, oldPath, url, identityType, type)

            vm.runScope {
                LogWriter.append2("cartoon handle finish: $path")
                val timeBundle = Bundle()
                timeBundle.putString("Time", (((stamp - vm.uploadStartTime) / 1000)).toString())
                timeBundle.putString(
                    "Time_Country",
                    ((stamp - vm.uploadStartTime) / 1000).toString() + "_" + vm.country
                )
                vm.uploadStartTime = stamp
            }
        }

        override fun onCode(code: Int, message: String?) {
            vm.errorMessage.postValue(ResultChecker.uploadErrorMessage(code, context))
            // 401 maps to 11 and every other code to 1, with the text taken from ResultChecker.
            val codeStatus = if (code == 401) 11 else 1
            vm.status.postValue(codeStatus)
            vm.errorCode.postValue(code)
            LogWriter.append2("cartoon upload failed: $code==${message ?: ""}")
        }

        override fun onErrorCode(errorCode: Int, message: String?) {
            // 403200 and 403202 each log two limit events before mapping to 8, while 403201 maps
            // to 8 without events; 403100 gives 7, 401 gives 11 and anything else gives 4.
            val codeStatus = when (errorCode) {
                401 -> 11
                403200 -> {
                    EventTracker.logEvent(context, "AllFunction_All_IP_Max", "")
                    EventTracker.logEvent(context, "AllFunction_nonVIP_IP_Max", "")
                    8
                }
                403202 -> {
                    EventTracker.logEvent(context, "AllFunction_VIP_IP_Max", "")
                    EventTracker.logEvent(context, "AllFunction_All_IP_Max", "")
                    8
                }
                403100 -> 7
                403201 -> 8
                else -> 4
            }
            vm.status.postValue(codeStatus)
            // For status 7 no message is posted, but the status and error code still are.
            if (codeStatus != 7) {
                vm.errorMessage.postValue(ResultChecker.handleErrorMessage(errorCode, context))
            }
            vm.errorCode.postValue(errorCode)
            LogWriter.append2("cartoon handle failed: $errorCode==${message ?: ""}")
        }


        override fun onSeek(paramCode: Int) {
            // Codes 1001 to 1003 only post a message; 1004 to 1006 rewrite the image and call
            // uploadAnRepair again.
            when (paramCode) {
                1001 -> {
                    vm.errorMessage.postValue(context.resources.getString(R.string.param_error_notfile))
                }
                1002 -> {
                    vm.errorMessage.postValue(context.resources.getString(R.string.param_error_isnotfile))
                }
                1003 -> {
                    vm.errorMessage.postValue(context.resources.getString(R.string.param_error_format))
                }
                1004 -> {
                    val inImageFile = File(params.imagePath.toString())
                    // The source is compressed to a maximum size of 3072 as PNG, then decoded and
                    // saved again under a new name before resubmission.
                    val resizedFile: File =
                        CompressorBuilder.with(context, inImageFile)
                            .maxSize(3072)
                            .format(Bitmap.CompressFormat.PNG)
                            .gear(Gear.CUSTOM_GEAR)
                            .compress()
                    val destImagePath =
                        StoragePaths.imageDir + "/hpImg_" + System.currentTimeMillis() + ".PNG"
                    BitmapSaver.saveBitmap(BitmapSaver.loadBitmap(resizedFile), destImagePath, Bitmap.CompressFormat.PNG, 100)

                    // isServer keeps its default false, so the retry runs in viewModelScope.
                    vm.uploadAnRepair(destImagePath, title, context, type)
                }

                1005 -> {
                    val bmpSrcNew = BitmapFactory.decodeFile(params.imagePath)
                    // An undecodable file posts the no-face message and returns, which also skips
                    // the log and errorCode post at the end.
                    if (bmpSrcNew == null) {
                        vm.errorMessage.postValue(context.getString(R.string.noface))
                        return
                    }
                    var destImagePath: String
                    val width = bmpSrcNew.width
                    val height = bmpSrcNew.height

                    // For a square image both sides are equal, for example 1500x1500 gives 1500
                    // for each.
                    val shortSide = if (width < height) width else height
                    val longSide = if (width > height) width else height
                    // At most one size check matches: an image that is both too long and too
                    // narrow (no single scale can fix both) is not resubmitted, nor is one that
                    // matches neither. For example, 4000x3000 gives a factor of 0.5 and a
                    // 2000x1500 copy.
                    if (longSide > 2000 && shortSide >= 100) {
                        val factor = 2000f / longSide
                        val scaleWidth = (bmpSrcNew.width * factor).toInt()
                        val scaleHeight = (bmpSrcNew.height * factor).toInt()

                        // Passing false turns off filtering, so scaling picks nearest pixels;
                        // toInt truncates the scaled sizes.
                        val bmpSrcNew1 = Bitmap.createScaledBitmap(bmpSrcNew, scaleWidth, scaleHeight, false)
                        destImagePath = StoragePaths.imageDir + "/hpImg_" + System.currentTimeMillis() + ".PNG"
                        BitmapSaver.saveBitmap(bmpSrcNew1, destImagePath, Bitmap.CompressFormat.PNG, 100)
                        vm.uploadAnRepair(destImagePath, title, context, type)
                    }

                    // Upscales so the short side reaches 100: 50x800 gives a factor of 2.0 and a
                    // 100x1600 copy.
                    if (shortSide < 100 && longSide <= 2000) {
                        val factor = 100f / shortSide
                        val scaleWidth = (bmpSrcNew.width * factor).toInt()
                        val scaleHeight = (bmpSrcNew.height * factor).toInt()

                        val bmpSrcNew1 = Bitmap.createScaledBitmap(bmpSrcNew, scaleWidth, scaleHeight, false)
                        destImagePath = StoragePaths.imageDir + "/hpImg_" + System.currentTimeMillis() + ".PNG"
                        BitmapSaver.saveBitmap(bmpSrcNew1, destImagePath, Bitmap.CompressFormat.PNG, 100)

                        vm.uploadAnRepair(destImagePath, title, context, type)
                    }
                }

                1006 -> {
                    // The image is re-encoded as PNG at its original size and resubmitted; the
                    // path is chosen before decoding.
                    val destImagePath = StoragePaths.imageDir + "/hpImg_" + System.currentTimeMillis() + ".PNG"
                    val bmpSrcNew = BitmapFactory.decodeFile(params.imagePath)
                    if (bmpSrcNew == null) {
                        vm.errorMessage.postValue(context.getString(R.string.noface))
                        return
                    }
                    BitmapSaver.saveBitmap(bmpSrcNew, destImagePath, Bitmap.CompressFormat.PNG, 100)
                    vm.uploadAnRepair(destImagePath, title, context, type)
                }
            }
            // Runs for every code that does not return early, including unlisted ones, so
            // errorCode also gets codes that triggered a resubmission.
            LogWriter.append2("cartoon param code: $paramCode")
            vm.errorCode.postValue(paramCode)
        }

        override fun onName(name: String?) {
            // A cancel posts status 9 with the fixed code -204.
            vm.status.postValue(9)
            vm.errorCode.postValue(-204)
            LogWriter.append2("cartoon handle cancel: $name")
        }

        override fun onMute(allow: Boolean) {
            // Only a true flag posts status 10 and -201; false is only logged.
            if (allow) {
                vm.status.postValue(10)
                vm.errorCode.postValue(-201)
            }
            LogWriter.append2("cartoon permission : $allow")
        }

        // 开始处理
        override fun onResume() {
            vm.status.postValue(3)
            LogWriter.append2("cartoon start handle")
            // Processing time is counted from here, and the value is replaced again in onPair.
            vm.uploadStartTime = System.currentTimeMillis();
        }

        override fun onStop() {
        }

        override fun onStart() {
            // Posts the network message and -203 but no status, so the status value stays as it
            // was.
            val errorMsg = String.format(context.resources.getString(R.string.network_error))
            vm.errorMessage.postValue(errorMsg)
            vm.errorCode.postValue(-203)
            LogWriter.append2("cartoon net disconnect")
        }

        /**
         * Progress and index events are ignored.
         */
        override fun onVolume(progress: Int) {
        }

        override fun onRange(current: Long, total: Long) {
        }

        override fun onIndex(index: Int) {
        }
    }


    /**
     * Launches on the Default dispatcher in viewModelScope, so the action runs after the caller
     * returns and is cancelled when the view model is cleared.
     */
    fun runScope(action: () -> Unit) {
        viewModelScope.launch(Dispatchers.Default) {
            action();
        }
    }
}

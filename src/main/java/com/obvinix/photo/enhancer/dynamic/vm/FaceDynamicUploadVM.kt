/*
 * Runs the face dynamic feature for a screen: it loads template material, detects faces in a
 * chosen photo, and submits the photo through a ModuleChain task. `getDynamicMaterial` emits any
 * cached material first, then the server copy, and caches and posts each one. `uploadAnRepair`
 * builds the request and hands it to the task together with an `UploadCallback`. The callback
 * turns each task event into posts on the step, code, message, progress and paths LiveData, plus
 * analytics events. `uploadStartTime` is shared by the view model and the callback. Each phase
 * reads it and then resets it, so every logged Time covers only the span since the previous phase
 * mark.
 */
package com.obvinix.photo.enhancer.dynamic.vm

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.obvinix.photo.enhancer.PhotoEnhancerApp
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.model.FaceBox
import com.obvinix.photo.enhancer.common.model.materialApiBean.Detail
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.MaterialFaceDynamicBean
import java.io.File
import java.util.Locale
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onEmpty
import kotlinx.coroutines.launch
import unnamed.ApiClient
import unnamed.AppState
import unnamed.BaseModel2
import unnamed.BitmapSaver
import unnamed.CompressorBuilder
import unnamed.DataCacheHelper.FaceDynamicCache
import unnamed.EventCallback
import unnamed.EventTracker
import unnamed.PhotoRepository
import unnamed.Gear
import unnamed.ImageType
import unnamed.LogWriter
import unnamed.ParamUtils
import unnamed.ResultChecker
import unnamed.StoragePaths
import unnamed.TaskResultParams
import unnamed.ModuleChain
import unnamed.UserAttributesUtils
import unnamed.formatTemplateName

class FaceDynamicUploadVM : ViewModel() {
    private var handleStartTime: Long = 0
    /**
     * Phase timer in epoch milliseconds. `uploadAnRepair` sets it, and `onResume`, `onReady`,
     * `onOptionalPair` and `onPair` reset it after computing their elapsed seconds.
     */
    private var uploadStartTime: Long = 0
    /**
     * Read once, when the view model is constructed, from the default locale; it is appended to
     * the Time_Country analytics values.
     */
    val country: String = Locale.getDefault().country
    /**
     * Created lazily by `uploadAnRepair` and reused by later calls, because neither `cancelTask`
     * nor `onCleared` sets it back to null.
     */
    var task: ModuleChain? = null
    /**
     * Adapts `EventCallback` events from the task into this view model's LiveData. It keeps the
     * original request so that the parameter-fix codes in `onSeek` can reread the image path, and
     * `identityType` is reported as User_Type on completion.
     */
    class UploadCallback(
        private val vm: FaceDynamicUploadVM,
        private val context: Context,
        private val request: BaseModel2,
        private val detail: Detail?,
        private val identityType: Int
    ) : EventCallback {

        /**
         * Only a true flag changes UI state, posting step 10 and code -201. The log line is
         * written either way.
         */
        override fun onMute(z: Boolean) {
            if (z) {
                vm.stepLiveData.postValue(10)
                vm.codeLiveData.postValue(-201)
            }

            LogWriter.log("dynamic permission : $z")
        }

        override fun onStop() {

        }

        override fun onRange(min: Long, max: Long) {

        }

        override fun onRelease() {
        }

        override fun onIndex(i: Int) {
            vm.progressLiveData.postValue(i)
        }

        /**
         * Elapsed seconds use two decimals: with `uploadStartTime` 1000 and time 3500 this gives
         * "2.50". `String.format` without a locale uses the default one, so some locales get a
         * comma separator. The time is taken before the coroutine runs, so the reset inside it
         * still uses this instant.
         */
        override fun onPair(url: String, path: String) {
            val time = System.currentTimeMillis()
            val elapsedTime = (time - vm.uploadStartTime).toFloat() / 1000
            val fs = String.format("%.2f", elapsedTime)
            vm.pathsLiveData.postValue(arrayOf(url, path))
            vm.runScope {

                LogWriter.log("dynamic handle finish: $path")

                val bundle = Bundle()
                bundle.putString("Time", fs.toString())
                bundle.putString("Time_Country", "${fs}_${vm.country}")
                vm.uploadStartTime = time
                
                val eBundle = Bundle()
                eBundle.putString("Time", fs)
                eBundle.putString("User_Type", identityType.toString())
                // The Template value is "Y" or "N" for whether the template is VIP, then an
                // underscore and the formatted English title. A null detail counts as "N".
                val size =
                    "${(if (detail?.isVipTemp() == true) "Y" else "N")}_${unnamed.formatTemplateName(detail?.title?.translate?.en)}"
                eBundle.putString("Template", size)

                UserAttributesUtils.recordFunctionUsage(context, "Dynamic")

                EventTracker.logEventAllBundle(context, "Dynamic_Complete", eBundle)
            }
        }

        override fun onCode(
            i: Int,
            s: String?
        ) {
            // The step is 11 for code 401 and 1 for every other upload failure. The raw code is
            // posted after the message and step.
            vm.messageLiveData.postValue(ResultChecker.uploadErrorMessage(i, context))
            vm.stepLiveData.postValue(
                if (i == 401) 11 else 1
            )
            vm.codeLiveData.postValue(i)
            LogWriter.log("dynamic upload failed: $i==${s ?: ""}")

        }

        /**
         * Cancellation is reported as step 9 with code -204. No message is posted.
         */
        override fun onName(s: String?) {
            vm.stepLiveData.postValue(9)
            vm.codeLiveData.postValue(-204)
            LogWriter.log("dynamic handle cancel: $s")
        }

        override fun onProgress(
            j: Long,
            j2: Long
        ) {

        }

        override fun onPause() {
        }

        /**
         * Marks the start of the handling phase. Resetting the timer here makes `onPair` measure
         * handling time only.
         */
        override fun onResume() {
            vm.stepLiveData.postValue(3)
            LogWriter.log("dynamic start handle")

            vm.uploadStartTime = System.currentTimeMillis()
        }

        override fun onOptionalPair(
            s: String?,
            path: String
        ) {

            // The step is posted right away on the callback's thread. The timing and analytics run
            // later on `Dispatchers.Default` through `runScope`.
            vm.stepLiveData.postValue(2)

            vm.runScope {

                LogWriter.log("dynamic upload success: $path")

                val time = System.currentTimeMillis()
                val elapsedTime = (time - vm.uploadStartTime).toFloat() / 1000
                val formattedTime = String.format("%.2f", elapsedTime)
                vm.uploadStartTime = time

                val bundle = Bundle()
                bundle.putString("Time", formattedTime)
                bundle.putString("Time_Country", "${formattedTime}_${vm.country}")

                EventTracker.logBundleEvent(context, "Dynamic_Upload_Finish", bundle)

            }

        }

        override fun onVolume(i: Int) {
            // Every interruption shows the same fixed message, whatever `i` is. The code itself is
            // forwarded for the UI to inspect.
            vm.stepLiveData.postValue(4)
            vm.messageLiveData.postValue(context.getString(R.string.handle_error_msg_4))
            vm.codeLiveData.postValue(i)
            LogWriter.log("dynamic WebSocket Interrupt: $i")

        }

        override fun onComplete() {
            // Resets visible progress to 0 once the task reports completion.
            vm.progressLiveData.postValue(0)
        }

        /**
         * Posts a network error message and code -203 but no step, so the current step LiveData
         * keeps its last value.
         */
        override fun onStart() {
            vm.messageLiveData.postValue(
                String.format(
                    context.resources.getString(R.string.network_error)
                )
            )
            vm.codeLiveData.postValue(-203)
            LogWriter.log("dynamic net disconnect")
        }

        /**
         * Codes 1001 to 1003 only post a message. Codes 1004 to 1006 write a new PNG under
         * `StoragePaths.imageDir` and start a fresh `uploadAnRepair` with it. When the image
         * cannot be decoded, the early `return` skips both the log line and the code post at the
         * end.
         */
        override fun onSeek(i: Int) {
            when (i) {
                1002 -> {
                    vm.messageLiveData.postValue(
                        context.resources.getString(R.string.param_error_isnotfile)
                    )
                }

                1003 -> {
                    vm.messageLiveData.postValue(
                        context.resources.getString(R.string.param_error_format)
                    )
                }

                1001 -> {
                    vm.messageLiveData.postValue(
                        context.resources.getString(R.string.param_error_notfile)
                    )
                }

                1004 -> {

                    // Recompresses the original file to PNG with a max size of 20480 under the
                    // custom gear. The result is then decoded and saved again at quality 100.
                    val compressedFile =
                        CompressorBuilder.from(context, File(this.request.imagePath.toString()))
                            .setMaxSize(20480)
                            .setFormat(Bitmap.CompressFormat.PNG)
                            .setGear(Gear.CUSTOM_GEAR)
                            .build()

                    // The file name is stamped with the current milliseconds, so each retry writes
                    // a new file rather than overwriting the source.
                    val pathNew = StoragePaths.imageDir + "/hpImg_" + System.currentTimeMillis() + ".PNG"
                    unnamed.BitmapSaver.save(
                        unnamed.BitmapSaver.loadBitmap(compressedFile),
                        pathNew,
                        Bitmap.CompressFormat.PNG,
                        100
                    )
                    vm.uploadAnRepair(pathNew, detail, context)
                }

                1005 -> {
                    // `decodeFile` returns null for a missing or undecodable file. In that case
                    // only the noface message is posted.
                    val bitmap = BitmapFactory.decodeFile(this.request.imagePath)
                    if (bitmap == null) {
                        vm.messageLiveData.postValue(
                            context.getString(R.string.noface)
                        )
                        return
                    }

                    val maxDimension = max(bitmap.width, bitmap.height)
                    val minDimension = min(bitmap.width, bitmap.height)
                    // Downscale so the long side becomes 4000. For example, 6000x3000 gives scale
                    // 0.667 and 4000x2000. The `minDimension >= 32` check keeps this branch and
                    // the next one from both running.
                    if (maxDimension > 4000 && minDimension >= 32) {

                        val scale = 4000f / maxDimension

                        val newWidth = (bitmap.width * scale).toInt()
                        val newHeight = (bitmap.height * scale).toInt()
                        val newBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false)

                        val pathNew = StoragePaths.imageDir + "/hpImg_" + System.currentTimeMillis() + ".PNG"
                        unnamed.BitmapSaver.save(newBitmap, pathNew, Bitmap.CompressFormat.PNG, 100)

                        vm.uploadAnRepair(pathNew, detail, context)
                    }
                    // Upscale so the short side becomes 32. For example, 20x100 gives scale 1.6
                    // and 32x160. An image with a side over 4000 and a side under 32, or one
                    // already within both bounds, matches neither branch and is not resubmitted.
                    if (minDimension < 32 && maxDimension <= 4000) {

                        val scale = 32f / minDimension

                        val newWidth = (bitmap.width * scale).toInt()
                        val newHeight = (bitmap.height * scale).toInt()
                        val newBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false)

                        val pathNew = StoragePaths.imageDir + "/hpImg_" + System.currentTimeMillis() + ".PNG"
                        unnamed.BitmapSaver.save(newBitmap, pathNew, Bitmap.CompressFormat.PNG, 100)

                        vm.uploadAnRepair(pathNew, detail, context)
                    }

                }
                1006 -> {
                    // Re-encodes the decoded original as a PNG at quality 100 without resizing,
                    // then resubmits it.
                    val pathNew = StoragePaths.imageDir + "/hpImg_" + System.currentTimeMillis() + ".PNG"
                    val bitmap = BitmapFactory.decodeFile(this.request.imagePath)
                    if (bitmap == null) {
                        vm.messageLiveData.postValue(
                            context.getString(R.string.noface)
                        )
                        return
                    }
                    unnamed.BitmapSaver.save(bitmap, pathNew, Bitmap.CompressFormat.PNG, 100)
                    vm.uploadAnRepair(pathNew, detail, context)
                }
            }
            LogWriter.log("dynamic param code: $i")
            vm.codeLiveData.postValue(i)

        }

        /**
         * Step 0 marks the start of upload. The logged Time is measured from the timer set in
         * `uploadAnRepair`.
         */
        override fun onReady() {
            vm.stepLiveData.postValue(0)
            vm.runScope {
                LogWriter.log("dynamic start upload")

                val time = System.currentTimeMillis()
                val elapsedTime = (time - vm.uploadStartTime).toFloat() / 1000

                val formattedTime = String.format("%.2f", elapsedTime)

                val bundle = Bundle()
                bundle.putString("Time", formattedTime)
                bundle.putString("Time_Country", "${formattedTime}_${vm.country}")
                EventTracker.logBundleEvent(context, "Dynamic_Upload_Prepare", bundle)
                vm.uploadStartTime = time
            }
        }

        /**
         * Maps handling error codes to UI steps: 401 gives 11, 403200 to 403202 give 8, 403100
         * gives 7, and anything else gives 4. Codes 403200 and 403202 each log the shared
         * All_IP_Max event plus one more specific event.
         */
        override fun onErrorCode(
            i: Int,
            s: String?
        ) {
            val step =
                when (i) {
                    401 -> {
                        11
                    }

                    403201 -> {
                        8
                    }

                    403200 -> {
                        EventTracker.logEvent(
                            context,
                            "AllFunction_All_IP_Max",
                            ""
                        )
                        EventTracker.logEvent(
                            context,
                            "AllFunction_nonVIP_IP_Max",
                            ""
                        )
                        8
                    }

                    403202 -> {
                        EventTracker.logEvent(
                            context,
                            "AllFunction_VIP_IP_Max",
                            ""
                        )
                        EventTracker.logEvent(
                            context,
                            "AllFunction_All_IP_Max",
                            ""
                        )
                        8
                    }

                    403100 -> {
                        7
                    }

                    else -> {
                        4
                    }
                }
            vm.stepLiveData.postValue(step)

            // step 7 (expired login) shows no failure message
            if (step != 7) {
                vm.messageLiveData.postValue(ResultChecker.handleErrorMessage(i, context))
            }
            vm.codeLiveData.postValue(i)
            LogWriter.log("dynamic handle failed: $i==${s ?: ""}")

        }
    }

    val pathsLiveData = MutableLiveData<Array<String>>()

    val messageLiveData = MutableLiveData<String>()

    val stepLiveData = MutableLiveData<Int>()

    val progressLiveData = MutableLiveData<Int>()

    val codeLiveData = MutableLiveData<Int>()


    val identityTypeLiveData = MutableLiveData<Int>()



    val largeImageLiveData = MutableLiveData<Boolean>()

    /**
     * Flags files strictly larger than 1,048,576 bytes. `File.length` returns 0 for a missing
     * file, which posts false.
     */
    fun imageSize(path: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val f = File(path)
            val largeImage = f.length() > 1 * 1024 * 1024
            largeImageLiveData.postValue(largeImage)
        }
    }

    /**
     * Releases the task but keeps the reference, so the next `uploadAnRepair` reuses the same
     * ModuleChain and builds it again.
     */
    fun cancelTask() {
        this.task?.release()
    }

    fun detect(
        context: Context,
        path: String,
        block: (type: Int, faceBoxes: ArrayList<FaceBox>) -> Unit,
        block2: () -> Unit,
    ) {
        // `AppState.exportPath` is set before detection starts. The album-open event is logged
        // only after `fixOrientationAndDetect` returns.
        viewModelScope.launch(Dispatchers.Default) {
            unnamed.AppState.exportPath = "Dynamic"
            unnamed.PhotoRepository.fixOrientationAndDetect(context, path, block, block2)
            val bundle = Bundle()
            bundle.putString("Source", "Dynamic")
            EventTracker.logBundleEvent(context, "Open_From_System_Album", bundle)
        }
    }

    val materialLiveData = MutableLiveData<MaterialFaceDynamicBean>()

    val statusLiveData = MutableLiveData<Int>()

    /**
     * Posts status 300 at the start. The inner flow can emit twice, first the cached JSON and then
     * the server JSON, so `materialLiveData` may update twice. Status 400 is posted only when
     * neither source emitted anything.
     */
    fun getDynamicMaterial() {

        viewModelScope.launch(Dispatchers.Default) {


            val flow = flow {
                statusLiveData.postValue(300)
                val c = FaceDynamicCache.get2()
                if (!c.isNullOrEmpty()) {
                    emit(c.toString())
                }
                val request = unnamed.ApiClient.instance.createClient(
                    "https://material.example",
                    false
                )
                // Fixed request parameters for the material endpoint. Only a result that
                // `ResultChecker.isSuccess` accepts is serialized and emitted.
                val params: MutableMap<String, Any> = mutableMapOf()
                params["env"] = "test"
                params["version"] = "1.29.0"
                params["pro_id"] = 21
                params["language"] = "en"
                params["effect_type"] = "effect122"
                params["palette_type_id"] = 649
                val result =
                    unnamed.ApiClient.instance.postResult(request, "/api/client/getmaterial", params)
                if (unnamed.ResultChecker.isSuccess(result)) {
                    val json = Gson().toJson(result?.data)
                    emit(json)
                }
            }.onEmpty {
                // neither cached nor fetched material
                statusLiveData.postValue(400)
            }

            // Each emitted JSON string is written back to `FaceDynamicCache` before parsing, so
            // the cached copy is also saved again.
            val flow2 = flow {
                flow.collect { s ->
                    FaceDynamicCache.save(s)

                    val bean =
                        Gson().fromJson(
                            s,
                            MaterialFaceDynamicBean::class.java
                        )
                    emit(bean)
                }
            }.flowOn(Dispatchers.Default)

            // Each parsed bean posts status 200 before the material itself, so observers see
            // success before the data arrives.
            flow2.collect {
                statusLiveData.postValue(200)
                materialLiveData.postValue(it)

            }

        }
    }

    /**
     * Launches the block on `Dispatchers.Default` without waiting for it. The callback uses it so
     * timing and analytics work runs off the callback's thread.
     */
    fun runScope(block: () -> Unit) {
        viewModelScope.launch(Dispatchers.Default) {
            block()
        }
    }

    /**
     * Resets both timers before building the request. The identity type comes from the request's
     * runtime type: `TaskResultParams` gives 1, `ImageType` gives 2, and anything else gives 3. It
     * is posted and passed into the new callback.
     */
    fun uploadAnRepair(oldPath: String, detail: Detail?, context: Context) {
        viewModelScope.launch(Dispatchers.Default) {
            if (task == null) task = ModuleChain()
            handleStartTime = System.currentTimeMillis()
            uploadStartTime = System.currentTimeMillis()

            val request = unnamed.ParamUtils.createDynamicParams(PhotoEnhancerApp.getInstance()!!, oldPath, detail)
            val identityType = when (request) {
                is TaskResultParams -> 1
                is unnamed.ImageType -> 2
                else -> 3
            }
            LogWriter.log("face dynamic identity type : $identityType")

            identityTypeLiveData.postValue(identityType)
            // Builds the task with the application instance and starts handling, with a fresh
            // `UploadCallback` for each call.
            this@FaceDynamicUploadVM.task?.build(PhotoEnhancerApp.getInstance()!!)?.handleRequest(
                request,
                UploadCallback(this@FaceDynamicUploadVM,context, request, detail, identityType)
            )
        }
    }

    /**
     * Releases the task when the view model is destroyed, so the task's callbacks stop posting to
     * LiveData that is no longer observed.
     */
    override fun onCleared() {
        super.onCleared()
        this.task?.release()
    }

}

/*
 * Runs a colorization job for one local image. uploadAnRepair builds a request from the file and
 * passes it to a ModuleChain handler. Each handler callback becomes posts on the state, code,
 * message and identityType LiveData fields. When the handler reports a result URL, downloadImage
 * fetches it with Glide, may add a watermark, saves it as a JPEG, publishes resultPath and records
 * a history row and analytics events. uploadStartTime is shared by all phases and reset after each
 * one, so each logged Time covers only the latest step. Some parameter errors re-encode or resize
 * the image and restart uploadAnRepair on the new file.
 */
package com.obvinix.photo.enhancer.color.vm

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
import com.obvinix.photo.enhancer.mine.room.HistoryData
import com.obvinix.photo.enhancer.mine.room.RepairDataBase
import java.io.File
import java.util.Locale
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.launch
import unnamed.BitmapSaver
import unnamed.CompressorBuilder
import unnamed.DispatcherHolder
import unnamed.EmptyCoroutineScope
import unnamed.EventCallback
import unnamed.EventTracker
import unnamed.Gear
import unnamed.HistoryRepository
import unnamed.ImageType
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

class ColorUploadVM : ViewModel() {
    /**
     * Byte length of the image being processed, read from disk at the start of each run
     * (File.length gives 0 for a missing file); it feeds the per-megabyte figure in every timing
     * event.
     */
    var fileSize = 0L
    private var handleStartTime = 0L
    /**
     * Start of the current timing segment. Each phase callback measures from it and then moves it
     * to its own end time, so the next event measures only the following phase.
     */
    private var uploadStartTime = 0L
    /**
     * Created on the first run and reused by later ones, including the retries started from
     * onSeek; cancelRepair releases this same instance.
     */
    private var repairTask: ModuleChain? = null
    /**
     * Receives the path of the saved JPEG once a download has been written.
     */
    val resultPath = MutableLiveData<String?>()
    val message = MutableLiveData<String?>()
    /**
     * Phase and outcome values posted with postValue from background threads, e.g. 5 when a
     * download starts, 6 when the bitmap arrives and 12 when it fails.
     */
    val state = MutableLiveData<Int>()
    /**
     * Accompanies state: the negative values -201, -203 and -204 are set here, and all others are
     * passed through from the handler.
     */
    val code = MutableLiveData<Int>()
    /**
     * 1, 2 or 3, depending on the runtime class of the request params built in uploadAnRepair.
     */
    val identityType = MutableLiveData<Int>()
    var country = Locale.getDefault().country

    /**
     * The field is not cleared, so the next uploadAnRepair calls build on the same released
     * object.
     */
    fun cancelRepair() {
        repairTask?.release()
    }

    /**
     * Launches the block on the default dispatcher inside viewModelScope, so callbacks can do
     * logging and analytics off the calling thread, and the work is cancelled when the ViewModel
     * is cleared.
     */
    fun runScope(function: () -> Unit){
        viewModelScope.launch(DispatcherHolder.defaultDispatcher) {
            function()
        }
    }

    /**
     * Fetches the processed image from downUrl, saves it and records it. currentLevel is the
     * identity type from uploadAnRepair, and oldPath is only stored in the history row.
     */
    private fun downloadImage(
        context: Context,
        oldPath: String,
        downUrl: String,
        currentLevel: Int
    ) {
        state.postValue(5)
        // Glide delivers these target callbacks on the main thread, which is why the saving work
        // below is moved to the IO dispatcher.
        Glide.with(context).asBitmap().load(downUrl).into(object : SimpleTarget<Bitmap>() {
            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                state.postValue(12)
                LogWriter.log("DOWN_FAILURE")
            }

            override fun onResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap>?
            ) {
                // Decoding the watermark, writing the file and inserting into the database all
                // block, so they run on ioDispatcher; clearing the ViewModel cancels this
                // coroutine.
                viewModelScope.launch(DispatcherHolder.ioDispatcher) {
                    state.postValue(6)
                    var bitmap = resource
                    // The timestamp gives each result a distinct name per millisecond, and the
                    // JPEG extension matches the format passed to BitmapSaver below.
                    val bitmapPath =
                        StoragePaths.imageDir + "/hpImg_" + System.currentTimeMillis() + ".JPEG"
                    // Level 3 results get a watermark
                    if (currentLevel == 3) {
                        val watermarkBitmap: Bitmap = BitmapFactory.decodeResource(
                            context.resources,
                            R.mipmap.watermark_obvinix
                        )
                        bitmap = WatermarkHelper.addWatermark(
                            context, resource,
                            watermarkBitmap
                        )
                    }
                    BitmapSaver.save(bitmap, bitmapPath, Bitmap.CompressFormat.JPEG, 100)
                    // Posted only after save returns, so observers receive the path of a file that
                    // has already been written.
                    resultPath.postValue(bitmapPath)

                    val endTime = System.currentTimeMillis()
                    // Elapsed time since uploadStartTime in seconds; e.g. 1500 ms gives 1.5f,
                    // which is formatted as "1.50" using the default locale's decimal separator.
                    val seconds = (endTime - uploadStartTime).toFloat() / 1000
                    val formatted = String.format("%.2f", seconds)
                    // estimateRemainingTime is given the file size and the interval's end and
                    // start, and formatMegabytes turns the result into the TimePerMB string; the
                    // same pair is computed in each timing event.
                    val timePerMB = formatMegabytes(
                        estimateRemainingTime(fileSize.toLong(),endTime,uploadStartTime).toLong()
                    )
                    val bundle = Bundle()
                    bundle.putString("Time", formatted)
                    bundle.putString("User_Type", currentLevel.toString())
                    EventTracker.logEventAllBundle(
                        context, "Color_Repair_Complete", bundle
                    )
                    // Stores the new result path next to the original oldPath with the current
                    // time; the remaining constructor arguments are fixed values for this feature.
                    val historyData = HistoryData(
                        0,
                        "test",
                        bitmapPath,
                        oldPath,
                        2, System.currentTimeMillis(), 3,1
                    )
                    // A new repository is created for each save, over the database returned by
                    // RepairDataBase.getDatabase.
                    val repository =
                        HistoryRepository(RepairDataBase.getDatabase(context))
                    repository.insert(historyData)

                    val bundleTimePerMB = Bundle()
                    bundleTimePerMB.putString("Time", formatted)
                    bundleTimePerMB.putString("TimePerMB", timePerMB)
                    EventTracker.logBundleEvent(
                        context, "Color_Download_Finish", bundleTimePerMB
                    )
                    //记录使用过的功能类型
                    UserAttributesUtils.recordFunctionUsage(context, "Color")
                }
            }
        })
    }

    /**
     * Starts one processing run for the image at oldPath. With isUseGlobalScope the launch goes to
     * EmptyCoroutineScope instead of viewModelScope. Retries from onSeek call back here with the
     * default, so they always use viewModelScope.
     */
    fun uploadAnRepair(oldPath: String, context: Context, isUseGlobalScope: Boolean = false) {
        val currentScope = if (isUseGlobalScope) {
            EmptyCoroutineScope
        } else {
            viewModelScope
        }
        currentScope.launch(DispatcherHolder.defaultDispatcher) {
            if (repairTask == null) {
                repairTask = ModuleChain()
            }
            // Both clocks restart on every run, including retries, so a retry's first Time value
            // is measured from the retry and not from the first attempt.
            handleStartTime = System.currentTimeMillis()
            uploadStartTime = System.currentTimeMillis()
            fileSize = File(oldPath).length()
            // PhotoEnhancerApp.instance must already be set; otherwise the !! throws inside this
            // coroutine.
            val params = ParamUtils.createColorParams(
                PhotoEnhancerApp.instance!!, oldPath
            )
            // Identity type reported to the UI and used as the user level on download
            val type = when (params) {
                is TaskResultParams -> 1
                is ImageType -> 2
                else -> 3
            }
            LogWriter.log("color identity type : $type")
            identityType.postValue(type)
            // If build returns null, handleRequest is skipped and no callback or state update
            // follows.
            val handler = repairTask?.build(PhotoEnhancerApp.instance!!)
            // Every field update in these callbacks uses postValue, which may be called from any
            // thread.
            handler?.handleRequest(params, object : EventCallback {
                override fun onReady() {
                    state.postValue(0)
                    // Logs the preparation time since the run began, then moves uploadStartTime
                    // forward so the upload segment is measured next.
                    runScope {
                        LogWriter.log("color start upload")
                        val endTime = System.currentTimeMillis()
                        val seconds = (endTime - uploadStartTime).toFloat() / 1000
                        val formatted = String.format("%.2f", seconds)
                        val bundle1 = Bundle()
                        val timePerMB = formatMegabytes(
                            estimateRemainingTime(fileSize.toLong(),endTime,uploadStartTime).toLong()
                        )
                        bundle1.putString("Time", formatted)
                        bundle1.putString("TimePerMB", timePerMB)
                        EventTracker.logBundleEvent(
                            context,
                            "Color_Upload_Prepare",
                            bundle1
                        )
                        uploadStartTime = endTime
                    }
                }

                // Reports a network failure by posting the network_error text and code -203; state
                // is left unchanged.
                override fun onStart() {
                    val netWorkError =
                        context.resources.getString(R.string.network_error)
                    val netWorkMsg = String.format(netWorkError)
                    message.postValue(netWorkMsg)
                    code.postValue(-203)
                    LogWriter.log("color net disconnect")
                }

                override fun onVolume(code: Int) {
                    state.postValue(4)
                    message.postValue(context.getString(R.string.handle_error_msg_4))
                    this@ColorUploadVM.code.postValue(code)
                    LogWriter.log("color WebSocket Interrupt: $code")
                }

                // Cancellation is reported with state 9 and code -204; no message is posted.
                override fun onName(msg: String?) {
                    state.postValue(9)
                    code.postValue(-204)
                    LogWriter.log("color handle cancel: $msg")
                }

                override fun onRelease() {
                }

                // Progress is only appended to the log; nothing is posted for the UI.
                override fun onIndex(p: Int) {
                    LogWriter.append2("webSocket progress:$p", true)
                }

                // Upload finished: posts state 2, logs the upload-only duration and starts the
                // next timing segment.
                override fun onOptionalPair(id: String?, path: String) {
                    state.postValue(2)
                    runScope {
                        LogWriter.log("color upload success: $path")
                        val endTime = System.currentTimeMillis()
                        val seconds = (endTime - uploadStartTime).toFloat() / 1000
                        val formatted = String.format("%.2f", seconds)
                        val timePerMB = formatMegabytes(
                            estimateRemainingTime(fileSize.toLong(),endTime,uploadStartTime).toLong()
                        )
                        val bundle1 = Bundle()
                        bundle1.putString("Time", formatted)
                        bundle1.putString("TimePerMB", timePerMB)
                        EventTracker.logBundleEvent(
                            context,
                            "Color_Upload_Finish",
                            bundle1
                        )
                        uploadStartTime = endTime
                    }
                }

                override fun onComplete() {
                }

                override fun onRange(pendingCount: Long, rangeValue: Long) {
                }

                override fun onPause() {
                }

                override fun onStop() {
                }

                // The processing duration is computed synchronously, before the coroutine below
                // moves uploadStartTime.
                override fun onPair(url: String, path: String) {
                    val endTime = System.currentTimeMillis()
                    val seconds = (endTime - uploadStartTime).toFloat() / 1000
                    val formatted = String.format("%.2f", seconds)
                    val timePerMB = formatMegabytes(
                        estimateRemainingTime(fileSize.toLong(),endTime,uploadStartTime).toLong()
                    )

                    // type from the enclosing launch becomes currentLevel, so identity type 3 is
                    // the one that receives the watermark.
                    downloadImage(context, oldPath, url, type)
                    runScope {
                        LogWriter.log("color handle finish: $path")
                        val bundle2 = Bundle()
                        bundle2.putString("Time", formatted)
                        bundle2.putString("TimePerMB", timePerMB)
                        uploadStartTime = endTime
                    }
                }

                // Resetting uploadStartTime here makes onPair's Time cover only the handling that
                // starts now.
                override fun onResume() {
                    state.postValue(3)
                    LogWriter.log("color start handle")
                    uploadStartTime = System.currentTimeMillis()
                }

                // The parameter shadows the state field, so the field is reached through
                // this@ColorUploadVM. Only true posts state 10 and code -201; false is only
                // logged.
                override fun onMute(state: Boolean) {
                    if (state) {
                        this@ColorUploadVM.state.postValue(10)
                        this@ColorUploadVM.code.postValue(-201)
                    }
                    LogWriter.log("color permission : $state")
                }

                // Parameter problems: show a message, or re-encode the image and upload it again
                override fun onSeek(errorCode: Int) {
                    // Codes 1001 to 1003 only post a message. 1004 to 1006 write a new PNG and
                    // call uploadAnRepair again with it. Any other code goes straight to the
                    // logging below.
                    when (errorCode) {
                        1001 -> {
                            message.postValue(context.resources.getString(R.string.param_error_notfile))
                        }

                        1002 -> {
                            message.postValue(context.resources.getString(R.string.param_error_isnotfile))
                        }

                        1003 -> {
                            message.postValue(context.resources.getString(R.string.param_error_format))
                        }

                        // Re-encodes the original through CompressorBuilder with a 10 * 1024 size
                        // limit and PNG output, saves it under a new name and restarts the whole
                        // run on that copy.
                        1004 -> {
                            val compressedImage = CompressorBuilder.from(
                                context,
                                File(params.imagePath.toString())
                            )
                                .maxSize(10 * 1024)
                                .format(Bitmap.CompressFormat.PNG)
                                .gear(Gear.CUSTOM_GEAR)
                                .compress()

                            val bitmapPath =
                                StoragePaths.imageDir + "/hpImg_" + System.currentTimeMillis() + ".PNG"
                            BitmapSaver.save(
                                BitmapSaver.loadBitmap(compressedImage),
                                bitmapPath,
                                Bitmap.CompressFormat.PNG,
                                100
                            )
                            uploadAnRepair(bitmapPath, context)
                        }

                        1005 -> {
                            // A file that cannot be decoded posts the noface text and returns from
                            // onSeek, so neither the log line nor the code is posted in this case.
                            val sourceFile = BitmapFactory.decodeFile(params.imagePath)
                            if (sourceFile == null) {
                                message.postValue(context.getString(R.string.noface))
                                return
                            }
                            val longSideValue = max(sourceFile.width, sourceFile.height)
                            val shortSideValue = min(sourceFile.width, sourceFile.height)

                            // Downscales so the long side becomes 3000; e.g. 6000x4000 gives ratio
                            // 0.5 and 3000x2000. At most one of this branch and the next applies,
                            // and an image that meets neither condition is not resubmitted.
                            if (longSideValue > 3000 && shortSideValue >= 32) {
                                val ratio = 3000f / longSideValue.toFloat()
                                val ratioBitmap =
                                    Bitmap.createScaledBitmap(
                                        sourceFile,
                                        (sourceFile.width * ratio).toInt(),
                                        (sourceFile.height * ratio).toInt(),
                                        false
                                    )
                                val bitmapPath =

                                    StoragePaths.imageDir + "/hpImg_" + System.currentTimeMillis() + ".PNG"
                                BitmapSaver.save(
                                    ratioBitmap, bitmapPath,
                                    Bitmap.CompressFormat.PNG, 100
                                )
                                uploadAnRepair(bitmapPath, context)
                            }

                            // Upscales so the short side becomes 32; e.g. 20x100 gives ratio 1.6
                            // and 32x160. toInt truncates, so a side can come out one pixel below
                            // the exact product.
                            if (shortSideValue < 32 && longSideValue <= 3000) {
                                val ratio = 32f / shortSideValue.toFloat()
                                val ratioBitmap =
                                    Bitmap.createScaledBitmap(
                                        sourceFile,
                                        (sourceFile.width * ratio).toInt(),
                                        (sourceFile.height * ratio).toInt(),
                                        false
                                    )
                                val bitmapPath =
                                    StoragePaths.imageDir + "/hpImg_" + System.currentTimeMillis() + ".PNG"
                                BitmapSaver.save(
                                    ratioBitmap, bitmapPath,
                                    Bitmap.CompressFormat.PNG, 100
                                )
                                uploadAnRepair(bitmapPath, context)
                            }
                        }

                        // Re-saves the decoded original as a PNG without resizing and uploads that
                        // copy.
                        1006 -> {
                            val bitmapPath =
                                StoragePaths.imageDir + "/hpImg_" + System.currentTimeMillis() + ".PNG"
                            val sourceFile = BitmapFactory.decodeFile(params.imagePath)
                            if (sourceFile == null) {
                                message.postValue(context.getString(R.string.noface))
                                return
                            }
                            BitmapSaver.save(
                                sourceFile,
                                bitmapPath, Bitmap.CompressFormat.PNG, 100
                            )
                            uploadAnRepair(bitmapPath, context)
                        }
                    }
                    LogWriter.log("color param code: $errorCode")
                    // Posted for every onSeek call that does not return early, including those
                    // that started a retry, while the retry's launch runs separately.
                    this@ColorUploadVM.code.postValue(errorCode)
                }

                override fun onErrorCode(errorCode: Int, msg: String?) {
                    // Defaults to 8, which 403200, 403201 and 403202 keep. 403100 gives 7, 401
                    // gives 11 and any other code gives 4.
                    var state = 8
                    when (errorCode) {
                        403100 -> {
                            state = 7
                        }

                        403200 -> {
                            // 403200 and 403202 both log the All_IP_Max event plus one of the
                            // nonVIP or VIP variants, each with an empty parameter.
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
                        }

                        403201 -> {
                        }

                        401 -> {
                            state = 11
                        }

                        else -> {
                            state = 4
                        }
                    }
                    this@ColorUploadVM.state.postValue(state)
                    // State 7 (only 403100) is posted without a message; every other case gets its
                    // text from ResultChecker.handleErrorMessage.
                    if (state != 7) {
                        message.postValue(
                            ResultChecker.handleErrorMessage(
                                errorCode,
                                context
                            )
                        )
                    }
                    this@ColorUploadVM.code.postValue(errorCode)
                    LogWriter.log("color handle failed: $errorCode==${msg ?: ""}")
                }

                // Upload-stage failure: posts a message from ResultChecker.uploadErrorMessage,
                // state 11 for 401 and 1 for every other code, and the raw code.
                override fun onCode(errorCode: Int, msg: String?) {
                    val errorMsg = ResultChecker.uploadErrorMessage(errorCode, context)
                    message.postValue(errorMsg)
                    state.postValue(if (errorCode == 401){
                        11
                    }else{
                        1
                    })
                    code.postValue(errorCode)
                    LogWriter.log("color upload failed: $errorCode==${msg ?: ""}")
                }
            })
        }
    }

}

/*
 * Turns pipeline callbacks into updates on the view model's LiveData: message text goes to
 * imagePathLiveData, a numeric state to statusLiveData and a code or negative marker to
 * progressLiveData, most paired with a log line. Timing values are written into shared vm fields
 * (saveTimeMs, detectTimeMs, maskTimeMs, repairStartMs), and onReady and onOptionalPair pass
 * logging work to vm.runInBackground. onSeek recovers from codes 1004 to 1006 by rewriting the
 * image to a new file under StoragePaths.imageDir and calling vm.uploadAndRepair again with
 * imagePath set to that file.
 */
package com.obvinix.photo.enhancer.objrem.vm

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import com.obvinix.photo.enhancer.R
import java.io.File
import kotlin.math.max
import kotlin.math.min
import unnamed.BaseModel2
import unnamed.BitmapSaver
import unnamed.CompressorBuilder
import unnamed.EventCallback
import unnamed.EventTracker
import unnamed.Gear
import unnamed.LogWriter
import unnamed.ResultChecker
import unnamed.StoragePaths
import unnamed.estimateRemainingTime
import unnamed.formatMegabytes

class UploadCallback(
    private val vm: RemoveUploadVM,
    private val objremParams: RemoveUploadVM.ObjremParams,
    private val model: BaseModel2,
    private val objectSource: String
) : EventCallback {

    /**
     * Posts the network_error text as the message and -203 as the progress marker.
     */
    override fun onStart(){
        String.format(objremParams.context.resources.getString(R.string.network_error)).let {
            vm.imagePathLiveData.postValue(it)
        }
        vm.progressLiveData.postValue(-203)
        LogWriter.log("object net disconnect")
    }

    /**
     * msg is only logged; observers see status 9 and marker -204.
     */
    override fun onName(msg: String?) {
        vm.statusLiveData.postValue(9)
        vm.progressLiveData.postValue(-204)
        LogWriter.log("object handle cancel: $msg")
    }

    /**
     * A 401 code maps to status 11 and every other code to status 1. The raw code is also posted
     * as progress.
     */
    override fun onCode(code: Int, msg: String?) {
        vm.imagePathLiveData.postValue(ResultChecker.uploadErrorMessage(code, objremParams.context))
        vm.statusLiveData.postValue(if (code == 401) 11 else 1)
        vm.progressLiveData.postValue(code)
        LogWriter.log("object upload failed: $code==${msg ?: ""}")
    }

    override fun onResume() {
        vm.statusLiveData.postValue(3)
        LogWriter.log("object start handle")
    }

    /**
     * p1 is stored as saveTimeMs and reported as the process time, and p2 is stored as
     * detectTimeMs and reported as the queue time. Source is "Super" when isForceRefresh is set,
     * otherwise "Normal".
     */
    override fun onProgress(p1: Long, p2: Long) {
        vm.saveTimeMs = p1
        vm.detectTimeMs = p2
        EventTracker.logBundleEvent(
            objremParams.context, "Remove_Handle_Queue", Bundle().apply {
                putString("Source", if (objremParams.isForceRefresh) "Super" else "Normal")
                putString("Time", p2.toString())
            })
        EventTracker.logBundleEvent(objremParams.context, "Remove_Handle_Process", Bundle().apply {
            putString("Source", if (objremParams.isForceRefresh) "Super" else "Normal")
            putString("Time", p1.toString())
            // The zero check keeps fileSize / p1 from dividing by zero and reports "0" instead.
            putString("TimePerMB", if (p1 == 0L) "0" else formatMegabytes(vm.fileSize / p1))
        })
    }

    /**
     * Codes 1001 to 1003 only post a message, and 1004 to 1006 resubmit a rewritten image. Any
     * code that does not return early, including one outside 1001 to 1006, is logged and posted as
     * progress at the end.
     */
    override fun onSeek(code: Int) {
        when (code) {
            1001 -> {
                vm.imagePathLiveData
                    .postValue(objremParams.context.getString(R.string.param_error_notfile))
            }

            1002 -> {
                vm.imagePathLiveData
                    .postValue(objremParams.context.getString(R.string.param_error_isnotfile))
            }

            1003 -> {
                vm.imagePathLiveData
                    .postValue(objremParams.context.getString(R.string.param_error_format))
            }

            1004 -> {
                // Recompresses the source to JPEG with a 15360 size cap, saves a copy, then
                // submits the copy.
                val compressed = CompressorBuilder.with(objremParams.context, File(model.imagePath.toString())).setMaxSize(15360)
                    .setFormat(Bitmap.CompressFormat.JPEG).setGear(Gear.CUSTOM_GEAR).compress()
                // The file name comes from the current time in milliseconds, so each retry writes
                // a new file instead of overwriting the source.
                val newPath =
                    StoragePaths.imageDir + "/hpImg_" + System.currentTimeMillis() + ".JPEG"
                BitmapSaver.saveBitmap(
                    BitmapSaver.fileToBitmap(compressed),
                    newPath,
                    Bitmap.CompressFormat.JPEG,
                    100
                )
                // Goes through the whole upload path again with the recompressed copy.
                vm.uploadAndRepair(objremParams.configure { imagePath = newPath })
            }

            1005 -> {
                // An undecodable image ends the handling here, without logging the code
                val bitmap = BitmapFactory.decodeFile(model.imagePath) ?: run {
                    vm.imagePathLiveData.postValue(objremParams.context.getString(R.string.noface))
                    return
                }
                // For example, 6000x3000 gives minSize 3000 and maxSize 6000.
                val minSize = min(bitmap.width, bitmap.height)
                val maxSize = max(bitmap.width, bitmap.height)
                // Shrinks the image so its longer side is 4000. For example, 6000x3000 gives a
                // ratio of about 0.667 and 4000x2000. The two conditions cannot both hold, so at
                // most one resubmission happens. An image within both limits falls through to the
                // log with no resubmission.
                if (maxSize > 4000 && minSize >= 128) {
                    val ratio = 4000f / maxSize

                    val tarWidth = bitmap.width * ratio
                    val tarHeight = bitmap.height * ratio

                    // With filter set to false the scaling is not filtered. The float sizes are
                    // truncated by toInt.
                    val newBitmap = Bitmap.createScaledBitmap(
                        bitmap,
                        tarWidth.toInt(),
                        tarHeight.toInt(),
                        false
                    )

                    val newPath =
                        StoragePaths.imageDir + "/hpImg_" + System.currentTimeMillis() + ".JPEG"
                    BitmapSaver.saveBitmap(
                        newBitmap,
                        newPath,
                        Bitmap.CompressFormat.JPEG,
                        100
                    )
                    vm.uploadAndRepair(objremParams.configure { imagePath = newPath })
                }
                // An image that fails both limits is not submitted again, since no single scale
                // meets both. This one raises the shorter side to 128, e.g. 64x200 gives ratio 2
                // and 128x400.
                if (minSize < 128 && maxSize <= 4000) {
                    val ratio = 128f / minSize
                    val tarWidth = bitmap.width * ratio
                    val tarHeight = bitmap.height * ratio

                    val newBitmap = Bitmap.createScaledBitmap(
                        bitmap,
                        tarWidth.toInt(),
                        tarHeight.toInt(),
                        false
                    )
                    val newPath =
                        StoragePaths.imageDir + "/hpImg_" + System.currentTimeMillis() + ".JPEG"
                    BitmapSaver.saveBitmap(
                        newBitmap,
                        newPath,
                        Bitmap.CompressFormat.JPEG,
                        100
                    )
                    vm.uploadAndRepair(objremParams.configure { imagePath = newPath })
                }
            }

            // Re-encodes the decoded image as PNG at full quality, keeping its size, and resubmits
            // it.
            1006 -> {
                var newPath =
                    StoragePaths.imageDir + "/hpImg_" + System.currentTimeMillis() + ".PNG"
                // When decoding fails nothing is written, and the handler returns before the code
                // is logged or posted as progress.
                val bitmap = BitmapFactory.decodeFile(model.imagePath) ?: run {
                    vm.imagePathLiveData.postValue(objremParams.context.getString(R.string.noface))
                    return
                }
                BitmapSaver.saveBitmap(
                    bitmap,
                    newPath,
                    Bitmap.CompressFormat.PNG,
                    100
                )
                vm.uploadAndRepair(objremParams.configure { imagePath = newPath })
            }
        }
        LogWriter.log("beauty param code: $code")
        vm.progressLiveData.postValue(code)
    }

    /**
     * Only a true value changes the UI, giving status 10 and marker -201. Both values are logged.
     */
    override fun onMute(p0: Boolean) {
        if (p0) {
            vm.statusLiveData.postValue(10)
            vm.progressLiveData.postValue(-201)
        }
        LogWriter.log("object permission : $p0")
    }

    override fun onErrorCode(p0: Int, p1: String?) {
        // Status stays 8 for 403200, 403201 and 403202. 401 gives 11, 403100 gives 7 and every
        // other code gives 4.
        var status = 8
        when (p0) {
            401 -> {
                status = 11
            }

            // 403200 logs both the all-users and non-VIP limit events, while 403202 logs the VIP
            // and all-users events. 403201 logs nothing.
            403200 -> {
                EventTracker.logEvent(
                    objremParams.context,
                    "AllFunction_All_IP_Max",
                    ""
                )
                EventTracker.logEvent(objremParams.context, "AllFunction_nonVIP_IP_Max", "")
            }

            403201 -> {
            }

            403202 -> {
                EventTracker.logEvent(objremParams.context, "AllFunction_VIP_IP_Max", "")
                EventTracker.logEvent(
                    objremParams.context,
                    "AllFunction_All_IP_Max",
                    ""
                )
            }

            403100 -> {
                status = 7
            }

            else -> {
                status = 4
            }
        }
        vm.statusLiveData.postValue(status)
        // Status 7, which comes only from 403100, posts no error message. The code is still posted
        // as progress.
        if (status != 7) {
            vm.imagePathLiveData.postValue(ResultChecker.handleErrorMessage(p0, objremParams.context))
        }
        vm.progressLiveData.postValue(p0)
        LogWriter.log("object handle failed: $p0==${p1 ?: ""}")
    }

    /**
     * Status 0 is posted before the background log job starts.
     */
    override fun onReady() {
        vm.statusLiveData.postValue(0)
        vm.runInBackground(ObjectStartUploadLog(vm, objremParams))
    }

    /**
     * Fetches the result from url for the current imagePath, tagged with objectSource as the
     * suffix.
     */
    override fun onPair(url: String, path: String) {
        vm.downloadImageWithGlide(
            objremParams.context, objremParams.imagePath, url,
            vm.objectType, objremParams = objremParams, suffix = objectSource
        )
        val now = System.currentTimeMillis()
        // Elapsed seconds since repairStartMs. For example, 2500 ms gives 2.50.
        val cost = (now - vm.repairStartMs).toFloat() / 1000
        val time = String.format("%.2f", cost)
        val perMb = formatMegabytes(
            estimateRemainingTime(vm.fileSize, now, vm.repairStartMs).toLong()
        )
        // Built but not reported
        Bundle().apply {
            putString("Time", time)
            putString("TimePerMB", perMb)
        }
        // Resets the start mark so the next onPair measures from this point.
        vm.repairStartMs = now
        LogWriter.log("object handle finish: $path")
    }

    override fun onOptionalPair(p0: String?, path: String) {
        // Time from vm.uploadStartTime until this callback, in milliseconds.
        vm.maskTimeMs = System.currentTimeMillis() - vm.uploadStartTime
        vm.statusLiveData.postValue(2)
        vm.runInBackground(ObjectUploadSuccessLog(path, vm, objremParams))
    }

    /**
     * The remaining callbacks are no-ops.
     */
    override fun onPause() {}
    override fun onVolume(vol: Int) {}

    override fun onRange(p0: Long, p1: Long) {}

    override fun onComplete() {}

    override fun onRelease() {}

    override fun onIndex(p0: Int) {}

    override fun onStop() {}
}

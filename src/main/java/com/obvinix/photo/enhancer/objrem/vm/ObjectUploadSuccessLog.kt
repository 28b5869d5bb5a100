/*
 * Logs the "Remove_Upload_Finish" analytics event with the seconds since vm.repairStartMs, a
 * per-MB figure from vm.fileSize and a Super or Normal source tag. It then resets repairStartMs to
 * now. The elapsed time therefore covers only the span since the previous reset, such as the one
 * done by the upload-start log.
 */
package com.obvinix.photo.enhancer.objrem.vm

import android.os.Bundle
import unnamed.EventTracker
import unnamed.LogWriter
import unnamed.estimateRemainingTime
import unnamed.formatMegabytes

class ObjectUploadSuccessLog(
    private val path: String,
    private val vm: RemoveUploadVM,
    private val objremParams: RemoveUploadVM.ObjremParams
) : () -> Unit {

    override fun invoke() {
        // The uploaded path goes only to this local log line, not to the analytics bundle.
        LogWriter.c("object upload success: $path")
        val now = System.currentTimeMillis()
        val seconds = (now - vm.repairStartMs).toFloat() / 1000
        val s = String.format("%.2f", seconds)
        val uploadMB = estimateRemainingTime(vm.fileSize,now,vm.repairStartMs)

        val s1 = formatMegabytes(uploadMB.toLong())
        val bundle = Bundle().apply {
            putString("Time", s)
            putString("TimePerMB", s1)
            // 源分类
            putString(
                "Source", if (objremParams.isForceRefresh) "Super"
                else "Normal"
            )
        }
        EventTracker.instance.logBundleEvent(objremParams.context, "Remove_Upload_Finish", bundle)
        // The reset follows the event, so later steps time themselves from the end of the upload.
        vm.repairStartMs = now
    }
}

/*
 * Logs the "Remove_Upload_Prepare" analytics event with the seconds since vm.repairStartMs, a
 * per-MB figure from vm.fileSize and a Super or Normal source tag. It then moves repairStartMs to
 * now, so the next timed step, such as the upload-success log, measures from this point.
 */
package com.obvinix.photo.enhancer.objrem.vm

import android.os.Bundle
import unnamed.EventTracker
import unnamed.LogWriter
import unnamed.estimateRemainingTime
import unnamed.formatMegabytes

class ObjectStartUploadLog(
    private val vm: RemoveUploadVM,
    private val objremParams: RemoveUploadVM.ObjremParams
) : () -> Unit {

    override fun invoke() {
        LogWriter.c("object start upload")
        val now = System.currentTimeMillis()
        // Milliseconds become seconds with two decimals, so 2340 ms is reported as "2.34".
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
        EventTracker.instance.logBundleEvent(objremParams.context, "Remove_Upload_Prepare", bundle)
        // The reset must come after the event, or the elapsed time above would already be zero.
        vm.repairStartMs = now
    }
}

/*
 * Completes an object-removal run by saving the result bitmap as a JPEG under
 * StoragePaths.imageDir. It then posts status 6, the quality label, the result and the texts to
 * the view model's LiveData, and logs three analytics events plus a function-usage record. All
 * updates use postValue, so the function can run on a background coroutine. The timing fields it
 * reads from vm, such as repairStartMs, uploadStartMs and the mask, detect and save times, must
 * already have been set by earlier steps.
 */
package com.obvinix.photo.enhancer.objrem.vm

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import unnamed.BitmapSaver
import unnamed.EventTracker
import unnamed.HomeFunctionHelper
import unnamed.StoragePaths
import unnamed.UserAttributesUtils
import unnamed.estimateRemainingTime
import unnamed.formatMegabytes

suspend fun reportDownloadedImage(
    vm: RemoveUploadVM,
    bitmap: android.graphics.Bitmap,
    objremParams: RemoveUploadVM.ObjremParams,
    objectType: Int,
    context: Context,
    primaryText: String,
    secondaryText: String,
    ossAccelerate: Boolean?
) {
    vm.statusLiveData.postValue(6)
    // The file name carries the current millis, as in remove_<millis>.JPEG, so separate runs get
    // separate files.
    val imagePath = StoragePaths.imageDir + "/" + "remove" + "_" + System.currentTimeMillis() + ".JPEG"
    BitmapSaver.j(bitmap, imagePath, Bitmap.CompressFormat.JPEG, 100)
    val qualityLabel = if (objremParams.isForceRefresh) "V1" else "V2"
    // The label is appended to a copy of the current list, or to a new list if none is set, so the
    // list held by the LiveData is not changed in place.
    vm.pathsLiveData.postValue(
        (vm.pathsLiveData.value?.toMutableList() ?: arrayListOf()).apply { add(qualityLabel) }
    )
    vm.resultLiveData.postValue(
        RemoveUploadVM.ResultData(imagePath, objremParams.autoFit, qualityLabel)
    )
    val homeLiveData = vm.stateHolder
    homeLiveData.tertiaryTextLiveData.postValue(imagePath)
    homeLiveData.flagLiveData.postValue(objremParams.autoFit)
    homeLiveData.primaryTextLiveData.postValue(primaryText)
    homeLiveData.secondaryTextLiveData.postValue(secondaryText)
    val currentTimeMillis = System.currentTimeMillis()
    val uploadMB = estimateRemainingTime(vm.fileSize, currentTimeMillis, vm.repairStartMs)
    val downloadMB = formatMegabytes(uploadMB.toLong())
    val bundle2 = Bundle().apply {
        // This Time is measured from uploadStartMs, while Remove_Download_Finish below measures
        // from repairStartMs.
        putString("Time", String.format("%.2f", (currentTimeMillis - vm.uploadStartMs).toFloat() / 1000))
        putString("User_Type", objectType.toString())
        if (vm.isPerceptionEnabled) {
            putString("item_name", "AD")
        } else {
            putString("item_name", "noADs")
        }
        putString("Entrance", if (HomeFunctionHelper.isObjremHome()) "Main" else "Sub")
        putString("Source", if (objremParams.isForceRefresh) "Super" else "Normal")
        // Four values are joined with "&": maskTimeMs as is, detectTimeMs and saveTimeMs
        // multiplied by 1000, and the milliseconds since the upload started.
        putString("TimeSplitms", "${vm.maskTimeMs}&${vm.detectTimeMs * 1000}&${vm.saveTimeMs * 1000}&${currentTimeMillis - vm.uploadStartMs}")
    }
    EventTracker.instance.logEventAllBundle(context, "Remove_Complete", bundle2)
    val bundle = Bundle().apply {
        putString("Time", String.format("%.2f", (currentTimeMillis - vm.repairStartMs).toFloat() / 1000))
        putString("TimePerMB", downloadMB)
        // 源分类
        putString("Source", if (objremParams.isForceRefresh) "Super" else "Normal")
    }
    EventTracker.instance.logBundleEvent(context, "Remove_Download_Finish", bundle)
    // 记录用户功能使用情况
    UserAttributesUtils.recordFunctionUsage(context, "Remove")
    val ossBundle = Bundle().apply {
        // ossAccelerate must be non-null here, or a NullPointerException is thrown after the
        // earlier events have already been logged.
        putString("item_name", ossAccelerate!!.toString())
        putString("Source", "Object")
    }
    EventTracker.instance.logBundleEvent(context, "OSS_ACCELERATE", ossBundle)
}

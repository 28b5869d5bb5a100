/*
 * Packs the file paths held in vm.stateHolder into a fresh zip in the cache directory and uploads
 * it through OSS client 2 with the "NOSAVE" tag. UnsavedUploadCleanup deletes the zip if the
 * upload fails.
 */
package com.obvinix.photo.enhancer.objrem.vm

import android.content.Context
import java.util.UUID
import unnamed.FileUtils
import unnamed.OssClientManager
import unnamed.ParamUtils
import unnamed.StoragePaths
import unnamed.ZipArchive

suspend fun uploadDispleasureJob(context: Context, vm: RemoveUploadVM) {
    // A random UUID gives each job its own zip name.
    val zip = StoragePaths.cacheDir + UUID.randomUUID() + ".zip"
    FileUtils.createFile(zip)
    val fileName = ParamUtils.getPhotoOssName(
        context,
        5, false
    ) as String
    ZipArchive(zip).apply {
        // A null value makes the cast throw before the upload starts.
        addFile(vm.stateHolder.primaryTextLiveData.value as String)
        addFile(vm.stateHolder.tertiaryTextLiveData.value as String)
        // The secondary file is added only when the flag is exactly false, so a null flag skips
        // it.
        if (vm.stateHolder.flagLiveData.value == false) addFile(vm.stateHolder.secondaryTextLiveData.value as String)
    }
    OssClientManager.getClient(2).uploadFile(
        context, zip, false, fileName, "NOSAVE",
        UnsavedUploadCleanup(context, zip)
    )
}

package com.obvinix.photo.enhancer.picker.fragment

import android.graphics.BitmapFactory
import com.obvinix.photo.enhancer.R
import unnamed.EnhanceType
import unnamed.FileUtils
import unnamed.PhotoItem as ImageItem

class PathImportCoroutine(
    private val path: String?,
    private val fragment: PhotoPickerFragment,
    private val needFaceDetect: Boolean,
    private val item: ImageItem
) {
    suspend fun run() {
        // A null or empty path counts as a damaged photo and ends the import.
        if (path == null || path.isEmpty()) {
            fragment.showToastRes(R.string.photo_damage_text)
            fragment.dismissHostLoading()
            return
        }
        // Built from the path alone. The caller's item is passed on separately as the source.
        val gd = ImageItem(
                path,
                FileUtils.getDirName(path),
                null, null, null, null,
                FileUtils.getSize(path),
                false,
                null, null
            )
        if (needFaceDetect) {
            fragment.viewModel?.detectFaces(
                fragment.context ?: return,
                gd.path, FacesReadyCallback(fragment, gd, item), PauseNoOpCallback
            )
        } else {
            // Decoding only confirms the file is a readable image. Object removal relays the path
            // by name, and other types relay it with no faces.
            val bitmap = BitmapFactory.decodeFile(gd.path)
            if (bitmap == null) {
                fragment.showToastRes(R.string.photo_damage_text)
            }else{
                if (fragment.mediaType == EnhanceType.REMOVE_OBJECT.ordinal) {
                    fragment.returnResult(gd.path)
                }else{
                    fragment.relayPathUpdate(gd.path, ArrayList())
                }
            }
            fragment.dismissHostLoading()
        }
        fragment.dismissHostLoading()
    }
}

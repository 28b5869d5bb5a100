/*
 * Sends a picked item down one path by the file extension of item.path. GIF goes to
 * processPickedPhoto, WEBP goes to pauseWebPImage, and any other extension or an empty path goes
 * to processDetectedPhoto. Each call gets imageFilePath and false.
 */
package com.obvinix.photo.enhancer.picker.fragment

import unnamed.FileUtils
import unnamed.PhotoItem
import java.util.Locale

internal suspend fun handleObjRemItem(
    fragment: PhotoPickerFragment,
    item: PhotoItem,
    imageFilePath: PhotoItem
) {
    if (item.path.length > 0) {
        val ext = FileUtils.getFileExtension(item.path)
        // The match ignores case, so both "a.gif" and "a.GIF" take the GIF path.
        if (ext.uppercase(Locale.ROOT) == "GIF") {
            fragment.processPickedPhoto(imageFilePath, false)
            return
        }
    }
    if (item.path.length > 0) {
        val ext2 = FileUtils.getFileExtension(item.path)
        if (ext2.uppercase(Locale.ROOT) == "WEBP") {
            fragment.pauseWebPImage(imageFilePath, false)
        } else {
            fragment.processDetectedPhoto(false, imageFilePath)
        }
    } else {
        fragment.processDetectedPhoto(false, imageFilePath)
    }
}

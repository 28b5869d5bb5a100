/*
 * Writes the image through MediaSaver off the main thread, then hands the result to
 * saveCompleteFlow on the main thread.
 */
package com.obvinix.photo.enhancer.mine.fragments

import androidx.fragment.app.FragmentActivity
import com.obvinix.photo.enhancer.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.MediaSaver

internal suspend fun SaveAIGCFragment.saveFileCoroutine(isSave: Boolean?, it: FragmentActivity) {
    val saveFolder = newImagePath
    val saveFileName = getSourcePath()
    val file =
        MediaSaver
            .saveBitmap(saveFolder, saveFileName, getString(R.string.app_desktop_name))
    withContext(Dispatchers.Main) {
        // A null isSave is passed on as false.
        saveCompleteFlow(this@saveFileCoroutine, file, saveFolder, isSave == true, it)
    }
}

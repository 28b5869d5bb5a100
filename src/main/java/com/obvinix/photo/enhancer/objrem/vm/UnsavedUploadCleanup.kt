package com.obvinix.photo.enhancer.objrem.vm

import android.content.Context
import java.io.File
import unnamed.EventTracker
import unnamed.UploadListener

/**
 * Cleanup for non-saved image uploads. On success, deletes the local file; on failure
 * deletes the zip path.
 */
class UnsavedUploadCleanup(
    private val context: Context,
    private val zipPath: String
) : UploadListener {
    override fun onSuccess(url: String?, path: String) {
        // File.delete returns false instead of throwing when nothing is there. The result is
        // ignored in both callbacks.
        File(path).delete()
        EventTracker.logEvent(context, "Remove_Unsave_OSS_Uploaded", "")
    }

    override fun onFailure(p0: Int, p1: String?) {
        File(zipPath).delete()
    }

    override fun onProgress(p0: Long, p1: Long) {}
}

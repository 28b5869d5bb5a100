/*
 * Passes a request to process only when two runtime permissions are both granted, and otherwise
 * calls g?.onMute(true). The API level picks the pair: below 33 it is read and write external
 * storage, and from 33 on it is READ_MEDIA_IMAGES and READ_MEDIA_VIDEO.
 */
package unnamed

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

class StoragePermissionHandler(var context: Context) : RequestHandler() {
    /**
     * Runs synchronously on the caller's thread and only checks permissions, never requests them.
     */
    override fun handleRequest(params: AiTaskRequest, g: EventCallback?) {
        var r: Int;
        var w: Int;
        if (Build.VERSION.SDK_INT < 33) {
             r = ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
             w = ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        } else {
             // From API 33, w holds the video-read result, not a write permission.
             r = ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.READ_MEDIA_IMAGES
            )
             w = ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.READ_MEDIA_VIDEO
            )

        }
        // A single denial is enough to take the onMute branch.
        if (r == PackageManager.PERMISSION_GRANTED && w == PackageManager.PERMISSION_GRANTED) {
            process(params, g)
        } else {
            g?.onMute(true);
        }
    }

}

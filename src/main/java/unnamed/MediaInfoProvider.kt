/*
 * Reads a video file's duration, frame size, rotation, frame count, frame rate and MIME type in
 * one pass of MediaMetadataRetriever, and asks the system media scanner to index a saved file.
 * Each getVideoInfo call uses its own retriever and always releases it, so calls share no state.
 */
package unnamed

import android.media.MediaMetadataRetriever
import android.media.MediaScannerConnection
import com.blankj.utilcode.util.Utils

/** Reads a video's metadata and announces saved files to the media library. */
object MediaInfoProvider {
    val instance: MediaInfoProvider get() = this

    /** The video-editing engine: crop, scale, frame and thumbnail builders. */
    val impl: com.dalnonia.videoediting.VideoExport.Companion get() = com.dalnonia.videoediting.VideoExport

    /** Duration in seconds; fields the file doesn't give stay null. An unreadable file gives 0 s. */
    fun getVideoInfo(path: String): VideoInfo {
        val info = VideoInfo()
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(path)
            fun read(key: Int) = retriever.extractMetadata(key)
            // The metadata gives milliseconds, so "12345" becomes 12.345 s. A missing or
            // non-numeric value counts as 0.
            info.duration = (read(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toDoubleOrNull() ?: 0.0) / 1000.0
            info.width = read(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toLongOrNull()
            info.height = read(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toLongOrNull()
            info.rotation = read(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)?.toIntOrNull()
            info.totalFrames = read(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT)?.toLongOrNull()
            val frames = info.totalFrames
            val seconds = info.duration ?: 0.0
            // Frame rate is frames over seconds: 300 frames in 10.0 s gives 30.0. Without a frame
            // count or a positive duration it stays unset.
            if (frames != null && seconds > 0) info.frameRate = frames / seconds
            info.videoCodec = read(MediaMetadataRetriever.METADATA_KEY_MIMETYPE)
        } catch (e: Exception) {
            // Only the duration is reset here. Fields read before the failure keep their values.
            info.duration = 0.0
        } finally {
            try { retriever.release() } catch (e: Exception) { }
        }
        return info
    }

    fun scanFile(path: String) {
        val app = Utils.getApp()
        MediaScannerConnection.scanFile(app, arrayOf(path), null, null)
    }
}

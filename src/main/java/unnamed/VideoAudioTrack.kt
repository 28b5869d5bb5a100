/*
 * Combines the video stream of one file with the audio stream of another into a new file using
 * FFmpegKit, without re-encoding. A Builder fills in the paths and callbacks. execute then runs
 * the command on a Default-dispatcher coroutine and calls the success or failure handler from that
 * coroutine.
 */
package unnamed

import com.arthenica.ffmpegkit.FFmpegKit
import com.arthenica.ffmpegkit.ReturnCode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VideoAudioTrack {
    private var videoPath: String? = null
    private var audioPath: String? = null
    private var outputPath: String? = null
    private var onSuccess: () -> Unit = DefaultSuccessCallback
    private var onFailure: () -> Unit = DefaultFailureCallback

    fun execute() {
        CoroutineScope(Dispatchers.Default).launch {
            // Maps the first video stream of input 0 and the first audio stream of input 1. The
            // -shortest option ends the output at the shorter of the two.
            val command = "-i '$videoPath' -i '$audioPath' -c:v copy -c:a copy -map 0:v:0 -map 1:a:0 -shortest '$outputPath'"
            val session = FFmpegKit.execute(command)
            if (ReturnCode.isSuccess(session.returnCode)) {
                onSuccess()
            } else {
                onFailure()
            }
        }
    }

    class Builder {
        private val track = VideoAudioTrack()
        fun videoPath(path: String) = apply { track.videoPath = path }
        fun audioPath(path: String) = apply { track.audioPath = path }
        fun outputPath(path: String) = apply { track.outputPath = path }
        fun onSuccess(callback: () -> Unit) = apply { track.onSuccess = callback }
        fun onFailure(callback: () -> Unit) = apply { track.onFailure = callback }
        /**
         * Returns the same instance on each call, so later setter calls on this builder still
         * change it.
         */
        fun build() = track
    }
}

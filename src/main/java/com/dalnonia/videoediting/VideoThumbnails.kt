package com.dalnonia.videoediting

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import java.io.File
import java.io.FileOutputStream

/**
 * Extracts [count] frames spread evenly over a video into [outputDir] on a worker thread and
 * hands each file path to [onFrame] (null when a frame can't be read). Stops when its lifecycle
 * owner is destroyed.
 */
class VideoThumbnails private constructor(
    private val inputPath: String,
    private val count: Int,
    private val outputDir: String,
    private val intervalMs: Long,
    private val onStart: () -> Unit,
    private val onEnd: () -> Unit,
    private val onFrame: (String?) -> Unit,
) : DefaultLifecycleObserver {

    @Volatile private var cancelled = false
    private var worker: Thread? = null

    fun start() {
        if (worker != null) return
        worker = Thread({ extract() }, "video-thumbnails").also { it.start() }
    }

    fun cancel() {
        cancelled = true
    }

    override fun onDestroy(owner: LifecycleOwner) {
        cancel()
    }

    private fun extract() {
        onStart()
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(inputPath)
            val durationUs = (retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                ?.toLongOrNull() ?: 0L) * 1000
            File(outputDir).mkdirs()
            for (i in 0 until count) {
                if (cancelled) break
                val frame = retriever.getFrameAtTime(durationUs * i / count, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                onFrame(frame?.let { save(it, File(outputDir, "$i.jpg")) })
                if (intervalMs > 0) Thread.sleep(intervalMs)
            }
        } catch (e: Exception) {
            onFrame(null)
        } finally {
            try { retriever.release() } catch (e: Exception) { }
            onEnd()
        }
    }

    private fun save(frame: Bitmap, file: File): String {
        val scale = 160f / maxOf(frame.width, frame.height, 1)
        val small = if (scale < 1f) {
            Bitmap.createScaledBitmap(frame, (frame.width * scale).toInt().coerceAtLeast(1),
                (frame.height * scale).toInt().coerceAtLeast(1), true)
        } else frame
        FileOutputStream(file).use { small.compress(Bitmap.CompressFormat.JPEG, 80, it) }
        return file.absolutePath
    }

    class Builder {
        private var inputPath = ""
        private var count = 10
        private var outputDir = ""
        private var intervalMs = 0L
        private var onStart: () -> Unit = {}
        private var onEnd: () -> Unit = {}
        private var onFrame: (String?) -> Unit = {}

        fun inputPath(path: String) = apply { inputPath = path }
        fun count(count: Int) = apply { this.count = count }
        fun outputDir(dir: String) = apply { outputDir = dir }
        fun intervalMs(ms: Long) = apply { intervalMs = ms }
        fun onStart(action: () -> Unit) = apply { onStart = action }
        fun onEnd(action: () -> Unit) = apply { onEnd = action }
        fun onFrame(action: (String?) -> Unit) = apply { onFrame = action }
        fun build() = VideoThumbnails(inputPath, count, outputDir, intervalMs, onStart, onEnd, onFrame)
    }
}

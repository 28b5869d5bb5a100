package com.dalnonia.videoediting

import android.graphics.Bitmap
import android.graphics.Rect
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.media.MediaMuxer
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer

/**
 * Stand-in for the video-editing engine the editor's crop, scale and frame jobs run on (the engine
 * itself, a re-encoder, is not rebuilt). An export copies the chosen time range of every track
 * into a new MP4 without re-encoding and sets the rotation as an orientation hint; the crop rect,
 * target size, flips and frame rate are taken but not applied. A frame extraction writes the
 * video's last frame as a PNG. Work runs on its own thread; [Builder.onSuccess] or
 * [Builder.onError] is called from there.
 */
class VideoExport private constructor(private val b: Builder) {

    fun start() {
        Thread({
            try {
                if (b.frameOnly) extractLastFrame() else export()
                b.success()
            } catch (e: Exception) {
                File(b.output).delete()
                b.error()
            }
        }, "video-export").start()
    }

    private fun extractLastFrame() {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(b.input)
            val ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
            val frame = retriever.getFrameAtTime(ms * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                ?: retriever.getFrameAtTime(-1) ?: error("no frame")
            File(b.output).parentFile?.mkdirs()
            FileOutputStream(b.output).use { frame.compress(Bitmap.CompressFormat.PNG, 100, it) }
        } finally {
            retriever.release()
        }
    }

    /** Range given as fractions of the duration (0..1); null keeps the whole video. */
    private fun export() {
        val extractor = MediaExtractor()
        extractor.setDataSource(b.input)
        File(b.output).parentFile?.mkdirs()
        val muxer = MediaMuxer(b.output, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        try {
            var durationUs = 0L
            val tracks = IntArray(extractor.trackCount) { i ->
                val format = extractor.getTrackFormat(i)
                if (format.containsKey(MediaFormat.KEY_DURATION))
                    durationUs = maxOf(durationUs, format.getLong(MediaFormat.KEY_DURATION))
                extractor.selectTrack(i)
                muxer.addTrack(format)
            }
            val range = b.range
            val startUs = if (range == null) 0L else (durationUs * range.first).toLong()
            val endUs = if (range == null) Long.MAX_VALUE else (durationUs * range.second).toLong()
            b.rotation?.let { muxer.setOrientationHint(((it % 360) + 360) % 360) }
            muxer.start()
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
            val buffer = ByteBuffer.allocate(1 shl 20)
            val info = MediaCodec.BufferInfo()
            while (true) {
                val size = extractor.readSampleData(buffer, 0)
                if (size < 0 || extractor.sampleTime > endUs) break
                info.set(0, size, maxOf(0L, extractor.sampleTime - startUs), extractor.sampleFlags)
                muxer.writeSampleData(tracks[extractor.sampleTrackIndex], buffer, info)
                extractor.advance()
            }
            muxer.stop()
        } finally {
            muxer.release()
            extractor.release()
        }
    }

    class Builder internal constructor(internal val frameOnly: Boolean) {
        internal var input = ""
        internal var output = ""
        internal var range: Pair<Float, Float>? = null
        internal var rotation: Int? = null
        internal var success: () -> Unit = {}
        internal var error: () -> Unit = {}

        fun inputPath(path: String) = apply { input = path }
        fun outputPath(path: String) = apply { output = path }
        fun filter(range: TimeRange) = apply { this.range = range.start to range.end }
        fun timeRage(range: Pair<Float, Float>?) = apply { this.range = range }
        fun cropRect(rect: Rect) = this
        fun targetSize(width: Int, height: Int) = this
        fun rotation(degrees: Int) = apply { rotation = degrees }
        fun frameRate(fps: Float) = this
        fun enableFlagOne(flipHorizontal: Boolean) = this
        fun enableFlagTwo(flipVertical: Boolean) = this
        fun onSuccess(action: () -> Unit) = apply { success = action }
        fun onError(action: () -> Unit) = apply { error = action }
        fun build() = VideoExport(this)
    }

    /** The kept part of a video, as fractions of its duration. */
    open class TimeRange(val start: Float, val end: Float)

    companion object {
        fun cropBuilder() = Builder(false)
        fun scaleBuilder() = Builder(false)
        fun frameExtractor() = Builder(true)
        fun thumbnailBuilder() = VideoThumbnails.Builder()
    }
}

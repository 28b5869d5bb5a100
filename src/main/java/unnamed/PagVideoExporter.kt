/*
 * Renders a PAG animation into an H.264 MP4 file. prepareEncoder has to run first: it creates the
 * AVC encoder, binds a PAGPlayer to the encoder's input surface, and opens the muxer. seekToFrame
 * and drainEncoder then use the player, encoder and buffer info it created. seekToFrame draws a
 * frame onto the surface, and drainEncoder moves encoded output into the muxer. The muxer starts
 * only when the encoder reports its output format, so muxerStarted and videoTrackIndex tie the two
 * methods together. release stops and frees everything.
 */
package unnamed

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.media.MediaMuxer
import java.io.IOException
import org.libpag.PAGFile
import org.libpag.PAGPlayer
import org.libpag.PAGSurface

class PagVideoExporter(private val pagFile: PAGFile) {

    private val verbose = true

    private var encoder: MediaCodec? = null
    private var muxer: MediaMuxer? = null
    private var videoTrackIndex = 0
    private var muxerStarted = false
    private var bufferInfo: MediaCodec.BufferInfo? = null
    private var player: PAGPlayer? = null

    /**
     * Polls encoder output with a 2000 µs wait. Without end of stream it returns as soon as
     * nothing is ready; with it, it keeps polling until a buffer carries the end-of-stream flag.
     */
    fun drainEncoder(endOfStream: Boolean) {
        val TIMEOUT_USEC = 2000L
        if (verbose) {
            DebugLog.tag(this@PagVideoExporter)
            "drainEncoder($endOfStream)"
        }

        if (endOfStream) {
            if (verbose) DebugLog.tag(this@PagVideoExporter)
            // For surface input, this tells the encoder that no more frames will come.
            encoder!!.signalEndOfInputStream()
        }

        var encoderOutputBuffers = encoder!!.outputBuffers
        while (true) {
            val encoderStatus = encoder!!.dequeueOutputBuffer(bufferInfo!!, TIMEOUT_USEC)
            if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // no output available yet
                if (!endOfStream) {
                    break // out of while
                } else {
                    if (verbose) DebugLog.tag(this@PagVideoExporter)
                }
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                // not expected for an encoder
                encoderOutputBuffers = encoder!!.outputBuffers
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // should happen before receiving buffers, and should only happen once
                if (muxerStarted) {
                    // A track can only be added before the muxer starts, so a second format change
                    // cannot be handled.
                    throw RuntimeException("format changed twice")
                }
                val newFormat = encoder!!.outputFormat
                DebugLog.tag(this@PagVideoExporter)
                "encoder output format changed: $newFormat"

                // now that we have the Magic Goodies, start the muxer
                videoTrackIndex = muxer!!.addTrack(newFormat)
                // MediaMuxer requires addTrack before start, and start must come before any
                // writeSampleData.
                muxer!!.start()
                muxerStarted = true
            } else if (encoderStatus < 0) {
                DebugLog.tag(this@PagVideoExporter)
                "unexpected result from encoder.dequeueOutputBuffer: $encoderStatus"
            } else {
                val encodedData = encoderOutputBuffers[encoderStatus]
                    ?: throw RuntimeException("encoderOutputBuffer $encoderStatus was null")

                if (bufferInfo!!.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0) {
                    // The codec config data was pulled out and fed to the muxer when we got
                    // the INFO_OUTPUT_FORMAT_CHANGED status.  Ignore it.
                    if (verbose) DebugLog.tag(this@PagVideoExporter)
                    // Setting the size to 0 makes the write step below skip this config buffer.
                    bufferInfo!!.size = 0
                }

                if (bufferInfo!!.size != 0) {
                    if (!muxerStarted) {
                        throw RuntimeException("muxer hasn't started")
                    }

                    // adjust the ByteBuffer values to match BufferInfo
                    encodedData.position(bufferInfo!!.offset)
                    // The window covers offset to offset + size; offset 0 and size 4096 writes
                    // bytes 0 to 4095.
                    encodedData.limit(bufferInfo!!.offset + bufferInfo!!.size)

                    muxer!!.writeSampleData(videoTrackIndex, encodedData, bufferInfo!!)

                    if (verbose) {
                        DebugLog.tag(this@PagVideoExporter)
                        "sent ${bufferInfo!!.size} bytes to muxer"
                    }
                }

                // The buffer goes back to the codec whether or not it was written; false means it
                // is not rendered to a surface.
                encoder!!.releaseOutputBuffer(encoderStatus, false)

                // Stops once the encoder has flushed its last buffer.
                if (bufferInfo!!.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                    if (!endOfStream) {
                        DebugLog.tag(this@PagVideoExporter)
                    } else {
                        if (verbose) DebugLog.tag(this@PagVideoExporter)
                    }
                    break // out of while
                }
            }
        }
    }

    fun seekToFrame(index: Int) {
        // PAG duration is in microseconds, so 2,000,000 µs at 24 fps gives 48 frames.
        val count = (pagFile.duration() * pagFile.frameRate() / 1000000).toInt()
        // The index wraps modulo count: index 50 of 48 frames gives 2/48, about 0.0417.
        val progress = (1f * (index % count) / count).toDouble()

        player!!.setProgress(progress)
        // flush draws the current progress onto the encoder's input surface, which queues a frame
        // for encoding.
        player!!.flush()
    }

    fun prepareEncoder(path: String) {
        DebugLog.tag(this@PagVideoExporter)
        "prepareEncoder:  frameRate >>>>> ${pagFile.frameRate()}"
        bufferInfo = MediaCodec.BufferInfo()
        val width = pagFile.width()
        val height = pagFile.height()
        // Odd sizes drop one pixel to become even; for example, 721×1281 becomes 720×1280.
        val realWidth =   if (width % 2 == 1) width - 1 else width
        val realHeight =  if (height % 2 == 1) height - 1 else height

        val format =
            MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, realWidth, realHeight)

        // Frames come in through a surface rather than through byte buffers.
        format.setInteger(
            MediaFormat.KEY_COLOR_FORMAT,
            MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface
        )

        // Sets 8 Mbps, a fixed 30 fps whatever the PAG frame rate, and a key frame every 10
        // seconds.
        format.setInteger(MediaFormat.KEY_BIT_RATE, 8000000)
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30)
        format.setInteger(
            MediaFormat.KEY_I_FRAME_INTERVAL,
            10
        )

        // If creation fails, encoder stays null and the null-checked calls below skip configuring,
        // the player and the muxer.
        try {
            //通过mime类型 指定MediaCodec 视频编码的对象
            encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC)
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // MediaCodec needs configure before createInputSurface, and both before start.
        encoder?.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)

        encoder?.also {
            // The player is only created when none exists yet.
            if(player == null){
                val inputSurface = PAGSurface.FromSurface(it.createInputSurface())
                player = PAGPlayer().apply {
                    setSurface(inputSurface)
                    setComposition(pagFile)
                    progress = 0.0
                }
            }
            encoder!!.start()

            try {
                muxer = MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
            } catch (ioe: IOException) {
                throw RuntimeException("MediaMuxer creation failed", ioe)
            }

            // The real index comes from addTrack once the encoder reports its format.
            videoTrackIndex = -1
            muxerStarted = false
        }
    }

    /**
     * The encoder is stopped before it is released; the muxer is stopped and the player reference
     * dropped.
     */
    fun release() {
        if (encoder != null) {
            encoder!!.stop()
            encoder!!.release()
            encoder = null
        }
        if (muxer != null) {
            muxer!!.stop()
            muxer = null
        }
        player = null
    }

}

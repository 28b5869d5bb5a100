/*
 * Plays two videos in step, one over the other in equally sized TextureViews, and clips each to
 * its side of a movable split so the two can be compared. setData builds the textures; as each
 * surface appears, it creates a MediaPlayer that reports to a LoadingDialog through a shared
 * counter. When both players are prepared, or both have finished, the observer rewinds them. The
 * seek callbacks then restart both together, so playback loops. onMeasure fits the view to the
 * left video's aspect and puts the split in the middle.
 */
package com.obvinix.photo.enhancer.aiVideo.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.Surface
import android.view.TextureView
import android.view.TextureView.SurfaceTextureListener
import android.widget.FrameLayout
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import unnamed.LoadingDialog
import unnamed.SlideInterface
import unnamed.SlideView
import unnamed.scaleFactor
import unnamed.setRoundCornerOutline
import java.io.IOException
import java.util.concurrent.atomic.AtomicInteger

class CompareVideoView(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs), SlideInterface {
    private val paint = Paint()
    /**
     * The seek callbacks start the players through this scope, which runs on the main thread.
     */
    private var scope = MainScope()
    private var viewWidth = 0
    private var viewHeight = 0
    private var halfWidth = 0f
    private val rect = Rect()
    /**
     * Left video's width and height, set in setData; while null, onMeasure keeps the raw measured
     * size.
     */
    private var videoSize: IntArray? = null
    private var leftTexture: TextureView? = null
    private var rightTexture: TextureView? = null
    private var leftPlayer: MediaPlayer? = null
    private var rightPlayer: MediaPlayer? = null
    private val slider = SlideView(context).apply {
        setSlideInterface(this@CompareVideoView)
    }

    /**
     * Both textures cover the whole view, so the offset only moves the clip bounds. For example,
     * offset 300 in a 960 px view shows 300 px of the left video and 660 px of the right one.
     */
    override fun onSlide(offset: Int) {
        leftTexture?.setRoundCornerOutline(0, 0, offset, viewHeight)
        rightTexture?.setRoundCornerOutline(offset, 0, viewWidth, viewHeight)
    }

    init {
        paint.color = Color.parseColor("#FFFFFF")
        paint.strokeWidth = 5f
        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true
    }

    fun getRect() = rect

    /**
     * A missing metadata key gives 0 for that dimension.
     */
    fun getVideoSize(path: String): IntArray {
        return MediaMetadataRetriever().run {
            setDataSource(path)
            val w = extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
            val h = extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
            release()
            intArrayOf(w?.toInt() ?: 0, h?.toInt() ?: 0)
        }
    }

    /**
     * The players are created only later, when each texture's surface becomes available after the
     * textures are added.
     */
    fun setData(context: Context, videoLeft: String, videoRight: String) {
        leftTexture = TextureView(context)
        rightTexture = TextureView(context)
        // Only the left video's size drives layout, so both videos are shown at that aspect.
        videoSize = getVideoSize(videoLeft)
        val dialog = LoadingDialog(0)
        // Each prepare or completion adds 1 and the observer resets it to 0, so the counter
        // reaches 2 once per round, after both players have reported.
        val counter = AtomicInteger(0)
        dialog.observe {
            when (it) {
                // Value 2 means both players are prepared (first round) or both have finished
                // (later rounds). Clearing the flags and seeking to 0 makes the seek-complete
                // callbacks restart them together.
                2 -> {
                    counter.set(0)
                    leftPrepared = false
                    rightPrepared = false
                    leftPlayer?.seekTo(0)
                    rightPlayer?.seekTo(0)
                    // isAdd stops the slider from being added again on every loop.
                    if (!slider.isAdd) {
                        slider.isAdd = true
                        postDelayed({
                            this@CompareVideoView.addView(slider)
                        }, 200)
                    }
                }
            }
        }
        leftTexture?.surfaceTextureListener = object : SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                leftPlayer = MediaPlayer()
                leftPlayer?.setSurface(Surface(surface))
                try {
                    leftPlayer?.setDataSource(videoLeft)
                    leftPlayer?.prepareAsync()
                    // Only the left player is muted; the right player's volume is never changed.
                    leftPlayer?.setOnPreparedListener {
                        it.setVolume(0f, 0f)
                        dialog.update(counter.addAndGet(1))
                    }
                    leftPlayer?.setOnCompletionListener {
                        it.setVolume(0f, 0f)
                        dialog.update(counter.addAndGet(1))
                    }
                    // The second of the two seeks to finish starts both players, so neither runs
                    // ahead of the other.
                    leftPlayer?.setOnSeekCompleteListener {
                        leftPrepared = true
                        if (rightPrepared) {
                            scope.launch {
                                leftPlayer?.start()
                            }
                            scope.launch {
                                rightPlayer?.start()
                            }
                        }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
            }

            // Returning true lets the TextureView release the SurfaceTexture; the player is
            // released first and nulled so later calls skip it.
            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                leftPlayer?.release()
                leftPlayer = null
                return true
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
            }
        }

        "setData: ${videoSize!![0]}"
        "setData: ${videoSize!![1]}"
        rightTexture?.surfaceTextureListener = object : SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                rightPlayer = MediaPlayer()
                rightPlayer?.setSurface(Surface(surface))
                try {
                    rightPlayer?.setDataSource(videoRight)
                    rightPlayer?.prepareAsync()

                    rightPlayer?.setOnPreparedListener {
                        dialog.update(counter.addAndGet(1))
                    }
                    rightPlayer?.setOnCompletionListener {
                        dialog.update(counter.addAndGet(1))

                    }
                    // Mirrors the left seek callback: whichever seek finishes second starts both
                    // players.
                    rightPlayer?.setOnSeekCompleteListener {
                        rightPrepared = true
                        if (leftPrepared) {
                            scope.launch {
                                leftPlayer?.start()
                            }
                            scope.launch {
                                rightPlayer?.start()
                            }
                        }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
            }

            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                rightPlayer?.release()
                rightPlayer = null
                return true
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
            }
        }
        // The right texture is added last, so it draws above the left one; the outlines decide
        // which part of each is visible.
        addView(leftTexture)
        addView(rightTexture)
    }

    /**
     * Set by each seek-complete callback and cleared on every rewind. Both are true only when both
     * players sit at position 0.
     */
    private var leftPrepared = false
    private var rightPrepared = false

    /**
     * The surface callbacks may already have released and nulled the players; the safe calls allow
     * for that.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        leftTexture = null
        rightTexture = null
        leftPlayer?.stop()
        leftPlayer?.release()
        rightPlayer?.stop()
        rightPlayer?.release()
        leftPlayer = null
        rightPlayer = null
    }

    /**
     * Fits the view inside the offered size at the video's aspect ratio and sizes both textures to
     * that box.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        viewWidth = MeasureSpec.getSize(widthMeasureSpec)
        viewHeight = MeasureSpec.getSize(heightMeasureSpec)
        if (videoSize != null) {
            rect.set(0, 0, viewWidth, viewHeight)
            val scale = rect.scaleFactor(
                videoSize!![0],
                videoSize!![1]
            )
            // Example: with a 1920x1080 video and a scale of 0.5, the view becomes 960x540 and the
            // split starts at 480.
            viewWidth = (videoSize!![0] * scale).toInt()
            viewHeight = (videoSize!![1] * scale).toInt()
            halfWidth = (viewWidth / 2).toFloat()
        } else {
            halfWidth = (viewWidth / 2).toFloat()
        }
        setMeasuredDimension(viewWidth, viewHeight)
        val leftParams = leftTexture?.layoutParams
        leftParams?.width = viewWidth
        leftParams?.height = viewHeight
        leftTexture?.layoutParams = leftParams
        val rightParams = rightTexture?.layoutParams
        rightParams?.width = viewWidth
        rightParams?.height = viewHeight
        rightTexture?.layoutParams = rightParams
        // Each video starts with half the view; onSlide moves this boundary.
        leftTexture?.setRoundCornerOutline(0, 0, halfWidth.toInt(), viewHeight)
        rightTexture?.setRoundCornerOutline(
            halfWidth.toInt(),
            0,
            viewWidth,
            viewHeight
        )
        // Puts the slider at the centre so it matches the initial outlines.
        slider.setOffsetX(halfWidth)
    }
}

package com.obvinix.photo.enhancer.aiVideo.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvinix.photo.enhancer.aiVideo.ui.widget.adapter.TimeLineAdapter
import unnamed.dpToPxFloat

/**
 * Trim bar of the video editor: a strip of frame thumbnails under a [TimeLineIndexView] whose
 * handles select the part of the video to keep. Times are in seconds; the selection is reported
 * as fractions of the whole video.
 */
class TimelineView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val handleWidth = dpToPxFloat(24)
    private val adapter = TimeLineAdapter()
    private val thumbnails = RecyclerView(context).apply {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter = this@TimelineView.adapter
        setPadding(handleWidth.toInt(), 0, handleWidth.toInt(), 0)
        clipToPadding = false
    }
    private val indexView = TimeLineIndexView(context, null)
    private var thumbnailCount = 10

    init {
        addView(thumbnails, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(indexView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** Selected part as start and end fractions of the video, 0..1. */
    val startEndPercent: Pair<Float, Float> get() = indexView.getStartEndPercent()

    /**
     * Limits the selection to [maxSeconds] and at least [minSeconds] of a video of [duration]
     * seconds; the selection starts at the beginning with the longest allowed span.
     */
    fun setDuration(duration: Double, maxSeconds: Float, minSeconds: Float) {
        val apply = {
            val track = width - handleWidth * 2
            val perSecond = if (duration > 0) (track / duration).toFloat() else 0f
            indexView.minLimit = minOf(minSeconds * perSecond, track)
            indexView.maxLimit = minOf(maxSeconds * perSecond, track)
        }
        if (width > 0) apply() else post { apply() }
    }

    fun setOnSelectTimeChangeListener(listener: (Pair<Float, Float>) -> Unit) {
        indexView.onSelectTimeChangeListener = listener
    }

    fun setOnUp(action: () -> Unit) {
        indexView.onUp = action
    }

    fun setOnDown(action: () -> Unit) {
        indexView.onDown = action
    }

    /** Play position as a fraction of the video, 0..1. */
    fun setPlayLineProgress(progress: Float) {
        indexView.playLineProgress = progress
    }

    /** Appends a frame image; the frames share the track width equally. */
    fun addThumbnail(path: String) {
        adapter.setItemWidth((width - handleWidth * 2) / thumbnailCount)
        adapter.addData(path)
    }
}

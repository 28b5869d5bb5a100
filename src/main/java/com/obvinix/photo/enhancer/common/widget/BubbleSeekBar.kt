/*
 * A seek bar with a 0 to 10000 range that shows its value, scaled to 1 to 100, in a floating popup
 * window placed above the thumb through the WindowManager. Touch events go only to a
 * TouchGestureHelper built with a SeekBarTouchCallback for this bar. A listener passed to
 * setOnSeekBarChangeListener is only stored in seekListener, where outside code can read it. The
 * popup is added when showPopup's fade-in starts, moved and relabelled by updatePopup, and removed
 * when hidePopup's fade-out ends, so updatePopup belongs between a show and a hide.
 */
package com.obvinix.photo.enhancer.common.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PixelFormat
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.toBitmapOrNull
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.databinding.ViewBrushSeekBarPopWinBinding
import unnamed.DensityHelper
import unnamed.SeekBarTouchCallback
import unnamed.TouchGestureHelper

class BubbleSeekBar(context: Context,attrs: AttributeSet?) :AppCompatSeekBar(context,attrs) {
    private var windowManager: WindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private val popup = PopupView(context)
    lateinit var touchHelper: TouchGestureHelper
    init {
        progressDrawable = ResourcesCompat.getDrawable(resources, R.drawable.shape_brush_seekbar, resources.newTheme())
        // With 2500 of 10000 the popup first reads 25: 0.25 * 99 = 24.75, truncated to 24, plus 1.
        max = 10000
        progress = 2500
        val drawable = VectorDrawableCompat.create(resources, R.drawable.icon_progress_thumb, resources.newTheme())
        // The vector thumb is turned once into a 12 dp square bitmap. If either the drawable or
        // the bitmap can't be made, the thumb is null.
        thumb = if (drawable != null) {
            val width = DensityHelper.dpToPx(12f).toInt()
            val bitmap = drawable.toBitmapOrNull(width, DensityHelper.dpToPx(12f).toInt());
            if(bitmap != null){
                BitmapDrawable(resources, bitmap)
            }else{
                null
            }

        } else {
            null
        }
        // Keeps the track drawn under the thumb, with no gap cut around it.
        splitTrack = false
        touchHelper = TouchGestureHelper(context, SeekBarTouchCallback(this)) //初始化手势处理类
    }

    /**
     * Maps progress to 1..100 in floats, so 0 gives 1, 5000 gives 49.5 truncated to 49, plus 1 =
     * 50, and max gives 100.
     */
    fun getPercentageProgress(): Int {
        return ((progress.toFloat() / max) * 99).toInt() + 1
    }

    /**
     * Starts at full alpha where the thumb is, fades out over 500 ms, then removes the window.
     * removeViewImmediate needs the popup to be attached, so this must follow showPopup.
     */
    fun hidePopup() {
        updatePopupPosition()
        popup.alpha = 1f
        popup.visibility = View.VISIBLE
        popup.animate().alpha(0f).setDuration(500).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                windowManager.removeViewImmediate(popup)
            }
        }).start()
        updatePopupText()
    }

    fun updatePopupText() {
        // Same 1..100 scaling as getPercentageProgress.
        popup.text = (((progress.toFloat() / max) * 99).toInt() + 1).toString()
    }

    /**
     * Shared window params: x and y are measured from the top-left, and the window neither takes
     * focus nor holds touches outside itself.
     */
    private val layoutParams=WindowManager.LayoutParams().apply {
        gravity = Gravity.START or Gravity.TOP
        width = WindowManager.LayoutParams.WRAP_CONTENT
        height = WindowManager.LayoutParams.WRAP_CONTENT
        format = PixelFormat.TRANSLUCENT
        flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
    }

    /**
     * The popup starts transparent and is positioned before the window is added in
     * onAnimationStart, then fades in over 100 ms.
     */
    fun showPopup() {
        popup.alpha = 0f
        popup.visibility = View.VISIBLE
        updatePopupPosition()
        popup.animate().alpha(1f).setDuration(100).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                windowManager.addView(popup, layoutParams)
            }
        }).start()
        updatePopupText()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Always returning true keeps the whole gesture here. The base seek bar's own touch
        // handling never runs, so progress only changes through the gesture helper.
        touchHelper.handleTouchEvent(event) //将触摸事件交给手势处理类处理
        return true
    }

    fun updatePopup() {
        updatePopupText()
        updatePopupPosition() // 更新popup的位置
        // updateViewLayout only works while the popup window is attached.
        windowManager.updateViewLayout(popup, layoutParams)
    }

    private fun updatePopupPosition() {
        val p = intArrayOf(0, 0)
        getLocationInWindow(p)
        // Puts the popup one popup height plus one bar height above the bar's top, in window
        // coordinates. Before the popup is laid out its height and width read 0.
        layoutParams.y = p[1] - popup.height - height
        // Follows the thumb but shifts left by the same fraction of the popup width, so at 0 the
        // popup's left edge meets the bar's start and at max its right edge meets the bar's end.
        // For example, at 5000 on a 400 px bar with an 80 px popup, x = left + 200 - 40.
        layoutParams.x = p[0] + ((progress.toFloat() / max) * width).toInt() - ((progress.toFloat() / max) * popup.width).toInt()
    }

    var seekListener: SeekBar.OnSeekBarChangeListener? = null
        private set
    /**
     * super is not called, so the base bar never holds or calls this listener.
     */
    override fun setOnSeekBarChangeListener(l: SeekBar.OnSeekBarChangeListener?) {
        seekListener = l
    }

    /**
     * Frame holding the inflated popup layout. Setting text writes straight into its value view.
     */
    class PopupView(context: Context) : FrameLayout(context) {
        private val binding: ViewBrushSeekBarPopWinBinding

        init {
            binding = ViewBrushSeekBarPopWinBinding.inflate(LayoutInflater.from(context),this,true)
        }

        var text: String = ""
            set(value) {
                binding.tvValue.text = value
                field = value
            }
    }
}

/*
 * Draws an on/off switch whose thumb position and colors animate between two states. Assigning
 * select starts three 200 ms animators, one for a 0–1 progress fraction and two for the thumb and
 * track colors, and then calls the registered callback. Colors and padding come from XML
 * attributes when present. onDraw reads the shared progress and both paints on each frame.
 */
package com.dalnonia.base.widget.switchWidget

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.obvinix.photo.enhancer.R

/**
 * Toggle switch drawn as a rounded track with a sliding circular thumb.
 */
class CommonSwitch @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    /**
     * Every assignment, even of the current value, restarts the animation from its start and fires
     * the callback right after the animators start.
     */
    var select = false
        set(value) {
            field = value
            startAnimation()
            onSelectChange(value)
        }

    /**
     * Thumb centre as a fraction of the width: 0 when off, 1 when on; only the progress animator
     * changes it.
     */
    private var progress = 0f
    var selectBgColor = Color.WHITE
    var selectThumbColor = Color.BLACK
    var unSelectBgColor = Color.parseColor("#7F000000")
    var unSelectThumbColor = Color.WHITE
    /**
     * The thumb radius shrinks by twice this value.
     */
    var padding = 2f
    private var onSelectChange: (Boolean) -> Unit = {}


    fun setOnSelectChange(callBack: (Boolean) -> Unit) {
        onSelectChange = callBack
    }

    /**
     * These initializers run before init, so they see only the default colors; init reassigns them
     * once attributes are read.
     */
    private val bgPaint = Paint().apply {
        color = if (select) selectBgColor else unSelectBgColor
        isAntiAlias = true
    }
    private val thumbPaint = Paint().apply {
        color = if (select) selectThumbColor else unSelectThumbColor
        isAntiAlias = true
    }


    init {
        // Without attrs no typed array is obtained, so reading and recycle are both skipped.
        attrs?.let {
            context?.obtainStyledAttributes(
                it,
                R.styleable.CommonSwitch
            )
        }?.apply {
            selectBgColor = getColor(R.styleable.CommonSwitch_cs_selectBgColor, selectBgColor)
            selectThumbColor =
                getColor(R.styleable.CommonSwitch_cs_selectThumbColor, selectThumbColor)
            unSelectBgColor = getColor(R.styleable.CommonSwitch_cs_unSelectBgColor, unSelectBgColor)
            unSelectThumbColor =
                getColor(R.styleable.CommonSwitch_cs_unSelectThumbColor, unSelectThumbColor)
            padding = getDimension(R.styleable.CommonSwitch_cs_padding, padding)
        }?.recycle()

        // Apply colors read from attributes to the initial paints
        bgPaint.color = if (select) selectBgColor else unSelectBgColor
        thumbPaint.color = if (select) selectThumbColor else unSelectThumbColor
    }

    private fun startAnimation() {
        val progressAnimator = if (select) ValueAnimator.ofFloat(
            0f,
            1f
        ) else ValueAnimator.ofFloat(1f, 0f)
        progressAnimator.duration = 200
        progressAnimator.addUpdateListener {
            // progress is kept as a fraction and scaled by the current width when drawn.
            progress = it.animatedValue as Float
            invalidate()
        }
        val thumbAnimator = if (select) ValueAnimator.ofInt(
            unSelectThumbColor,
            selectThumbColor
        ) else ValueAnimator.ofInt(selectThumbColor, unSelectThumbColor)
        // ArgbEvaluator blends each color channel separately instead of interpolating the packed
        // int.
        thumbAnimator.setEvaluator(ArgbEvaluator())
        thumbAnimator.duration = 200
        thumbAnimator.addUpdateListener {
            thumbPaint.color = (it.animatedValue as Int)
        }
        val bgAnimator = if (select) ValueAnimator.ofInt(
            unSelectBgColor,
            selectBgColor
        ) else ValueAnimator.ofInt(selectBgColor, unSelectBgColor)
        bgAnimator.setEvaluator(ArgbEvaluator())
        bgAnimator.duration = 200
        bgAnimator.addUpdateListener {
            bgPaint.color = (it.animatedValue as Int)
        }
        bgAnimator.start()
        thumbAnimator.start()
        // Only the progress listener invalidates, so color changes appear on the redraws it
        // triggers.
        progressAnimator.start()

    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        val r = height / 2f
        canvas?.drawRoundRect(0f, 0f, width.toFloat(), height.toFloat(), r, r, bgPaint)
        // With width 100 and height 40, r is 20: progress 0.5 centres the thumb at 50, while 0 and
        // 1 clamp to 20 and 80; padding 2 gives radius 16.
        canvas?.drawCircle(
            (progress * width).coerceIn(r, width - r),
            r,
            r - padding * 2,
            thumbPaint
        )
    }
}

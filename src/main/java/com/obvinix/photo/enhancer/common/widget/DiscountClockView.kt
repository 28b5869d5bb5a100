/*
 * Shows a minutes-and-seconds countdown as four single-digit text cells on either side of a
 * narrower colon cell, laid out in a horizontal row by weight. The cells are built first, and then
 * the init block calls setupViews to add them and apply the default size and color. After that,
 * setSizeAndBackground restyles the cells and setTime writes the digits. The textSize and
 * semicolonTextSize fields only take effect when one of those two methods copies them onto the
 * cells.
 */
package com.obvinix.photo.enhancer.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.IntRange
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import com.obvinix.photo.enhancer.R
import unnamed.DensityUtils

/**
 * 自定义时钟 View，显示分、秒。
 */
class DiscountClockView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * 显示分钟十位数字的 TextView，懒加载。
     */
    private val tvMinutes1 by lazy {
        TextView(context).apply {
            textSize = 40f
            gravity = Gravity.CENTER
            setTextColor(context.getColor(R.color.white))
            background = AppCompatResources.getDrawable(context, R.drawable.clock_bg_black)
        }
    }

    /**
     * 显示分钟个位数字的 TextView，懒加载。
     */
    private val tvMinutes2 by lazy {
        TextView(context).apply {
            textSize = 40f
            gravity = Gravity.CENTER
            setTextColor(context.getColor(R.color.white))
            background = AppCompatResources.getDrawable(context, R.drawable.clock_bg_black)
        }
    }

    /**
     * 显示分隔符（如冒号）的 TextView，懒加载。
     */
    private val tvSemicolon by lazy {
        TextView(context).apply {
            gravity = Gravity.CENTER
            setTextColor(context.getColor(R.color.dark_background))
            background = AppCompatResources.getDrawable(context, R.drawable.clock_bg_black)
            text = ":"
        }
    }

    /**
     * 显示秒钟十位数字的 TextView，懒加载。
     */
    private val tvSeconds1 by lazy {
        TextView(context).apply {
            gravity = Gravity.CENTER
            setTextColor(context.getColor(R.color.white))
            background = AppCompatResources.getDrawable(context, R.drawable.clock_bg_black)
        }
    }

    /**
     * 显示秒钟个位数字的 TextView，懒加载。
     */
    private val tvSeconds2 by lazy {
        TextView(context).apply {
            gravity = Gravity.CENTER
            setTextColor(context.getColor(R.color.white))
            background = AppCompatResources.getDrawable(context, R.drawable.clock_bg_black)
        }
    }

    /**
     * TextView 集合，便于批量操作。
     */
    private val digitViews = listOf(tvMinutes1, tvMinutes2, tvSeconds1, tvSeconds2)
    /**
     * Default digit size applied by setupViews. Assigning it directly later does not resize the
     * cells, because only setupViews and setSizeAndBackground copy it onto them.
     */
    var textSize: Float = 40f
    var semicolonTextSize: Float = 40f
    /**
     * Replaces the white set in each cell's lazy initializer, because setupViews applies this
     * color last; the digits end up in dark_background.
     */
    private val digitColor = ContextCompat.getColor(context, R.color.dark_background)

    /**
     * This block sits after the property initializers because Kotlin runs them in source order. If
     * it were moved above them, setupViews would read textSize, semicolonTextSize and digitColor
     * as 0. Building digitViews has already forced creation of the four digit cells by this point.
     */
    init {
        setupViews()
    }

    /**
     * 初始化 View 布局和样式。
     */
    fun setupViews() {
        // Expects to run once, from init, because it adds the five children to this layout.
        orientation = HORIZONTAL
        // A width of 0 with weights lets LinearLayout split the width. The total weight is 4.6, so
        // in 460 px each digit gets 100 px and the colon gets 60 px. The one params object is
        // passed to all four digit cells.
        val params = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
        addView(tvMinutes1, params)
        addView(tvMinutes2, params)
        addView(tvSemicolon, LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.6f))
        addView(tvSeconds1, params)
        addView(tvSeconds2, params)
        tvSemicolon.textSize = semicolonTextSize
        for (tv in digitViews) {
            tv.gravity = Gravity.CENTER
            tv.textSize = textSize
            tv.setTextColor(digitColor)
            // Every digit shows "0" until setTime is called.
            tv.text = "0"
        }
    }

    /** 设置View尺寸 背景 */
    fun setSizeAndBackground(textSizeDp: Float, semicolonSizeDp: Float, @DrawableRes background: Int) {
        // The converted values go to TextView.textSize, which reads them as sp. They are also
        // stored so the fields match the current size.
        textSize = DensityUtils.convertSize(textSizeDp)
        semicolonTextSize = DensityUtils.convertSize(semicolonSizeDp)
        // One drawable instance is shared by the four digit cells; the colon cell keeps its
        // original background.
        val backgroundDrawable = AppCompatResources.getDrawable(context, background)
        for (tv in digitViews) {
            tv.textSize = textSize
            tv.background = backgroundDrawable
        }
        tvSemicolon.textSize = semicolonTextSize
    }

    /**
     * 设置显示的时间（分、秒）。
     * @param minutes 分钟（0~60，会自动格式化为两位数字）
     * @param seconds 秒（0~60，会自动格式化为两位数字）
     */
    fun setTime(
        @IntRange(from = 0L, to = 60L) minutes: Long, @IntRange(from = 0L, to = 60L) seconds: Long
    ) {
        // The tens and units come from integer division and remainder, so 7 minutes 5 seconds
        // gives 0, 7, 0, 5. The range annotations are only lint hints, so 125 minutes would show
        // 12 and 5 in the minutes cells.
        tvMinutes1.text = (minutes / 10L).toString()
        tvMinutes2.text = (minutes % 10L).toString()
        tvSeconds1.text = (seconds / 10L).toString()
        tvSeconds2.text = (seconds % 10L).toString()
    }
}

/*
 * Adjusts the default image measurement under two constraints: keep at least minGap between the
 * view height and targetHeight, capped by maxDimension, and keep the width within maxWidth,
 * deriving the other side from aspectRatio taken as height over width.
 */
package com.obvinix.photo.enhancer.common.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.marginEnd
import androidx.core.view.marginStart

class AdaptiveImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {
    private var aspectRatio: Float? = null
    private var minGap: Float? = null
    private var maxDimension: Float? = null
    private var targetHeight: Int? = null
    private var maxWidth: Int? = null

    /**
     * When any of aspectRatio, minGap, maxDimension, targetHeight or maxWidth is null, the default
     * measurement is kept.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (aspectRatio == null || minGap == null || maxDimension == null || targetHeight == null || maxWidth == null) return

        var imgHeight =
            MeasureSpec.getSize(heightMeasureSpec).toFloat()

        var imgWidth = MeasureSpec.getSize(widthMeasureSpec).toFloat()
        val heightGap = targetHeight!! - imgHeight

        // Example: targetHeight 1000, measured height 950 and minGap 100 give a gap of 50, so the
        // height becomes 900, or maxDimension if that is smaller, and the width becomes height /
        // aspectRatio.
        if (heightGap < minGap!!) {
            val temp = (targetHeight!! - minGap!!)
            imgHeight = (if (temp > maxDimension!!) maxDimension else temp)!!
            imgWidth = imgHeight / aspectRatio!!
            setMeasuredDimension(imgWidth.toInt(), imgHeight.toInt())
        }

        val maxWidthValue = maxWidth!!
        // Runs after the gap branch and overrides its result; with maxWidth 1080, 16 px padding on
        // each side, no margins and aspectRatio 1.5, the result is 1048 by 1572.
        if (imgWidth > maxWidthValue) {
            val width = (maxWidthValue - paddingStart - paddingEnd - marginStart - marginEnd)
            val height = (width * aspectRatio!!)
            setMeasuredDimension(width, height.toInt())
        }
    }

}

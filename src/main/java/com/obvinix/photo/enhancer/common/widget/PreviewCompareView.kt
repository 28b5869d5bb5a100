/*
 * Stacks the visible children from top to bottom. Each child is centered horizontally and then
 * shifted right by its left margin, and its top and bottom margins set the spacing. onMeasure sets
 * the width to the narrowest visible child plus its margins and the horizontal padding. It sets
 * the height to the sum of the children's heights and vertical margins plus the vertical padding.
 */
package com.obvinix.photo.enhancer.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import kotlin.math.min

class PreviewCompareView(context: Context, attributeSet: AttributeSet?) : ViewGroup(context, attributeSet) {
    /**
     * Gives inflated children MarginLayoutParams, the type that onLayout and onMeasure cast every
     * child's params to.
     */
    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams {
        return MarginLayoutParams(context, attrs)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        var currentTop = paddingTop
        for (i in 0 until childCount) {
            val view = getChildAt(i)
            val layoutParams = view.layoutParams as MarginLayoutParams
            if (view.visibility != GONE) {
                val measuredWidth = view.measuredWidth
                val measuredHeight = view.measuredHeight
                // Example: a 400 px wide group and a 300 px child give centerLeft 50, and a 10 px
                // left margin places the child at 60.
                val centerLeft = (width - measuredWidth) shr 1
                val offsetLeft = layoutParams.leftMargin
                val viewLeft = centerLeft + offsetLeft
                val offsetTop = layoutParams.topMargin
                currentTop += offsetTop
                val itemTop = currentTop
                view.layout(viewLeft, itemTop, viewLeft + measuredWidth, itemTop + measuredHeight)
                val viewGap = measuredHeight + layoutParams.bottomMargin
                currentTop += viewGap
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val ownMode = MeasureSpec.getMode(widthMeasureSpec)
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        var measureDimension: Int
        val paddingWidth = paddingLeft + paddingRight
        var paddingHeight = paddingTop + paddingBottom
        val childCount = childCount
        var targetWidth = Int.MAX_VALUE
        for (i in 0 until childCount) {
            val childView = getChildAt(i)
            val childLayoutParams = childView.layoutParams as MarginLayoutParams
            if (childView.visibility != View.GONE) {
                // Example: children that need 320 px and 300 px including margins give targetWidth
                // 300. The re-measure below ORs this width with the incoming width mode, which
                // packs size and mode into one MeasureSpec.
                targetWidth = min(childView.measuredWidth + childLayoutParams.leftMargin + childLayoutParams.rightMargin, targetWidth)
                paddingHeight = paddingHeight + childView.measuredHeight + childLayoutParams.topMargin + childLayoutParams.bottomMargin
            }
        }
        // Re-measure the children against the narrowest visible child's width
        measureChildren(targetWidth or ownMode, heightMeasureSpec)
        measureDimension = paddingWidth + targetWidth
        setMeasuredDimension(measureDimension, paddingHeight)

    }
}

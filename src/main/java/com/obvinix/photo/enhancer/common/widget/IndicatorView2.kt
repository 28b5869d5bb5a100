/*
 * Inflates eight dot ImageViews from a layout and keeps them in order in a list. One dot shows as
 * selected: the first at start, then whichever index setSelectedIndex names.
 */
package com.obvinix.photo.enhancer.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.obvinix.photo.enhancer.R

class IndicatorView2(context: Context, attributeSet: AttributeSet?) : LinearLayout(context, attributeSet) {

    private val indicators = mutableListOf<ImageView>()

    init {
        val view = View.inflate(context, R.layout.view_indicator2, this)
        val iv1 = view.findViewById<ImageView>(R.id.indicator_point_iv1)
        val iv2 = view.findViewById<ImageView>(R.id.indicator_point_iv2)
        val iv3 = view.findViewById<ImageView>(R.id.indicator_point_iv3)
        val iv4 = view.findViewById<ImageView>(R.id.indicator_point_iv4)
        val iv5 = view.findViewById<ImageView>(R.id.indicator_point_iv5)
        val iv6 = view.findViewById<ImageView>(R.id.indicator_point_iv6)
        val iv7 = view.findViewById<ImageView>(R.id.indicator_point_iv7)
        val iv8 = view.findViewById<ImageView>(R.id.indicator_point_iv8)
        // The views are added in layout order, so iv1 is index 0 and iv8 is index 7.
        indicators.add(iv1)
        indicators.add(iv2)
        indicators.add(iv3)
        indicators.add(iv4)
        indicators.add(iv5)
        indicators.add(iv6)
        indicators.add(iv7)
        indicators.add(iv8)

        // This starting state matches setSelectedIndex(0) until a caller picks another index.
        iv1.setImageResource(R.drawable.indicator_select_icon)
        iv2.setImageResource(R.drawable.indicator_normal_icon)
        iv3.setImageResource(R.drawable.indicator_normal_icon)
        iv4.setImageResource(R.drawable.indicator_normal_icon)
        iv5.setImageResource(R.drawable.indicator_normal_icon)
        iv6.setImageResource(R.drawable.indicator_normal_icon)
        iv7.setImageResource(R.drawable.indicator_normal_icon)
        iv8.setImageResource(R.drawable.indicator_normal_icon)
    }

    /**
     * Every dot is reset on each call, so exactly one is selected for an index from 0 to 7. An
     * index of 8 or more is ignored and leaves the old selection. A negative index passes the
     * check but matches no dot, so all dots show the normal icon.
     */
    fun setSelectedIndex(index: Int) {
        if (index < indicators.size) {
            for (i in 0 until indicators.size) {
                if (i == index) {
                    indicators[i].setImageResource(R.drawable.indicator_select_icon)
                }else{
                    indicators[i].setImageResource(R.drawable.indicator_normal_icon)
                }
            }
        }
    }

}

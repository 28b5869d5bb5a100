/*
 * Wraps a row of four tab images inflated from a binding and marks one of them as current.
 * setTab(n) for n from 1 to 4 gives tab n the strip drawable and the other three the point
 * drawable. Any other value leaves all four images as they were. The binding is inflated without
 * attaching and then added with addView, so its root becomes a child of this layout.
 */
package com.obvinix.photo.enhancer.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.databinding.ViewSubSucceedDialogTabBinding

class SubSucceedViewPageTab(context: Context?, attr: AttributeSet?) : LinearLayout(context, attr) {

    var binding: ViewSubSucceedDialogTabBinding

    init {
        binding = ViewSubSucceedDialogTabBinding.inflate(LayoutInflater.from(context), this, false)
        addView(binding.root)
    }


    /**
     * Each branch sets all four images, so the result depends only on the latest call; setTab(3)
     * yields point, point, strip, point.
     */
    fun setTab(blueTab: Int) {
        when (blueTab) {
            1 -> {
                binding.tabOne.setImageResource(R.drawable.svg_blue_strip)
                binding.tabTwo.setImageResource(R.drawable.svg_blue_point)
                binding.tabThree.setImageResource(R.drawable.svg_blue_point)
                binding.tabFour.setImageResource(R.drawable.svg_blue_point)
            }
            2 -> {
                binding.tabOne.setImageResource(R.drawable.svg_blue_point)
                binding.tabTwo.setImageResource(R.drawable.svg_blue_strip)
                binding.tabThree.setImageResource(R.drawable.svg_blue_point)
                binding.tabFour.setImageResource(R.drawable.svg_blue_point)
            }
            3 -> {
                binding.tabOne.setImageResource(R.drawable.svg_blue_point)
                binding.tabTwo.setImageResource(R.drawable.svg_blue_point)
                binding.tabThree.setImageResource(R.drawable.svg_blue_strip)
                binding.tabFour.setImageResource(R.drawable.svg_blue_point)
            }
            4 -> {
                binding.tabOne.setImageResource(R.drawable.svg_blue_point)
                binding.tabTwo.setImageResource(R.drawable.svg_blue_point)
                binding.tabThree.setImageResource(R.drawable.svg_blue_point)
                binding.tabFour.setImageResource(R.drawable.svg_blue_strip)
            }
        }
    }


}

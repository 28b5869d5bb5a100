/*
 * Shows the colorize guide page: a fixed before/after image pair in guideCompareView, a slider
 * hint bubble and a gradient title. onViewCreated decodes the pair, sets up the compare view,
 * calls setupTitleGradient and passes the click callbacks last. Because the callbacks are passed
 * by value then, the host must assign them before the view exists.
 */
package com.obvinix.photo.enhancer.main.guide

import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import com.blankj.utilcode.util.SpanUtils
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.databinding.FragmentGuide1Binding
import com.dalnonia.base.component.BaseFragmentVB

class GuideColorFragment : BaseFragmentVB<FragmentGuide1Binding>() {
    /**
     * The no-op default stays in use unless it is replaced before onViewCreated runs.
     */
    var onPrimaryClick: () -> Unit = {}

    var onSecondaryClick: () -> Unit = {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Unlike the other guide pages, the pair here does not depend on any stored config.
        var oldBitmap =
            BitmapFactory.decodeResource(resources, R.mipmap.guide_color_before)
        var newBitmap =
            BitmapFactory.decodeResource(resources, R.mipmap.guide_color_after)


        // bubbleText gives the compare view a move-the-slider hint.
        binding.guideCompareView.setGuideResources(
            R.mipmap.compareview_tubm_v2_icon,
            R.mipmap.compareview_line,
            bubbleText = getString(R.string.move_the_slider)
        )
        // The after image goes first and the before image second.
        binding.guideCompareView.setCompareBitmaps(newBitmap, oldBitmap, 0f)


        setupTitleGradient()
        binding.guideCompareView.setOperationListeners(onPrimaryClick, onSecondaryClick)
    }

    /**
     * Sets the colorize title and paints it with a top-to-bottom gradient from white to #DCFCFF
     * across the view's height.
     */
    fun setupTitleGradient() {
        val span = SpanUtils().apply {
            append(getString(R.string.colorize))
        }
        binding.tvFunctionText.text = span.create()

        // The size is 0 until layout, so the gradient is built now only when layout is finished
        // and none is pending.
        if (ViewCompat.isLaidOut(binding.tvFunctionText) && !binding.tvFunctionText.isLayoutRequested) {
            // The start and end share x at half the width, so the colour changes only with y; at
            // half the height of a 48 px view (24 px) it is about midway between the two colours.
            val liner = LinearGradient(
                binding.tvFunctionText.width / 2f,
                0f,
                binding.tvFunctionText.width / 2f,
                binding.tvFunctionText.height.toFloat(),
                intArrayOf(
                    Color.parseColor("#FFFFFF"), Color.parseColor("#DCFCFF")
                ),
                floatArrayOf(0f, 1f), Shader.TileMode.CLAMP
            )
            binding.tvFunctionText.paint.shader = liner
        } else {
            binding.tvFunctionText.addOnLayoutChangeListener(object :
                View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // Detaching before building keeps this a one-time setup instead of rebuilding
                    // the shader on every layout pass.
                    v.removeOnLayoutChangeListener(this)
                    val liner = LinearGradient(
                        binding.tvFunctionText.width / 2f,
                        0f,
                        binding.tvFunctionText.width / 2f,
                        binding.tvFunctionText.height.toFloat(),
                        intArrayOf(
                            Color.parseColor("#FFFFFF"), Color.parseColor("#DCFCFF")
                        ),
                        floatArrayOf(0f, 1f), Shader.TileMode.CLAMP
                    )
                    binding.tvFunctionText.paint.shader = liner
                }
            })
        }
    }

}

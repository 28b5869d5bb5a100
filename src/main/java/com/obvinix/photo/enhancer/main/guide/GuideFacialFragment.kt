/*
 * Shows the facial-details guide page: a before/after image pair chosen from the stored discount
 * config, shown in guideCompareView with a slider hint, under a gradient title. onViewCreated
 * reads the config, decodes both bitmaps, sets up the compare view and title, and then passes the
 * click callbacks. The callbacks are captured when the view is created, so they must be assigned
 * beforehand.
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
import com.obvinix.photo.enhancer.common.model.DiscountConfig
import com.obvinix.photo.enhancer.databinding.FragmentGuide1Binding
import com.dalnonia.base.component.BaseFragmentVB
import unnamed.AppPrefs

class GuideFacialFragment : BaseFragmentVB<FragmentGuide1Binding>() {
    /**
     * Forwarded once in onViewCreated; later reassignment has no effect on the compare view.
     */
    var onPrimaryClick: () -> Unit = {}

    var onSecondaryClick: () -> Unit = {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without a context the config is null, and the null-safe faceType check falls back to the
        // splash_1 images.
        val discountConfig: DiscountConfig? =
            if (context != null) AppPrefs.instance.getDiscountConfig(requireContext()) else null
        // A faceType of exactly 1 picks the enhancer pair, and anything else picks splash_1; one
        // condition drives both decodes, so the pair never mixes.
        var oldBitmap =
            BitmapFactory.decodeResource(resources, if (discountConfig?.faceType ==1)  R.mipmap.guide_splash_enhancer_old else R.mipmap.guide_splash_1_old)
        var newBitmap =
            BitmapFactory.decodeResource(resources, if (discountConfig?.faceType ==1)  R.mipmap.guide_splash_enhancer_new else R.mipmap.guide_splash_1_new)


        // This passes the same thumb and line mipmaps as the other guide pages, plus the
        // move-the-slider bubble text.
        binding.guideCompareView.setGuideResources(
            R.mipmap.compareview_tubm_v2_icon,
            R.mipmap.compareview_line,
            bubbleText = getString(R.string.move_the_slider)
        )
        // The new bitmap is passed before the old one, with 0f as the third argument.
        binding.guideCompareView.setCompareBitmaps(newBitmap, oldBitmap, 0f)


        setupTitleGradient()
        binding.guideCompareView.setOperationListeners(onPrimaryClick, onSecondaryClick)
    }

    /**
     * Sets the facial-details title and gives its text paint a vertical white-to-#DCFCFF gradient
     * matched to the view's height.
     */
    fun setupTitleGradient() {
        val span = SpanUtils().apply {
            append(getString(R.string.facial_details))
        }
        binding.tvFunctionText.text = span.create()

        // A gradient built before layout would use 0 for the height; this branch runs only when
        // the size is final.
        if (ViewCompat.isLaidOut(binding.tvFunctionText) && !binding.tvFunctionText.isLayoutRequested) {
            // y runs from 0 to height at the centre x; for a 40 px view, y=0 is white, y=40 is
            // #DCFCFF, and CLAMP holds those colours beyond the ends.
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
                    // The listener removes itself so the gradient is created once, from the first
                    // layout's size.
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

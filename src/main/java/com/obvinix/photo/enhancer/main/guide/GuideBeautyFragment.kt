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

class GuideBeautyFragment : BaseFragmentVB<FragmentGuide1Binding>() {
    /**
     * Read only when the view is created; set it before then, because later assignments never
     * reach the compare view.
     */
    var onPrimaryClick: () -> Unit = {}

    var onSecondaryClick: () -> Unit = {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With no context the config stays null, faceType == 1 is then false, and the
        // guide_splash_2 images are used.
        val discountConfig: DiscountConfig? =
            if (context != null) AppPrefs.instance.getDiscountConfig(requireContext()) else null
        var oldBitmap =
            BitmapFactory.decodeResource(resources, if (discountConfig?.faceType ==1)  R.mipmap.guide_splash_beauty_old else R.mipmap.guide_splash_2_old)
        var newBitmap =
            BitmapFactory.decodeResource(resources, if (discountConfig?.faceType ==1)  R.mipmap.guide_splash_beauty_new else R.mipmap.guide_splash_2_new)


        binding.guideCompareView.configure(
            R.mipmap.compareview_tubm_v2_icon,
            R.mipmap.compareview_line
        )
        binding.guideCompareView.setCompareBitmaps(newBitmap, oldBitmap, 0f)


        setupTitleGradient()
        binding.guideCompareView.setOperationListeners(onPrimaryClick, onSecondaryClick)
    }
    fun setupTitleGradient() {
        val span = SpanUtils().apply {
            append(getString(R.string.beauty_face))
        }
        binding.tvFunctionText.text = span.create()

        // Before layout the size is 0, and a pending layout may still change it (setText above can
        // request one). So the gradient waits for a final size.
        if (ViewCompat.isLaidOut(binding.tvFunctionText) && !binding.tvFunctionText.isLayoutRequested) {
            // Vertical gradient at a fixed x. For a height of 60, white sits at y=0 and blends to
            // #DCFCFF at y=60; CLAMP holds the end colours beyond that.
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
                    // Removed on the first call, so the shader uses the first laid-out size and is
                    // not rebuilt on later resizes.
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

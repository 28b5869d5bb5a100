/*
 * Sets up a feedback screen whose close and done buttons both finish the host activity; the close
 * button is pushed down by the status bar height and done is shown activated from the start.
 */
package com.obvinix.photo.enhancer.mine.fragments.imageFeedBackFgm

import android.os.Bundle
import android.view.View
import com.obvinix.photo.enhancer.databinding.FragmentImageFeedBack3qBinding
import com.dalnonia.base.component.BaseFragmentVB
import unnamed.statusBarHeight
import unnamed.addTopMargin
import unnamed.setClickListener

class ImageFeedBack3QFragment : BaseFragmentVB<FragmentImageFeedBack3qBinding>() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initListeners()
    }

    private fun initListeners() {
        //关闭按钮
        binding.close.setClickListener { hostActivity?.finish() }
        // 完成按钮
        binding.done.setOnClickListener { hostActivity?.finish() }
    }

    private fun initViews() {
        binding.close.addTopMargin(statusBarHeight())
        // Activated once here; no code on this screen clears it, so done always looks enabled.
        binding.done.isActivated = true
    }
}

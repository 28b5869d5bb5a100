/*
 * Collects optional free-text feedback: the input hint joins the prompt with an optional marker,
 * and next is shown activated from the start. Tapping next replaces this fragment with the third
 * step, logs an explain event when the host activity is present, and stores the typed text in the
 * draft state's path.
 */
package com.obvinix.photo.enhancer.mine.fragments.imageFeedBackFgm

import android.os.Bundle
import android.view.View
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.databinding.FragmentImageFeedBackStep2Binding
import com.dalnonia.base.component.BaseFragmentVB
import unnamed.AppState
import unnamed.EventTracker
import unnamed.statusBarHeight
import unnamed.addTopMargin
import unnamed.setClickListener

class ImageFeedBackStep2Fragment : BaseFragmentVB<FragmentImageFeedBackStep2Binding>() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initListeners()
    }

    private fun initListeners() {
        // 关闭按钮
        binding.close.setClickListener { hostActivity?.onBackPressed() }

        // next 按钮
        binding.next.setOnClickListener {
            // commit only schedules the replace, so the input text read after it in this handler
            // is still this fragment's.
            parentFragmentManager.beginTransaction()
                .replace(R.id.container, ImageFeedBackStep3Fragment())
                .commit()
            hostActivity?.let {
                EventTracker.logEvent(it, "AIGC_Feedback_Explain", "")
            }
            AppState.draftState.path = binding.input.text.toString()
        }
    }

    private fun initViews() {
        binding.input.hint = "${getString(R.string.type_your_feedback_here)}${getString(R.string.optional)}"
        binding.close.addTopMargin(statusBarHeight())
        binding.next.isActivated = true
    }

}

/*
 * Final screen of an image feedback flow. onViewCreated first fills in the views, then wires the
 * buttons. Close goes back through the host activity. Submit swaps the container to
 * ImageFeedBack3QFragment, logs an event and calls imageFeedback.
 */
package com.obvinix.photo.enhancer.mine.fragments.imageFeedBackFgm

import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.SpanUtils
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.databinding.FragmentImageFeedBackStep3Binding
import com.dalnonia.base.component.BaseFragmentVB
import unnamed.EventTracker
import unnamed.addTopMargin
import unnamed.imageFeedback
import unnamed.setClickListener
import unnamed.statusBarHeight

class ImageFeedBackStep3Fragment : BaseFragmentVB<FragmentImageFeedBackStep3Binding>() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        setupListeners()
    }

    fun setupListeners() {
        binding.close.setClickListener {
            hostActivity?.onBackPressed()
        }
        // commit() only schedules the replace, so the code below still runs right after it in the
        // same click.
        binding.submit.setOnClickListener {
            parentFragmentManager.beginTransaction()
                .replace(R.id.container, ImageFeedBack3QFragment())
                .commit()
            // If hostActivity is null, the replace is still requested, but neither the event nor
            // imageFeedback runs.
            hostActivity?.apply {
                EventTracker.logEvent(this, "AIGC_Feedback_Submit", "")
                imageFeedback(this)
            }
        }
    }

    fun initViews() {
        // SpanUtils joins the two tip strings with a newline into one styled text.
        binding.submitTips.text = SpanUtils()
            .append(getString(R.string.image_feedback_submit_tips_1))
            .append("\n")
            .append(getString(R.string.image_feedback_submit_tips_2))
            .create()
        binding.close.addTopMargin(statusBarHeight())
        // The submit button starts in its activated state, with no input check before it can be
        // used.
        binding.submit.isActivated = true
    }
}

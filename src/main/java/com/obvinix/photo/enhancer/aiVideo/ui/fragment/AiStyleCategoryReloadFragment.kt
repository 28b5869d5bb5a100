/*
 * Shows a reload view whose button sets the MaterialViewModel loading flag, then runs a retry
 * action supplied by the owner.
 */
package com.obvinix.photo.enhancer.aiVideo.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.obvinix.photo.enhancer.common.viewModel.MaterialViewModel
import com.obvinix.photo.enhancer.databinding.FragmentStatusReloadBinding
import com.dalnonia.base.component.BaseFragmentVB
import unnamed.setClickListener

class AiStyleCategoryReloadFragment : BaseFragmentVB<FragmentStatusReloadBinding>() {


    /**
     * Scoped to this fragment's own ViewModelStore and created lazily on the first click.
     */
    private val viewModel by lazy {
        ViewModelProvider(this).get(MaterialViewModel::class.java)
    }

    /**
     * Defaults to doing nothing, so the owner must assign it for a click to retry.
     */
    var retryAction: () -> Unit = {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.tvReload.setClickListener {
            viewModel.setLoading(true)
            retryAction()
        }
    }
}

package com.obvinix.photo.enhancer.aiVideo.ui.fragment

import com.obvinix.photo.enhancer.databinding.SkeletonAiVideoBinding
import com.dalnonia.base.component.BaseFragmentVB

/**
 * AI video category loading placeholder fragment.
 */
class AiVideoCategotyLoadingFragment : BaseFragmentVB<SkeletonAiVideoBinding>()

/*
 * Fragment bound to the AI style skeleton layout, adding no behaviour.
 */
package com.obvinix.photo.enhancer.aiVideo.ui.fragment

import com.obvinix.photo.enhancer.databinding.SkeletonAiStyleBinding
import com.dalnonia.base.component.BaseFragmentVB

class AiStyleLoadingFragment : BaseFragmentVB<SkeletonAiStyleBinding>()

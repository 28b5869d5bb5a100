/*
 * Returns an action that puts a new category loading fragment into the status container.
 */
package com.obvinix.photo.enhancer.aiVideo.ui.fragment

import unnamed.replace

fun showLoadingAction(fragment: AiVideoComplexFragment): () -> Unit = {
    fragment.childFragmentManager.replace(AiVideoCategotyLoadingFragment(), fragment.binding.status.id)
}

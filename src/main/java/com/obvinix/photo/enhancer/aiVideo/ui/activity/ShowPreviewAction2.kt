/*
 * A callable action that makes the activity's texture preview view visible.
 */
package com.obvinix.photo.enhancer.aiVideo.ui.activity

import android.view.View

internal class ShowPreviewAction2(private val activity: VideoEditActivity) : () -> Unit {
    override operator fun invoke() {
        activity.binding.texturePreview.visibility = View.VISIBLE
    }
}

/*
 * Shows the save frame and puts its circular progress bar into indeterminate mode. The frame must
 * contain a view with that id.
 */
package com.obvinix.photo.enhancer.mine.utils

import android.view.View
import android.widget.FrameLayout
import com.obvinix.photo.enhancer.R
import com.dalnonia.base.widget.progress.CircularProgressBar

internal fun showProgressCoroutine(clSave: FrameLayout) {
    clSave.visibility = View.VISIBLE
    clSave.findViewById<CircularProgressBar>(R.id.circularProgressBar).isIndeterminateMode = true
}

/*
 * Hides the fragment's subLayou view with GONE, freeing its layout space.
 */
package com.obvinix.photo.enhancer.work

import android.view.View

fun hideSubLayoutAction(fragment: WorksFragment) {
    fragment.binding.subLayou.visibility = View.GONE
}

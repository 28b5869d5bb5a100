/*
 * Makes the fragment's subLayou view visible again, undoing the GONE state.
 */
package com.obvinix.photo.enhancer.work

import android.view.View

fun showSubLayoutAction(fragment: WorksFragment) {
    fragment.binding.subLayou.visibility = View.VISIBLE
}

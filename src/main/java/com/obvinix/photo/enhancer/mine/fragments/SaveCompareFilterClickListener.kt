/*
 * Click handler that logs the FaceRepair_Savepg_Func_Click event with Source set to Filter, then
 * starts FilterActivity through the fragment's filterLauncher with the image path and
 * fragment.selectedRegion.
 */
package com.obvinix.photo.enhancer.mine.fragments

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.fragment.app.FragmentActivity

import com.obvinix.photo.enhancer.mine.ui.FilterActivity

import unnamed.EventTracker

class SaveCompareFilterClickListener(
    private val activity: FragmentActivity,
    private val fragment: SaveCompareFragment
) : (View) -> Unit {

    fun openFilterActivity(it: View) {
        val bundle = Bundle()
        bundle.putString("Source", "Filter")
        EventTracker.logBundleEvent(
            activity, "FaceRepair_Savepg_Func_Click", bundle
        )
        val intent = Intent(activity, FilterActivity::class.java)
        // Falls back to sourceImagePath when there is no current model or path, and throws if that
        // is null too.
        val path: String = fragment.getCurrentModel()?.path ?: fragment.sourceImagePath!!
        intent.putExtra("PARAM_IMAGE_PATH", path)
        intent.putExtra("PARAM_DEFAULT_SELECTED", fragment.selectedRegion)

        fragment.filterLauncher.launch(intent)
    }

    /**
     * Lets an instance serve as a click lambda.
     */
    override fun invoke(view: View): Unit = view.run { openFilterActivity(view) }
}

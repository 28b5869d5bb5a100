/*
 * Either shows the V2 comparison from the saved secondary state or starts a face repair. For the
 * repair, one loading dialog is bound to a new FaceRepairView, that view is added to the
 * fragment's content, and the same dialog is then shown through the loading builder.
 */
package com.obvinix.photo.enhancer.mine.fragments

import androidx.fragment.app.FragmentActivity
import com.obvinix.photo.enhancer.common.utils.LoadingDialogBuilder
import com.obvinix.photo.enhancer.repair.FaceRepairView
import unnamed.LoadingDialog

internal fun SaveCompareFragment.ShowRepairLoading(fragment: SaveCompareFragment, activity: FragmentActivity) {
    // Both oldPath and currentPath must be non-empty; a null state or any empty path falls through
    // to the repair branch.
    if (secondaryCompareState != null && secondaryCompareState?.oldPath.isNullOrEmpty().not() && secondaryCompareState?.currentPath.isNullOrEmpty().not()) {
        showCompareState(secondaryCompareState!!, "V2")
    } else {
        val dialog = LoadingDialog(-1)
        dialog.setEventKey("BUS_VIEW_CANCEL")
        val faceRepairView = FaceRepairView(activity)
        // The same dialog goes to the view and to the loading builder; sourceImagePath and
        // handlerType must be non-null.
        faceRepairView.bind(sourceImagePath!!, dialog)
        binding.fragmentContent.addView(faceRepairView)
        LoadingDialogBuilder.loadingDialog(fragment.requireActivity(), dialog, sourceImagePath!!, handlerType!!)
    }
}

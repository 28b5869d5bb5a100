/*
 * Acts on a permission answer: true runs the save, while false opens a permission-settings dialog
 * with the enhance type's ordinal, or -1 when there is no type.
 */
package com.obvinix.photo.enhancer.mine.fragments

import androidx.fragment.app.FragmentActivity
import com.obvinix.photo.enhancer.common.utils.DialogBuilder

private fun showResultDialog(
  state: Boolean,
  fragment: SaveAIGCFragment,
  activity: FragmentActivity
) {
  if (state) //同意
  {
    fragment.runSave()
  } else  //拒绝
  {
    val type = fragment.getEnhanceType()?.ordinal ?: -1
    DialogBuilder.openPermissionSettingDialog(activity, type)
  }
}

package com.obvinix.photo.enhancer.dynamic

import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import unnamed.EnhanceType

/**
 * When saving must not start, the permission settings dialog opens instead, tagged with the
 * FACE_DYNAMIC ordinal.
 */
class CreateDialogCoroutine(private val shouldStartSave: Boolean, private val activity: FaceDynamicSaveActivity) {

    fun invoke() {
        if (shouldStartSave) {
            activity.save()
        } else {
            DialogBuilder.showPermissionSettingDialog(activity, EnhanceType.FACE_DYNAMIC.ordinal)
        }
    }
}

package com.obvinix.photo.enhancer.repair

import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import unnamed.EnhanceType

/**
 * it is the permission result; denial opens the settings dialog instead.
 */
fun FaceRepairUploadActivity.ShowDialogOrNavigate(it: Boolean) {
    if (it) {
        initView()
    } else {
        DialogBuilder.showPermissionSettingDialog(
            this,
            EnhanceType.FACE_REPAIR.ordinal
        )
    }
}

package com.obvinix.photo.enhancer.dynamic

import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import unnamed.AiFunctionType

private fun FaceDynamicUploadActivity.InitVipCoroutine(showVip: Boolean) {
    if (showVip) {
        initVipState()
        if (getVipInfo() == null) {
            loadVipInfo()
        }
    } else {
        // Passes the enum ordinal, so reordering AiFunctionType entries changes the value sent.
        DialogBuilder.showPermissionSettingDialog(this, AiFunctionType.FACE_DYNAMIC.ordinal)
    }
}

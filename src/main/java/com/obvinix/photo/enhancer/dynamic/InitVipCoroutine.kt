package com.obvinix.photo.enhancer.dynamic

import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import unnamed.EnhanceType

private fun FaceDynamicUploadActivity.InitVipCoroutine(showVip: Boolean) {
    if (showVip) {
        loadAds()
        if (mUploadViewModel.materialLiveData.value == null) {
            mUploadViewModel.getDynamicMaterial()
        }
    } else {
        // Passes the enum ordinal, so reordering EnhanceType entries changes the value sent.
        DialogBuilder.openPermissionSettingDialog(this, EnhanceType.FACE_DYNAMIC.ordinal)
    }
}

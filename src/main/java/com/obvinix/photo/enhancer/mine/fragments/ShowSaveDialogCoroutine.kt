package com.obvinix.photo.enhancer.mine.fragments

import com.obvinix.photo.enhancer.common.utils.DialogBuilder

private suspend fun SaveCompareFragment.showSaveDialog(granted: Boolean) {
    if (granted) {
        dismissLoading()
    } else {
        // Without permission, points to settings; a null handlerType is passed as -1.
        DialogBuilder.showPermissionSettingDialog(requireActivity(), handlerType?.ordinal ?: -1)
    }

}

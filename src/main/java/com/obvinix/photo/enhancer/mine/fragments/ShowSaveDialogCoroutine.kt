/*
 * Reports the save when granted; otherwise opens the permission settings dialog with the handler
 * type ordinal, or -1 if null.
 */
package com.obvinix.photo.enhancer.mine.fragments

import com.obvinix.photo.enhancer.common.utils.DialogBuilder

private suspend fun SaveCompareFragment.showSaveDialog(granted: Boolean) {
    if (granted) {
        reportSaveResult()
    } else {
        DialogBuilder.openPermissionSettingDialog(requireActivity(), handlerType?.ordinal ?: -1)
    }

}

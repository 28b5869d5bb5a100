/*
 * Acts on a Boolean result. True launches either the random template picker or the photo picker
 * for the selected model; false opens the permission settings dialog.
 */
package com.obvinix.photo.enhancer.aiStyle.ui

import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import unnamed.EnhanceType

suspend fun AiCombinedFunFragment.onViewCreatedCoroutine(it: Boolean) {
    activity?.let { hostActivity ->
        if (it) {
            if (isLaunchingPicker) {
                launchPickRandom(randomTemplates)
            } else {
                // selectedModel must be non-null here.
                openPhotoPicker(selectedModel!!, detailJson)
            }
        } else {
            DialogBuilder.openPermissionSettingDialog(hostActivity, EnhanceType.FACE_CARTOON.ordinal)
        }
    }
}

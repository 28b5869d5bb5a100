/*
 * If the fragment has a host activity, opens the photo picker for the selected model when logged
 * in, or else the permission setting dialog for face cartoon.
 */
package com.obvinix.photo.enhancer.cartoon.fragment

import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import unnamed.EnhanceType

class LoginDialogCoroutine(
    private val fragment: AiPortraitFragment,
    private val loggedIn: Boolean,
) {
    fun run() {
        val act = fragment.hostActivity ?: return
        if (loggedIn) fragment.openPhotoPicker(fragment.selectedModel!!)
        else DialogBuilder.openPermissionSettingDialog(act, EnhanceType.FACE_CARTOON.ordinal)
    }
}

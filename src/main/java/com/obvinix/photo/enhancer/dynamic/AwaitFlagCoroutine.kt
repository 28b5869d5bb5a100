/*
 * Shows the over-size dialog on the main thread when ParamUtils reports no subscription;
 * subscribers see no dialog.
 */
package com.obvinix.photo.enhancer.dynamic

import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.ParamUtils

internal suspend fun awaitFlagCoroutine(activity: FaceDynamicUploadActivity) {
    if (!ParamUtils.isSubscribe()) {
        withContext(Dispatchers.Main) {
            DialogBuilder.showOverSizeDialog(activity)
        }
    }
}

package com.obvinix.photo.enhancer.picker.fragment

import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import com.dalnonia.base.component.BaseActivity
import unnamed.PhotoItem

suspend fun PhotoPickerFragment.handleAiVideo(item: PhotoItem) {
    val activity = activity ?: return
    val ok = DialogBuilder.showNotifySuspend(activity, permissionUtils)
    // If the notify dialog is declined, no item is selected.
    if (!ok) return
    // The activity is read again after the dialog; the cast throws if it is not a BaseActivity.
    viewModel?.selectItem(item, (this.activity ?: return) as BaseActivity)
}

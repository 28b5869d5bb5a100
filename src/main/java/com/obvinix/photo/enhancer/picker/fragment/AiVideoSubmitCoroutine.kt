/*
 * Passes the item straight to view model selection with no permission prompt, and does nothing
 * when there is no activity.
 */
package com.obvinix.photo.enhancer.picker.fragment

import com.dalnonia.base.component.BaseActivity
import unnamed.PhotoItem

fun PhotoPickerFragment.submitAiVideo(item: PhotoItem) {
    viewModel?.selectItem(item, (activity ?: return) as BaseActivity)
}

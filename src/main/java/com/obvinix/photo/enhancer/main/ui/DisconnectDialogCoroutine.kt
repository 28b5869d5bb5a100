/*
 * Shows the disconnect dialog through DialogBuilder on the fragment's host activity;
 * requireActivity throws if the fragment is detached.
 */
package com.obvinix.photo.enhancer.main.ui

import com.obvinix.photo.enhancer.common.utils.DialogBuilder

class DisconnectDialogCoroutine(private val fragment: MainFragment) {

    suspend operator fun invoke() {
        DialogBuilder.showDisconnectDialog(fragment.requireActivity())
    }
}

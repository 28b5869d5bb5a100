package com.obvinix.photo.enhancer.main.ui

import com.obvinix.photo.enhancer.common.utils.DialogBuilder

internal class DisconnectDialogCoroutine(
    private val fragment: MainFragment
) {
    operator fun invoke() {
        // requireActivity throws IllegalStateException when the fragment is not attached.
        val activity = fragment.requireActivity()
        DialogBuilder.showDisconnectGoogleDialog(activity)
    }
}

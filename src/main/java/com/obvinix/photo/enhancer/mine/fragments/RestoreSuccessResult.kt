/*
 * Shows the restore success toast, then taps the back button programmatically; the value is
 * performClick's result.
 */
package com.obvinix.photo.enhancer.mine.fragments

internal fun SubscribeFragment.RestoreSuccessResult() = run {
    showToastRes(com.obvinix.photo.enhancer.R.string.guide_sub_restore_ok_text)
    mBinding.subscribeBackBtn.performClick()
}

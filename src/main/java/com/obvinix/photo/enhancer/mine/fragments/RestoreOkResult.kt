/*
 * Shows the restore success toast, then taps the back button programmatically, returning
 * performClick's result.
 */
package com.obvinix.photo.enhancer.mine.fragments

private fun SubscribeFragment.RestoreOkResult(): Boolean {
    showToastRes(com.obvinix.photo.enhancer.R.string.guide_sub_restore_ok_text)
    return mBinding.subscribeBackBtn.performClick()
}

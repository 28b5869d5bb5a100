/*
 * Shows the restore failure toast text from the app resources.
 */
package com.obvinix.photo.enhancer.mine.fragments

private fun SubscribeFragment.RestoreFailedResult() {
    showToastRes(com.obvinix.photo.enhancer.R.string.guide_sub_restore_failure_text)
}

/*
 * Shows the restore failure toast when the restore check finds no subscription.
 */
package com.obvinix.photo.enhancer.mine.fragments

internal fun SubscribeFragment.RestoreFailureResult() {
    showToastRes(com.obvinix.photo.enhancer.R.string.guide_sub_restore_failure_text)
}

/*
 * Callable object that, when invoked, asks the activity to show a rewarded ad.
 */
package com.obvinix.photo.enhancer.repair

class RetryRepairAction(private val activity: FaceRepairUploadActivity) : () -> Unit {
    override fun invoke() {
        activity.showRewardAd()
    }
}

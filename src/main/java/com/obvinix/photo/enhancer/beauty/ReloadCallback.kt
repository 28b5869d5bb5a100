package com.obvinix.photo.enhancer.beauty

/**
 * Zero-argument callback that shows the ad immediately when invoked.
 */
internal class ReloadCallback(private val activity: BeautyUploadActivity) : Function0<Unit> {
    override fun invoke() = activity.showRewardAd()
}

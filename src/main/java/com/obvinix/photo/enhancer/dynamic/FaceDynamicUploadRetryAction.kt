package com.obvinix.photo.enhancer.dynamic

private class FaceDynamicUploadRetryAction(private val activity: FaceDynamicUploadActivity){
    operator fun invoke(){
        // Unlike the other actions this is not suspend, so it can be called outside a coroutine.
        activity.finishAfterRewardShown = true
    }
}

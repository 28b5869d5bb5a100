package com.obvinix.photo.enhancer.beauty

import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import unnamed.EnhanceType

fun AutoBeautyClickHandler(it: Boolean, activity: BeautyUploadActivity){
    if (it) {
        activity.setupViews()
        // Views are rebuilt on every grant, but the view model is created only once.
        if (activity.uploadViewModel == null) {
            activity.initViewModel2()
        }
    }else{
        DialogBuilder.showPermissionSettingDialog(activity, EnhanceType.AUTO_BEAUTY.ordinal)
    }

}

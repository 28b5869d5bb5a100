/*
 * Holds usage quotas per feature. Each feature has a remaining count, a maximum count and a share
 * flag, all private and read only through getters and checks. A null remaining count is treated as
 * zero, so each exhausted check returns true until a count above zero is present. The feature
 * blocks share this pattern with two exceptions: interact sg tests for exactly zero instead of at
 * most zero, and face change has only a share flag.
 */
package com.obvinix.photo.enhancer.main.model

class UseTime {

    ///////////face
    private var face_uses_times: Int? = null
    private var face_max_uses_times: Int = 2
    private var face_repair_can_share: Boolean = true
    /**
     * Worked values: null becomes 0 and reports exhausted, -1 also reports exhausted, and 1 does
     * not.
     */
    fun isFaceUsesExhausted() = if ((face_uses_times ?: 0) <= 0) true else false

    /**
     * Checks the configured maximum, not the remaining count. A feature with max 0 reports zero
     * here even if its remaining count is positive.
     */
    fun isFaceMaxUsesZero() = if (face_max_uses_times == 0) true else false

    fun getFaceMaxUsesTimes() = face_max_uses_times

    fun getFaceRepairCanShare() = face_repair_can_share

/////////skin
    private var skin_uses_times: Int? = null
    private var skin_max_uses_times: Int = 2
    private var skin_can_share: Boolean = true
    fun isSkinUsesExhausted() = if ((skin_uses_times ?: 0) <= 0) true else false

    fun isSkinMaxUsesZero() = if (skin_max_uses_times == 0) true else false

    fun getSkinMaxUsesTimes() = skin_max_uses_times

    fun getSkinCanShare() = skin_can_share

///////style
    private var style_uses_times: Int? = null
    private var style_max_uses_times: Int = 2
    private var style_can_share: Boolean = true
    fun isStyleUsesExhausted() = if ((style_uses_times ?: 0) <= 0) true else false

    fun isStyleMaxUsesZero() = if (style_max_uses_times == 0) true else false

    fun getStyleMaxUsesTimes() = style_max_uses_times

    fun getStyleCanShare() = style_can_share

///////photo
    private var photo_uses_times: Int? = null
    private var photo_max_uses_times: Int = 2
    private var photo_color_can_share: Boolean = true
    fun isPhotoUsesExhausted() = if ((photo_uses_times ?: 0) <= 0) true else false

    fun isPhotoMaxUsesZero() = if (photo_max_uses_times == 0) true else false

    fun getPhotoMaxUsesTimes() = photo_max_uses_times

    fun getPhotoColorCanShare() = photo_color_can_share

////////dynamicPhoto
    private var dynamic_photo_times: Int? = null
    private var dynamic_photo_max_times: Int = 2
    private var dynamic_photo_can_share: Boolean = true
    // 用尽了，不能使用
    fun isDynamicPhotoUsesExhausted() = if ((dynamic_photo_times ?: 0) <= 0) true else false

    // 总次数
    fun getDynamicPhotoMaxTimes() = dynamic_photo_max_times

    // 总次数为零
    fun isDynamicPhotoMaxTimesZero() = if (dynamic_photo_max_times == 0) true else false

    // 是否能share
    fun getDynamicPhotoCanShare() = dynamic_photo_can_share

    ///////////img crease
    private var img_crease_uses_times: Int? = null
    private var img_crease_max_times: Int = 2
    private var img_crease_can_share: Boolean = true

    // 用尽了，不能使用
    fun isImgCreaseUsesExhausted() = if ((img_crease_uses_times ?: 0) <= 0) true else false

    // 总次数
    fun getImgCreaseMaxTimes() = img_crease_max_times

    // 总次数为零
    fun isImgCreaseMaxTimesZero() = if (img_crease_max_times == 0) true else false

    // 是否能share
    fun getImgCreaseCanShare() = img_crease_can_share

    //////////Img ai style
    private var img_ai_style_uses_times: Int? = null
    private var img_ai_style_max_times: Int = 2
    /**
     * The share flag uses the sd name while the counts use ai style. getImgSdStyleCanShare is what
     * reads it.
     */
    private var img_sd_style_can_share: Boolean = true

    /// 用尽了，不能使用
    fun isImgAiStyleUsesExhausted() = if ((img_ai_style_uses_times ?: 0) <= 0) true else false

    // 总次数
    fun getImgAiStyleMaxTimes() = img_ai_style_max_times

    // 总次数为零
    fun isImgAiStyleMaxTimesZero() = if (img_ai_style_max_times == 0) true else false

    // 是否能share
    fun getImgSdStyleCanShare() = img_sd_style_can_share

    /////////img object remove
    private var img_object_remove_uses_times: Int? = null
    /**
     * The name contains photo_times, but this field plays the same maximum role as the other
     * features' max fields.
     */
    private var img_object_remove_max_photo_times: Int = 2
    private var img_object_remove_can_share: Boolean = true
    /**
     * Uses the same null-as-zero, at-most-zero test as the other exhausted checks, under a
     * different name.
     */
    fun isImgObjectRemoveUsedUp() = if ((img_object_remove_uses_times ?: 0) <= 0) true else false

    fun isImgObjectRemoveMaxPhotoTimesZero() =
        if (img_object_remove_max_photo_times == 0) true else false

    fun getImgObjectRemoveMaxPhotoTimes() = img_object_remove_max_photo_times

    fun getImgObjectRemoveCanShare() = img_object_remove_can_share

    /////////img interact sg
    private var img_interact_sg_remain_times: Int? = null
    /**
     * Defaults differ from the other features: the maximum is 5 and sharing is off.
     */
    private var img_interact_sg_max_times: Int = 5
    private var img_interact_sg_can_share: Boolean = false
    /**
     * Unlike the other checks, only null or exactly zero returns true here. A remaining count of
     * -1 returns false.
     */
    fun isImgInteractSgRemainZero() = if ((img_interact_sg_remain_times ?: 0) == 0) true else false

    fun isImgInteractSgMaxTimesZero() = if (img_interact_sg_max_times == 0) true else false

    fun getImgInteractSgMaxTimes() = img_interact_sg_max_times

    fun getImgInteractSgCanShare() = img_interact_sg_can_share

    //////////img face change
    private var img_face_change_can_share: Boolean = true
    /**
     * Face change has no count fields, only this share flag, which defaults to true.
     */
    fun getImgFaceChangeCanShare() = img_face_change_can_share

}

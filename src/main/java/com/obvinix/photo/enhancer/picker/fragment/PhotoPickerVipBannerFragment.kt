/*
 * Turns the whole banner into a tap target that opens the subscription screen. On a tap, a
 * coroutine on the default dispatcher builds an Intent for SubscribeActivity. It maps the host
 * activity's "type" extra to a source label and adds callback, banner, category and, for the two
 * AI video types only, video-type extras. It then logs an open event with the same label and hands
 * the intent to the host's subLaunchUtils.
 */
package com.obvinix.photo.enhancer.picker.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.databinding.FragmentPhotoPickerVipBannerBinding
import com.obvinix.photo.enhancer.mine.ui.SubscribeActivity
import com.dalnonia.base.component.BaseFragmentVB
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.EnhanceType
import unnamed.Analytics2
import unnamed.ParamUtils
import unnamed.checkIntent
import unnamed.putPair

class PhotoPickerVipBannerFragment : BaseFragmentVB<FragmentPhotoPickerVipBannerBinding>() {

    /**
     * Reads the host activity's "type" extra once, on first access, and caches it. The value is -1
     * when the extra is absent, and null (also cached) if the fragment has no activity at that
     * moment.
     */
    private val intentTypeLazy = lazy {
        activity?.intent?.getIntExtra("type", -1)
    }

    val intentType by intentTypeLazy

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindBannerClick()
    }

    fun bindBannerClick() {
        binding.root.setOnClickListener {
            lifecycleScope.launch(Dispatchers.Default) {
                // If the fragment has been detached by the time the coroutine runs, nothing is
                // launched or logged.
                val context = context ?: return@launch
                val intent = Intent(context, SubscribeActivity::class.java).checkIntent()
                val pickerType = intentType
                // Subscription page source reported for the picker's function type
                val source = when (pickerType) {
                    EnhanceType.FACE_REPAIR.ordinal -> "Select_FaceRepair"
                    EnhanceType.PHOTO_COLOR.ordinal -> "Select_Color"
                    EnhanceType.AUTO_BEAUTY.ordinal -> "Select_Beauty"
                    EnhanceType.FACE_DYNAMIC.ordinal -> "Select_Dynamic"
                    EnhanceType.REMOVE_OBJECT.ordinal, EnhanceType.REMOVE_OBJECT_SEG.ordinal -> "Select_Object"
                    EnhanceType.CreaseRepair.ordinal -> "Select_Descratch"
                    EnhanceType.FACE_CARTOON.ordinal,
                    EnhanceType.SD.ordinal,
                    EnhanceType.AIPhoto.ordinal -> "Select_Cartoon"

                    else -> "Select_FaceRepair"
                }
                putPair(intent, "source" to source)
                putPair(intent, "isCallback" to true)
                // Only the two AI video types carry "aiVideoType"; every other type sends the
                // intent without it.
                if (pickerType == EnhanceType.AI_VIDEO_DANCE.ordinal) {
                    putPair(intent, "aiVideoType" to EnhanceType.AI_VIDEO_DANCE.ordinal)
                } else if (pickerType == EnhanceType.AI_VIDEO_ENHANCER.ordinal) {
                    putPair(intent, "aiVideoType" to EnhanceType.AI_VIDEO_ENHANCER.ordinal)
                }
                putPair(intent, "isPhotoBanner" to true)
                // The category code is derived from the same raw type value, so -1 or null reach
                // ParamUtils unchanged.
                putPair(intent, "sort" to ParamUtils.toCategoryCode(pickerType))
                activity?.let {
                    val bundle = Bundle().apply {
                        putString("Source", source)
                    }
                    // The event's "Source" matches the intent's "source" extra, so the logged
                    // event and the opened page report the same label.
                    Analytics2.logBundleEvent(it, "Subscribe_Page_Open_Select", bundle)
                }

                // The host must be a BaseActivityVBind, because this cast throws for any other
                // activity, or for none.
                val activity = activity as BaseActivityVBind<*>
                activity.subLaunchUtils.launchIntent(intent)
            }
        }
    }
}

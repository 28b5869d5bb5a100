/*
 * Opens the picker screen by packing the enhance type and a material detail into intent extras. On
 * creation, the activity hands those extras to one lazily built picker fragment and places it into
 * the screen's container.
 */
package com.obvinix.photo.enhancer.picker

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.AiVideoMaterialDetailData
import com.obvinix.photo.enhancer.databinding.ActivityPhotoPickerBinding
import com.obvinix.photo.enhancer.picker.fragment.PhotoPickerFragment
import unnamed.EnhanceType
import unnamed.FragmentReplacer
import unnamed.checkIntent
import unnamed.putPair
import unnamed.startActivity

class PhotoPickerActivity : BaseActivityVBind<ActivityPhotoPickerBinding>() {

    /**
     * Renames the property's JVM getter so it does not clash with the getFragment() method below.
     */
    @get:JvmName("fragmentInstance")
    private val fragment by lazy {
        PhotoPickerFragment()
    }



    private fun getFragment(): PhotoPickerFragment {
        return fragment
    }

    private fun showFragment(){
        // The arguments are set before the fragment is attached, because a fragment's arguments
        // cannot be changed once its state has been saved.
        fragment.arguments=this.intent.extras
        FragmentReplacer.replace(supportFragmentManager,getFragment(),binding.containerView.id)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showFragment()
        initViews()
        initListeners()
    }


    private fun initViews() {

    }


    private fun initListeners() {

    }



    companion object {


        fun start(context:Context, handlerType: EnhanceType, videoDetailData: AiVideoMaterialDetailData) {
            val intent = Intent(context, PhotoPickerActivity::class.java).checkIntent()
            // Both video flags are set to false here. The type is stored as the enum's ordinal, so
            // whatever reads it must map the number back to EnhanceType.
            intent.putPair("EXT_ENABLE_ENABLE_VIDEO_SELECT" to false)
            intent.putPair("EXT_ENABLE_ONLY_VIDEO_SELECT" to false)
            intent.putPair("type" to handlerType.ordinal)
            intent.putPair("EXT_INPUT_AI_VIDEO_TEMP" to videoDetailData)
            intent.startActivity(context)

        }

    }

}

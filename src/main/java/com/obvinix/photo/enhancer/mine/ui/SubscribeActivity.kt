/*
 * Chooses which subscription screen to show and routes the back key into a state holder instead of
 * closing directly. A valid aiVideoType extra combined with the video-subscription discount flag
 * selects the new video fragment and tags the intent's source. Otherwise the stored Sub1226 config
 * string chooses one of three video variants or the default fragment.
 */
package com.obvinix.photo.enhancer.mine.ui

import android.os.Bundle
import android.view.KeyEvent
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.databinding.ActivitySubscribeBinding
import com.obvinix.photo.enhancer.mine.fragments.SubscribeFragment
import com.obvinix.photo.enhancer.mine.fragments.SubscribeNewVideoFragment
import com.obvinix.photo.enhancer.mine.fragments.SubscribeVideoBFragment
import com.obvinix.photo.enhancer.mine.fragments.SubscribeVideoCFragment
import com.obvinix.photo.enhancer.mine.fragments.SubscribeVideoFragment
import unnamed.AppPrefs
import unnamed.EnhanceType
import unnamed.LoadingDialog
import unnamed.LogWriter
import unnamed.replace

class SubscribeActivity : BaseActivityVBind<ActivitySubscribeBinding>() {

    /**
     * Starts as false; onKeyDown sets it to true when back is pressed.
     */
    var subscribeState = LoadingDialog<Boolean>(false)

    fun showSubscribeFragment() {
        // The message is built but not written anywhere.
        "initView: ${AppPrefs.instance.getSub1226Config(this)}"
        val discountConfig = AppPrefs.instance.getDiscountConfig(this)
        LogWriter.log("isVideoSub:${discountConfig.isSubVideo}")
        // -1 marks a missing extra. The value is compared with an EnhanceType ordinal, so the
        // sender must pass an ordinal of that enum. AI_VIDEO_ENHANCER's ordinal gives the source
        // VideoEn_SubscribePg, and any other value gives AIVideoSubscribePg.
        val intExtra = intent.getIntExtra("aiVideoType", -1)
        if(intExtra!=-1&&discountConfig.isSubVideo){
            if(intExtra==EnhanceType.AI_VIDEO_ENHANCER.ordinal){
                intent.putExtra("source","VideoEn_SubscribePg")
            }else{
                intent.putExtra("source","AIVideoSubscribePg")
            }
            val subscribeNewVideoFragment = SubscribeNewVideoFragment()
            supportFragmentManager.replace(
                subscribeNewVideoFragment,
                binding.container.id
            )
        }else{
            // Only the exact strings 4, 5 and 6 pick the video variants; any other value falls
            // through to SubscribeFragment.
            when (AppPrefs.instance.getSub1226Config(this)) {
                "4" -> {
                    val subscribeDirectFragment = SubscribeVideoFragment()
                    supportFragmentManager.replace(
                        subscribeDirectFragment,
                        binding.container.id
                    )
                }
                "5" -> {
                    val subscribeDirectFragment = SubscribeVideoBFragment()
                    supportFragmentManager.replace(
                        subscribeDirectFragment,
                        binding.container.id
                    )
                }
                "6" -> {
                    val subscribeDirectFragment = SubscribeVideoCFragment()
                    supportFragmentManager.replace(
                        subscribeDirectFragment,
                        binding.container.id
                    )
                }

                else -> {
                    val subscribeFragment = SubscribeFragment()
                    supportFragmentManager.replace(
                        subscribeFragment,
                        binding.container.id
                    )
                }
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showSubscribeFragment()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back never reaches the default handling here, so the activity does not close on it by
        // itself; setting subscribeState to true leaves the response to whatever reads that state.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            subscribeState.setValue(true)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    companion object {
    }
}

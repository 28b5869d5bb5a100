/*
 * Hosts a multi-step image feedback flow by placing the step-one fragment into its container when
 * created; the companion's start opens it from any Context.
 */
package com.obvinix.photo.enhancer.mine.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.databinding.ActivityImageFeedBackBinding
import com.obvinix.photo.enhancer.mine.fragments.imageFeedBackFgm.ImageFeedBackStep1Fragment
import unnamed.FragmentReplacer
import unnamed.checkIntent

class ImageFeedBackActivity : BaseActivityVBind<ActivityImageFeedBackBinding>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs on every creation, whether or not savedInstanceState is present.
        FragmentReplacer.replaceFragment(
            supportFragmentManager,
            ImageFeedBackStep1Fragment(),
            binding.container.id
        )
    }

    companion object ImageFeedBackLauncher {
        fun start(context : Context) {
            val intent = Intent(context, ImageFeedBackActivity::class.java)
            // The explicit intent passes through checkIntent before launch.
            context.startActivity(intent.checkIntent())
        }
    }
}

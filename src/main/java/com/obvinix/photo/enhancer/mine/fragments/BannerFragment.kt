/*
 * Shows a banner page with a caption and two drawable images in a compare view. setBannerArgs
 * stores the three resource ids in the arguments before the fragment is shown. onViewCreated reads
 * them back, sets the caption, decodes both images through loadBitmap on a background dispatcher,
 * and hands them to the compare view once the host activity is available. If there are no
 * arguments, the coroutine returns early and nothing is bound.
 */
package com.obvinix.photo.enhancer.mine.fragments

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.obvinix.photo.enhancer.databinding.FragmentBannerBinding
import com.dalnonia.base.component.BaseFragmentVB
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BannerFragment : BaseFragmentVB<FragmentBannerBinding>() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        lifecycleScope.launch {
            val args = arguments ?: return@launch
            // Missing keys read as 0, so setBannerArgs must supply real resource ids before the
            // view is created.
            val strId = args.getInt("strId")
            val imageId1 = args.getInt("image1")
            val imageId2 = args.getInt("image2")
            binding.bannerContentTv.text = getString(strId)
            // The images are decoded one after the other, because each call suspends until its
            // bitmap has been handed back.
            val image0 = loadBitmap(imageId1)
            val image1 = loadBitmap(imageId2)
            hostActivity?.apply {
                // The second image is passed first to the compare view
                binding.bannerCompareView.setBitmaps(image1, image0, false, true, this)
            }

        }
    }

    // Decodes the drawable resource off the main thread; only resumes while the activity is attached
    suspend fun loadBitmap(imageId: Int): Bitmap = suspendCoroutine<Bitmap> {
        lifecycleScope.launch(Dispatchers.Default) {
            hostActivity?.also { c ->
                val bitmap = BitmapFactory.decodeResource(c.resources, imageId)
                it.resume(bitmap)
            }
        }
    }

    /**
     * The keys must match the ones read in onViewCreated, and the call must come before the
     * fragment is attached.
     */
    fun setBannerArgs(strId: Int, image1: Int, image2: Int) {
        arguments = Bundle().apply {
            putInt("strId", strId)
            putInt("image1", image1)
            putInt("image2", image2)
        }
    }


}

/*
 * Loads the given bitmap into showImageView with the activity's Glide options, then asks the
 * activity to check faces.
 */
package com.obvinix.photo.enhancer.beauty

import android.graphics.Bitmap
import com.bumptech.glide.Glide

internal fun loadImageCoroutine(activity: BeautyUploadActivity, image: Bitmap?) {
    Glide.with(activity).load(image).apply(activity.glideRoundedOptions).into(activity.showImageView)
    activity.checkFaces()
}

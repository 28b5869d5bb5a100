/*
 * Loads the bitmap held in the reference into the activity's image view with Glide, using the
 * activity's shared options.
 */
package com.obvinix.photo.enhancer.repair

import android.graphics.Bitmap
import com.bumptech.glide.Glide
import kotlin.jvm.internal.Ref

suspend fun loadResultImageTask(activity: FaceRepairUploadActivity, bitmap: Ref.ObjectRef<Bitmap?>) {
    Glide.with(activity).load(bitmap.element).apply(activity.glideOptions)
        .into(activity.showImageView)
}

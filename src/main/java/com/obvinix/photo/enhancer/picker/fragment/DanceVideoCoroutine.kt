/*
 * Routes a picked image into the AI dance video feature. If the image's width-to-height ratio
 * exactly matches the config's target size, it opens the crop screen locked to that one ratio.
 * Otherwise it shows a dialog whose action starts the video dance flow in the fragment's lifecycle
 * scope.
 */
package com.obvinix.photo.enhancer.picker.fragment

import android.util.ArrayMap
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import com.obvinix.photo.enhancer.common.model.materialApiBean.config.AiVideoDanceConfigBean
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import com.obvinix.photo.enhancer.imageCrop.ImageCropActivity
import unnamed.EnhanceType
import unnamed.PhotoItem as ImageItem

internal fun danceVideoCoroutine(
    bean: AiVideoDanceConfigBean,
    size: IntArray,
    fragment: PhotoPickerFragment,
    image: ImageItem,
) {
    // This is exact float equality. For example, a 720x1280 config (0.5625) matches a 1080x1920
    // image, but not an image one pixel off.
    val aspectRatio = bean.size[0] / bean.size[1].toFloat()
    if (aspectRatio == size[0] / size[1].toFloat()) {
        val ctx = fragment.context ?: return
        val launcher = fragment.cropLauncher
        ImageCropActivity.startCropWithLimit(
            ctx,
            launcher,
            image.path,
            EnhanceType.AI_VIDEO_DANCE.ordinal,
            null,
            ArrayMap<Float, IntArray>().apply {
                put(
                    bean.size[0] / bean.size[1].toFloat(),
                    intArrayOf(bean.size[0], bean.size[1])
                )
            },
            false,
            false
        )
    } else {
        val acty = fragment.activity ?: return
        DialogBuilder.builderAiVideoDialog(acty, fragment.getModelType()!!.ordinal) {
            // The activity is read again because the dialog action can run after the fragment has
            // detached.
            val actyya = fragment.activity ?: return@builderAiVideoDialog
            fragment.lifecycleScope.launch { startVideoDanceCoroutine(actyya, fragment, image.path) }
        }
    }
}

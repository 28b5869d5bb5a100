/*
 * Acts as a RectF callback that passes the box rectangle to the crop's image view, with a flag
 * that is true only when the crop has no crop data yet.
 */
package unnamed

import android.graphics.RectF
import com.dalnonia.imagecrop.PCrop

class InitBoxRectAction(val crop: PCrop):(RectF)->Unit{
    override fun invoke(boxRect: RectF) {
        onBoxRectReady(boxRect)
    }

    fun onBoxRectReady(boxRect: RectF) {
        "初始化BoxRect为: $boxRect"
        val mImageView = PCrop.imageViewOf(crop)
        mImageView.initRect(boxRect, PCrop.cropDataOf(crop) == null)
    }
}

/*
 * Finds the mask file whose name equals the item's maskName and, when an original bitmap is given,
 * fills in the item's selection state, edge thumbnail, edge path, centroid and pixel count. The
 * mask is decoded once, and two bitmaps are derived from it through BitmapSaver.k with the scale
 * and BitmapSaver.m with 1024 by 1024. All three mask bitmaps are recycled at the end, but the
 * caller's original bitmap is not.
 */
package com.obvinix.photo.enhancer.objrem.vm

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PointF
import com.obvinix.photo.enhancer.objrem.model.AutoDetectMaskDetailModel
import com.dalnonia.linkzoom.AppUtils
import java.io.File
import unnamed.BitmapSaver

fun applyMaskEdge(
    maskFileList: List<File>,
    oriBitmap: Bitmap?,
    maskDetailModelItem: AutoDetectMaskDetailModel.AutoDetectMaskDetailModelItem,
    scale: Float
) {
    // If no file's name matches, the function returns and the item is left untouched.
    val maskFile = maskFileList.firstOrNull { it.name == maskDetailModelItem.maskName } ?: return
    oriBitmap?.let {
        // Runs only when oriBitmap is non-null; recommended items start as SELECTED and all others
        // as UNSELECTED.
        maskDetailModelItem.maskState = if(maskDetailModelItem.recommend) AutoDetectMaskDetailModel.MaskState.SELECTED
        else AutoDetectMaskDetailModel.MaskState.UNSELECTED
        val maskBitmap = BitmapFactory.decodeFile(maskFile.path)
        val maskBitmapScale = BitmapSaver.k(maskBitmap, scale, scale)

        // Each rect coordinate is multiplied by scale and truncated toward zero, so 101 at scale
        // 0.5 gives 50.
        val rect = maskDetailModelItem.rect.map {
            (it * scale).toInt()
        }.toIntArray()
        maskDetailModelItem.thumbnail =
            AppUtils.getInstance().getEdgeBitmapByCv(it, maskBitmapScale, rect)

        //更新边缘和 中心点和像素信息
        val oriBitmap = BitmapSaver.m(maskBitmap,
            1024,
            1024
        )
        // getEdgePathByCv writes into this array, and the lines below read index 0 and 1 as the
        // centroid x and y and index 2 as the pixel count.
        val result = intArrayOf(0, 0, 0)
        maskDetailModelItem.edgePath =
            AppUtils.getInstance().getEdgePathByCv(oriBitmap, result)
        maskDetailModelItem.centroid = PointF(result[0].toFloat(), result[1].toFloat())
        maskDetailModelItem.pixelCount = result[2]

        // The local oriBitmap shadows the parameter, so this recycle and the one two lines below
        // touch only the mask bitmaps.
        maskBitmap.recycle()
        maskBitmapScale.recycle()
        oriBitmap.recycle()
    }
}

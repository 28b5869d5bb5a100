/*
 * Writes a half-size PNG copy of the image beside the original, then on the main thread adds a
 * video deform view for that copy and opens the AI video loading dialog. Decoding, scaling and
 * writing run on the caller's dispatcher; only the view work switches to Main.
 */
package com.obvinix.photo.enhancer.picker.fragment

import android.graphics.BitmapFactory
import androidx.fragment.app.FragmentActivity
import com.obvinix.photo.enhancer.aiVideo.AiVideoDeformView
import com.obvinix.photo.enhancer.common.utils.LoadingDialogBuilder
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.BitmapSaver

suspend fun PhotoPickerFragment.compressAndShowVs(path: String, activity: FragmentActivity, fragment: PhotoPickerFragment) {
    val originPath = File(path).parent
    // 压缩原图
    val originalSize = BitmapSaver.getImageSize(path)

    val width = originalSize[0]
    val height = originalSize[1]
    val fileName = System.currentTimeMillis();
    // Example: a 1001x801 image in /a/b gives /a/b/<millis>_500_400.png, since integer division
    // drops the remainder.
    val outputPath = originPath + "/" + fileName + "_" + width / 2 + "_" + height / 2 + ".png"
    val bitmap = BitmapFactory.decodeFile(path)
    val scaledBitmap = BitmapSaver.scaleBitmap(bitmap, width / 2, height / 2)
    val fos = java.io.FileOutputStream(outputPath)
    scaledBitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, fos)
    fos.flush()
    fos.close()
    scaledBitmap.recycle()

    withContext(Dispatchers.Main) {
        val aiVideoDeformView = AiVideoDeformView(activity)
        // selectedItem, intCallback and videoMaterialData must be set beforehand; the view gets
        // the scaled file while the dialog gets the original item path.
        aiVideoDeformView.setData(selectedItem!!, outputPath, intCallback!!, videoMaterialData!!)
        binding.cartoonSdFl.addView(aiVideoDeformView)
        LoadingDialogBuilder.aiVideoLoadingDialog(activity, selectedItem!!.path, intCallback!!, getModelType()!!)
    }
}

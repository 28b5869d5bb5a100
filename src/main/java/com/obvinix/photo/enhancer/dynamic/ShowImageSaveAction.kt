/*
 * Opens the save screen for a finished job and closes the upload screen. invoke packs the result
 * URL, both image paths, the template config id, the job number and the title into an Intent. It
 * then stores a VIP-flag and name label in shared clip state and starts the save activity.
 */
package com.obvinix.photo.enhancer.dynamic

import android.content.Intent
import com.obvinix.photo.enhancer.R
import unnamed.AppState
import unnamed.ConfigMapper
import unnamed.formatTemplateName

class ShowImageSaveAction(
    private val activity: FaceDynamicUploadActivity,
    private val newUrl: String,
    private val jobNum: String,
    private val show: Int?
) {
    operator fun invoke() {
        val nextIntent = Intent(activity, FaceDynamicSaveActivity::class.java).apply {
            putExtra("newUrl", newUrl)
            putExtra("oldImagePath", activity.mImagePath)
            putExtra("oldCropFaceImagePath", activity.repairImagePath)
            val tempConfig = ConfigMapper.parseId(activity.currentDetail()?.config.orEmpty()).orEmpty()
            putExtra("tempConfigId", tempConfig)
            putExtra("jobNum", jobNum)
            putExtra("title", activity.resources.getString(R.string.main_face_dynamic_text))
            // Only a show value of 3 sends true; null or any other value sends false.
            putExtra("show", show == 3)
            putExtra("fromShare", activity.intent.action == Intent.ACTION_SEND)
        }
        val detail = activity.currentDetail()
        val enName = formatTemplateName(detail?.title?.translate?.en)
        val vipTemp = if (detail?.isVipTemp() == true) "Y" else "N"
        // The label is Y or N for a VIP template, then an underscore, then the formatted English
        // title.
        AppState.clipState.text = "${vipTemp}_$enName"
        activity.startActivity(nextIntent)
        activity.finish()
    }
}

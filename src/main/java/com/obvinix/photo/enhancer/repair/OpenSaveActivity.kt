/*
 * Passes a finished face-repair result to SaveActivity with the new and original image paths, then
 * closes this screen.
 */
package com.obvinix.photo.enhancer.repair

import android.content.Intent
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.mine.ui.SaveActivity
import unnamed.EnhanceType

fun FaceRepairUploadActivity.OpenSaveActivity(newImagePath: String, resultType: Int?) {
    val intent = Intent(this@OpenSaveActivity, SaveActivity::class.java)
    intent.putExtra("newImagePath", newImagePath)
    intent.putExtra("oldImagePath", resolveImagePath())
    intent.putExtra("handlertype", EnhanceType.FACE_REPAIR)
    intent.putExtra("type", 1)
    intent.putExtra(
        "title",
        resources.getString(R.string.enhance_ads_text)
    )
    // resultType 3 sets "show" and 2 sets "coin"; null or any other value leaves both false.
    intent.putExtra("show", resultType == 3)
    intent.putExtra("coin",resultType == 2)
    // Whether this activity was started through a share action
    val isFromShare = this.intent.action == Intent.ACTION_SEND
    intent.putExtra("fromShare", isFromShare)
    startActivity(intent)
    // Finishing here means Back from SaveActivity skips this screen.
    finish()
}

/*
 * Hands the beauty result to SaveActivity with both image paths and display flags, then finishes
 * this screen so that going back does not return to it.
 */
package com.obvinix.photo.enhancer.beauty

import android.content.Intent
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.mine.ui.SaveActivity
import unnamed.EnhanceType

fun OpenSaveActivity(activity: BeautyUploadActivity, it: String?, finishIntent: Int?) {

    val intent=Intent(activity, SaveActivity::class.java)
    intent.putExtra("newImagePath", it)
    intent.putExtra("oldImagePath", activity.imagePath)
    intent.putExtra("handlertype", EnhanceType.AUTO_BEAUTY)
    intent.putExtra("type", 5)
    intent.putExtra("title", activity.resources.getString(R.string.beauty))
    // show is true only when finishIntent is 3, and coin only when it is 2; null sets both to
    // false.
    intent.putExtra("show", finishIntent != null && finishIntent == 3)
    intent.putExtra("coin", finishIntent != null && finishIntent == 2)
    intent.putExtra("fromShare", activity.intent.action == Intent.ACTION_SEND)
    activity.startActivity(intent)
    activity.finish()
}

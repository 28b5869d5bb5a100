/*
 * Finishes a save. It closes the fragment's dialog, then either shows a failure toast or marks the
 * save started. When sharing, it builds the completion screen's launch intent according to the
 * enhance type and shows a success toast a second later. It logs a done event in either case.
 * extraOf reads the model extra with a getter chosen from its reified type.
 */
package com.obvinix.photo.enhancer.mine.fragments

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.cartoon.model.AIPhotoModel
import com.obvinix.photo.enhancer.cartoon.model.SDModel
import com.obvinix.photo.enhancer.mine.ui.SaveCompleteActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.EnhanceType
import unnamed.EventTracker
import unnamed.intentOf
import java.io.File
import java.io.Serializable

// Reads an extra of type T, choosing the getter from the type; null when the stored value is of another type
private inline fun <reified T> Intent.extraOf(key: String): T? {
  val type = T::class.java
  // Branches are tested in order, so a type matching several checks takes the first. For example,
  // a Bundle is read with getBundleExtra before the Parcelable branch is reached, and a class that
  // is both Parcelable and Serializable uses getParcelableExtra.
  val value: Any? = when {
    Bundle::class.java.isAssignableFrom(type) -> getBundleExtra(key)
    CharSequence::class.java.isAssignableFrom(type) -> getCharSequenceExtra(key)
    Parcelable::class.java.isAssignableFrom(type) -> getParcelableExtra<Parcelable>(key)
    Serializable::class.java.isAssignableFrom(type) -> getSerializableExtra(key)
    BooleanArray::class.java.isAssignableFrom(type) -> getBooleanArrayExtra(key)
    ByteArray::class.java.isAssignableFrom(type) -> getByteArrayExtra(key)
    CharArray::class.java.isAssignableFrom(type) -> getCharArrayExtra(key)
    DoubleArray::class.java.isAssignableFrom(type) -> getDoubleArrayExtra(key)
    FloatArray::class.java.isAssignableFrom(type) -> getFloatArrayExtra(key)
    IntArray::class.java.isAssignableFrom(type) -> getIntArrayExtra(key)
    LongArray::class.java.isAssignableFrom(type) -> getLongArrayExtra(key)
    ShortArray::class.java.isAssignableFrom(type) -> getShortArrayExtra(key)
    else -> throw IllegalArgumentException("Illegal value type $type for key \"$key\"")
  }
  return value as? T
}

internal fun saveCompleteFlow(
  fragment: SaveAIGCFragment,
  resPic: File?,
  outPath: String?,
  goShare: Boolean,
  activity: FragmentActivity
) {
  // The dialog is dismissed on both the success and failure paths.
  fragment.dialog?.dismiss()
  if (resPic != null && outPath != null) {
    fragment.saveStarted = true
    // A missing "isVip" extra counts as false, which gives "N".
    val isSubscribed = fragment.intentOf().getBooleanExtra("isVip", false)
    val isVip = if (isSubscribed) "Y" else "N"
    if (goShare) {
      when (fragment.getEnhanceType()) {
        EnhanceType.SD -> {
          val model = fragment.intentOf().extraOf<SDModel>("model")
          // beautyMode is the model's version, or null when the "model" extra is absent or is not
          // an SDModel.
          SaveCompleteActivity.buildLaunchIntent(
            activity,
            outPath,
            fragment.getSourcePath(),
            fragment.getEnhanceType()!!.ordinal,
            isVip,
            model,
            beautyMode = model?.version
          )
        }

        EnhanceType.AIPhoto -> {
          val model = fragment.intentOf().extraOf<AIPhotoModel>("model")
          // Only on day 3 is the readDay() value passed to the builder. Any other day uses the
          // call that omits it.
          if (fragment.readDay() == 3) {
            SaveCompleteActivity.buildLaunchIntent(
              activity,
              outPath,
              fragment.getSourcePath(),
              fragment.getEnhanceType()!!.ordinal,
              isVip,
              model,
              fragment.readDay(),
              model?.version
            )
          } else {
            SaveCompleteActivity.buildLaunchIntent(
              activity,
              outPath,
              fragment.getSourcePath(),
              fragment.getEnhanceType()!!.ordinal,
              isVip,
              model,
              beautyMode = model?.version
            )
          }
        }

        else -> {}
      }
      // The toast is posted on the main thread after 1000 ms in the fragment's lifecycleScope, so
      // it is dropped if that scope is cancelled first.
      fragment.lifecycleScope.launch(Dispatchers.Main) {
        delay(1000)
        fragment.showToast(fragment.resources.getString(R.string.save_success))
      }
    }
    // Logged whenever the file and path exist, whether or not goShare is set.
    EventTracker.instance.logEvent(
      activity,
      "AIGC_Photo_Save_Done", ""
    )
  } else {
    // A null file or a null path is treated as a failed save.
    fragment.showToastRes(R.string.save_fail)
  }
}

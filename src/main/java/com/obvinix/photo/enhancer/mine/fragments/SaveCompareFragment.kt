package com.obvinix.photo.enhancer.mine.fragments

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.cartoon.model.AIPhotoModel
import com.obvinix.photo.enhancer.cartoon.model.SDModel
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import com.obvinix.photo.enhancer.mine.room.HistoryData
import com.obvinix.photo.enhancer.mine.room.RepairDataBase
import com.obvinix.photo.enhancer.mine.ui.SaveCompleteActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AppState
import unnamed.EnhanceType
import unnamed.EventTracker
import unnamed.MediaSaver
import unnamed.getIntent
import java.io.Serializable

class SaveCompareFragment {
    private fun saveCompare(showDialog: Boolean?, saveActivity: FragmentActivity) {
        // A null showDialog throws here; callers must pass true or false.
        if (showDialog!!) {
            dialog = DialogBuilder.showSaveLoadingDialog(requireActivity())
        }
        // Saving the bitmap and inserting into Room run on IO, off the main thread.
        lifecycleScope.launch(Dispatchers.IO) {
            var imagePath: String? = null
            if (filterDetail == null) {
                imagePath = getFallbackPath()
            } else {
                imagePath = resolveImagePath()
            }
            var file = MediaSaver.saveBitmap(imagePath, getFileName(), getString(R.string.app_desktop_name))
            // A history row is written only for face repair with a present, enabled filter.
            if(getEnhanceType() == EnhanceType.FACE_REPAIR && filterDetail != null && filterDetail?.isDisable == false){
                // With no image path, data is null and no row is inserted.
                val data = if (imagePath != null) {
                    HistoryData(
                        id = 0,
                        email = "test",
                        imageUrl = imagePath,
                        oldImageUrl = getFileName()!!,
                        operationType = 0,
                        updatedAt = System.currentTimeMillis(),
                        itemType = 3,
                        state = 1
                    )
                } else null
                val dao = RepairDataBase.getDatabase(saveActivity).historyDao()
                data?.let {
                    dao.insert(it)
                }
            }
            // Dismissing the dialog and starting UI work need the main thread.
            withContext(Dispatchers.Main) {
                dialog?.dismiss()
                // Success needs both a saved file and a resolved path; otherwise the save-failed
                // toast shows.
                if (file != null && imagePath != null) {
                    isSucceed = true
                    var intent = getIntent(this@SaveCompareFragment)
                    // A missing "isVip" extra counts as "N".
                    var isVip = if(intent.getBooleanExtra("isVip",false) ) "Y" else "N"
                    // With showDialog false, the save still counts as succeeded, but nothing
                    // further runs and no success toast shows.
                    if (showDialog) {
                        var item = getEnhanceType()
                        when (item) {
                            EnhanceType.SD -> {
                                SaveCompleteActivity.buildLaunchIntent(
                                    saveActivity,
                                    imagePath,
                                    getSaveSource(),
                                    getEnhanceType()!!.ordinal,
                                    isVip,
                                    intent.getTypedExtra<SDModel>("model")
                                )
                            }

                            EnhanceType.AIPhoto -> {
                                SaveCompleteActivity.buildLaunchIntent(
                                    saveActivity,
                                    imagePath,
                                    getSaveSource(),
                                    getEnhanceType()!!.ordinal,
                                    isVip,
                                    intent.getTypedExtra<AIPhotoModel>("model")
                                )
                            }

                            else -> {
                                if(getEnhanceType() == EnhanceType.REMOVE_OBJECT){
                                    var bundle = Bundle()
                                    bundle.putString(
                                        "Source",
                                        AppState.mergeState.source ?: "Disable"
                                    )
                                    EventTracker.logBundleEvent(saveActivity,"Remove_Filter_Save",bundle)
                                }
                                SaveCompleteActivity.buildLaunchIntent(
                                    saveActivity,
                                    imagePath,
                                    getSaveSource(),
                                    getEnhanceType()!!.ordinal,
                                    isVip
                                )
                            }
                        }
                        // Runs in lifecycleScope, so the toast coroutine is cancelled if the
                        // lifecycle is destroyed.
                        lifecycleScope.launch(Dispatchers.Main) {
                            SaveSuccessToastCoroutine()
                        }
                    }
                } else {
                    showToastRes(R.string.save_fail)
                }
            }
        }
    }

    // Reads an extra with the getter that matches the requested type; null if the stored value has another type
    private inline fun <reified T> Intent.getTypedExtra(key: String): T? {
        val type = T::class.java
        val extra: Any? = when {
            // Bundle is tested before Parcelable because Bundle implements Parcelable, so a Bundle
            // request uses getBundleExtra.
            Bundle::class.java.isAssignableFrom(type) -> getBundleExtra(key)
            // CharSequence is tested before Serializable because String is both, so text is read
            // with getCharSequenceExtra.
            CharSequence::class.java.isAssignableFrom(type) -> getCharSequenceExtra(key)
            Parcelable::class.java.isAssignableFrom(type) -> getParcelableExtra<Parcelable>(key)
            // A type that is both Parcelable and Serializable is read through the Parcelable
            // branch.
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
        return extra as? T
    }

    private suspend fun hideBottomCrease() {
        binding.bottomCreaseFunction.visibility = View.GONE
    }

}

/*
 * Handles a click on one seed thumbnail, running off the main thread. A non-template seed, or a
 * template seed that is already uploaded, is shown at once: its path is posted on
 * BUS_SAVE_ACTIVITY and the border highlight moves to its view. A template seed first needs a
 * subscription. Once subscribed, the seed is marked as uploading and either handed to one of three
 * upload view models or appended to isUpList behind earlier pairs. Its index is then recorded
 * under its model title, and every view change is switched onto the main dispatcher.
 */
package com.obvinix.photo.enhancer.mine.utils

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.obvinix.photo.common.FlowBus
import com.obvinix.photo.enhancer.PhotoEnhancerApp
import com.obvinix.photo.enhancer.cartoon.model.AIPhotoModel
import com.obvinix.photo.enhancer.cartoon.model.SDModel
import com.obvinix.photo.enhancer.cartoon.vm.AIComFSaveUploadVM
import com.obvinix.photo.enhancer.cartoon.vm.AIPhotoSaveUploadVM
import com.obvinix.photo.enhancer.cartoon.vm.AIRestyleSaveUploadVM
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.common.widget.FitStartFrameImageView
import com.obvinix.photo.enhancer.mine.adapter.SaveSeedAdapter
import com.obvinix.photo.enhancer.mine.model.SaveSeedModel
import com.obvinix.photo.enhancer.mine.ui.SubscribeActivity
import unnamed.AppState
import unnamed.EnhanceType
import unnamed.EventTracker
import unnamed.ParamUtils
import unnamed.ValueRef
import unnamed.eventPointUpload

class SeedSaveUploadCoroutine(
    private val m: SaveSeedModel,
    private val ada: SaveSeedAdapter,
    private val it: FitStartFrameImageView,
    private val resolutions: ValueRef<IntArray?>,
    private val outputPath: String,
    private val isUpList: MutableList<Pair<ViewModel, SaveSeedModel>>,
    private val activity: FragmentActivity,
    private val restyleSaveUploadVM: ValueRef<ViewModel?>,
    private val aiComFSaveUploadVM: ValueRef<ViewModel?>,
    private val saveUploadVM: ValueRef<ViewModel?>,
    private val type: Int,
    private val mData: ValueRef<MutableList<SaveSeedModel>?>,
    private val progress: FrameLayout
) {

    suspend fun execute() {
        // A null isTemplate counts as non-template here, so such seeds are shown directly with no
        // subscription check or upload.
        if (m.isTemplate != true) {
            FlowBus.obtainEventBus<String>("BUS_SAVE_ACTIVITY").post(m.path!!)
            withContext(Dispatchers.Main) {
                // The border moves from the previously highlighted view to this one, and the
                // adapter keeps this view so the next click can clear it.
                ada.firstPhotoView?.setShowBorder(false)
                it.setShowBorder(true)
                ada.firstPhotoView = it
            }
        } else {
            // Template seeds need a subscription; otherwise the subscribe page is opened first.
            if (!ParamUtils.isSubscribe()) {
                // artStyle is Y or N: type 2 reads the portrait level, and any other type is cast
                // to SDModel and reads queueIndex; a value of 2 gives Y in both.
                val artStyle = if (m.model?.type == 2) {
                    if ((m.model as AIPhotoModel).level == 2) "Y" else "N"
                } else {
                    if ((m.model as SDModel).queueIndex == 2) "Y" else "N"
                }
                // Example: a type 2 model with level 2 and modelId " Soft Glow " gives
                // Portrait_Y_Soft_Glow; a null modelId gives Portrait_Y_TemplateEmpty.
                val tempName = if (m.model?.type == 2) {
                    "Portrait_" + artStyle + "_" + ((m.model as AIPhotoModel).modelId?.trim()?.replace(" ", "_") ?: "TemplateEmpty")
                } else {
                    "Art_" + artStyle + "_" + ((m.model as SDModel).modelId?.trim()?.replace(" ", "_") ?: "TemplateEmpty")
                }
                val intent = Intent(activity, SubscribeActivity::class.java)
                // source is chosen from the handler's type, not from the model type used for
                // tempName.
                intent.putExtra("source", if (type == EnhanceType.AIPhoto.ordinal) "AIStyle_AIPortrait_Tem" else "AIStyle_AIArt_Tem")
                intent.putExtra("isCallback", true)
                intent.putExtra("tempName", tempName)
                intent.putExtra("sort", ParamUtils.getStyleId(EnhanceType.FACE_CARTOON))
                EventTracker.logEvent(activity, "AIGC_Photo_Subscribe_Show", "")
                // An unlocked adapter is redrawn with expanded false before the subscribe page
                // opens; the page's result goes to PaidSubscribeCallback.
                if (ada.unlocked) {
                    withContext(Dispatchers.Main) { SeedRefreshCoroutine(ada, mData, false).execute() }
                }
                (activity as BaseActivityVBind<*>).subLaunchUtils.launchIntent(intent, PaidSubscribeCallback(activity, ada, mData))
            } else {
                // For subscribers, an adapter that is not yet unlocked is redrawn with expanded
                // true before the seed is handled.
                if (ada.unlocked != true) {
                    withContext(Dispatchers.Main) { SeedRefreshCoroutine(ada, mData, true).execute() }
                }

                // An uploaded seed is shown the same way as a non-template one and needs no more
                // work.
                if (m.isUpload == true) {
                    FlowBus.obtainEventBus<String>("BUS_SAVE_ACTIVITY").post(m.path!!)
                    withContext(Dispatchers.Main) {
                        ada.firstPhotoView?.setShowBorder(false)
                        it.setShowBorder(true)
                        ada.firstPhotoView = it
                    }
                    return
                }

                // isUploadNow is set below before any upload starts, so repeated clicks on a seed
                // still in progress return here.
                if (m.isUploadNow == true) return

                // A retry is logged only when AppState.trimState has a non-null first value, which
                // is sent as item_name with second as Source.
                if (m.error == true) {
                    val mState = AppState.trimState
                    if (mState.first != null) {
                        val mBundle = Bundle()
                        mBundle.putString("item_name", mState.first)
                        mBundle.putString("Source", mState.second)
                        EventTracker.logBundleEvent(activity, "BlindBox_Retry", mBundle)
                    }
                }

                withContext(Dispatchers.Main) { progress.visibility = View.VISIBLE }

                // Type 1 takes the SD art path; any other type, including portrait type 2, takes
                // the else branch.
                if (m.model?.type == 1) {
                    val model = m.model as SDModel
                    // resolutions is shared across clicks: the first SD seed resizes the input and
                    // caches model.resolution, and later seeds reuse the cached sizes as
                    // inputSizes. outputDir ends up as outputPath either way.
                    val sizes = resolutions.value
                    if (sizes == null) {
                        model.outputDir = ParamUtils.resizeAndSave(outputPath, model, false, IgnoreBitmapCallback)
                        resolutions.value = model.resolution
                    } else {
                        model.inputSizes = sizes
                    }
                    model.outputDir = outputPath
                    m.isUploadNow = true

                    // An upload starts here only when isUpList is empty; otherwise the seed is
                    // only appended. isTemplate false uses the restyle view model and true uses
                    // the ComF one.
                    if (isUpList.isEmpty()) {
                        if (!model.isTemplate!!) {
                            eventPointUpload(activity, "AIGC_Art_Tem_Clk", model.version)
                            (restyleSaveUploadVM.value as AIRestyleSaveUploadVM).uploadAnRepair(
                                outputPath,
                                PhotoEnhancerApp.instance!!,
                                m
                            )
                        } else {
                            eventPointUpload(activity, "AIGC_Art_Tem_Clk", model.version)
                            (aiComFSaveUploadVM.value as AIComFSaveUploadVM).uploadAnRepair(
                                outputPath,
                                PhotoEnhancerApp.instance!!,
                                m
                            )
                        }
                    }
                    // The stored pair uses the same view model choice, except that a null
                    // isTemplate also maps to the ComF view model.
                    if (m.model?.isTemplate == false) {
                        isUpList.add(Pair(restyleSaveUploadVM.value!!, m))
                    } else {
                        isUpList.add(Pair(aiComFSaveUploadVM.value!!, m))
                    }
                } else {
                    // Setting this before the upload call makes a second click on the same seed
                    // return early.
                    m.isUploadNow = true
                    if (isUpList.isEmpty()) {
                        val p = m.model
                        // Non-template portraits go to the photo upload view model; templates
                        // share the ComF view model with art templates.
                        if (p!!.isTemplate == false) {
                            eventPointUpload(activity, "AIGC_Portrait_Tem_Clk", p.version)
                            (saveUploadVM.value as AIPhotoSaveUploadVM).uploadAnRepair(
                                outputPath,
                                PhotoEnhancerApp.instance!!,
                                m
                            )
                        } else {
                            eventPointUpload(activity, "AIGC_Art_Tem_Clk", p.version)
                            (aiComFSaveUploadVM.value as AIComFSaveUploadVM).uploadAnRepair(
                                outputPath,
                                PhotoEnhancerApp.instance!!,
                                m
                            )
                        }
                    }
                    if (m.model?.isTemplate == false) {
                        isUpList.add(Pair(saveUploadVM.value!!, m))
                    } else {
                        isUpList.add(Pair(aiComFSaveUploadVM.value!!, m))
                    }
                }

                // The seed's index is recorded under its model title: the first index for a title
                // creates the list, and later ones are appended.
                if (AIGCSavePageUtils.cache.indexes[m.model?.title] == null) {
                    AIGCSavePageUtils.cache.indexes[m.model?.title!!] = mutableListOf<Int>(m.index!!)
                } else {
                    AIGCSavePageUtils.cache.indexes[m.model?.title]!!.add(m.index!!)
                }
            }
        }
    }
}

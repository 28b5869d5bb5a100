package com.obvinix.photo.enhancer.mine.fragments

import android.util.ArrayMap
import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBinding
import com.obvinix.ads.config.AdsController
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.beauty.BeautyView
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import com.obvinix.photo.enhancer.common.utils.LoadingDialogBuilder
import com.obvinix.photo.enhancer.databinding.FragmentSaveCompareBinding
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.AdIdProvider
import unnamed.EnhanceOption
import unnamed.EnhanceType
import unnamed.LoadingDialog
import unnamed.ParamUtils
import unnamed.StoragePermissionHelper

class SaveCompareFragment : Fragment() {
    private var hostActivity: FragmentActivity? = null
    private var binding: ViewBinding? = null
    private var currentModel: EnhanceOption? = null
    private var selectedFunctions: MutableList<String?> = ArrayList<String?>()
    private var permissionUtils: StoragePermissionHelper? = null
    private var isFunctionLocked: Boolean = false
    private var isSucceedFlag: Boolean = false
    private var SaveF: Boolean = false

    companion object {
        private fun showConfirmLayout(saveCompareFragment: SaveCompareFragment) {
            // The binding must be a FragmentSaveCompareBinding, otherwise this cast throws.
            val binding = saveCompareFragment.binding as FragmentSaveCompareBinding
            binding.functionLayout.visibility = View.GONE
            binding.confirmLayout.visibility = View.VISIBLE
            // Starting the panel one full height below its resting place makes it slide up into
            // view over 500 ms; if it has not been laid out yet, the height is 0 and it simply
            // appears.
            binding.confirmLayout.translationY = binding.confirmLayout.height.toFloat()
            binding.confirmLayout.animate()
                .translationY(0f)
                .setDuration(500)
        }

        class ShowSaveFunctionCoroutine(
            private val adStatus: Ref.BooleanRef,
            private val activity: FragmentActivity,
            private val fragment: SaveCompareFragment
        ) {
            suspend fun execute() {
                // This value is written here and read later by SaveFunctionAction to choose
                // between processing directly and showing a dialog.
                adStatus.element = ParamUtils.isSubscribe()
                val countryCode = AdIdProvider.getCountryCode(activity)

                // The premium dialog is only shown for premium areas. Dialogs must be shown on the
                // main thread.
                if (AdsController.isPremiumArea(activity, countryCode)) {
                    withContext(Dispatchers.Main) {
                        displayPremiumDialog(fragment)
                    }
                }
            }
        }

        class SaveFunctionCoroutine(
            private val fragment: SaveCompareFragment,
            private val map: ArrayMap<EnhanceType?, EnhanceOption>,
            private val ct: EnhanceOption,
            private val ct1: EnhanceOption,
            private val tl: Ref.ObjectRef<EnhanceOption?>,
            private val function: Function0<Unit>,
            private val layout: RelativeLayout
        ) {
            suspend fun execute() {
                // The subscription state is read before switching to the main thread, so all UI
                // changes below use one consistent value.
                val isUnlocked = ParamUtils.isSubscribe()

                withContext(Dispatchers.Main) {
                    // currentModel must be set before this runs, otherwise this throws.
                    when (fragment.currentModel!!.type) {
                        EnhanceType.AUTO_BEAUTY -> {
                            // This list is appended to on every run, so repeated saves add
                            // duplicate labels.
                            fragment.selectedFunctions.add("Beauty")
                            (fragment.binding as FragmentSaveCompareBinding).bottomFunctionTitle.text =
                                fragment.getString(R.string.beautify)
                            // Only non-subscribers get unlock icons. Each branch marks the two
                            // other options, never the current type, and skips any option whose
                            // result is already stored in the map.
                            if (!isUnlocked) {
                                if (!map.containsKey(ct.type)) {
                                    (fragment.binding as FragmentSaveCompareBinding).colorUnlockIcon.visibility =
                                        View.VISIBLE
                                    ct.locked = false
                                }

                                if (!map.containsKey(ct1.type)) {
                                    (fragment.binding as FragmentSaveCompareBinding).creaseUnlockIcon.visibility =
                                        View.VISIBLE
                                    ct1.locked = false
                                }
                            }
                        }

                        EnhanceType.PHOTO_COLOR -> {
                            fragment.selectedFunctions.add("Color")
                            (fragment.binding as FragmentSaveCompareBinding).bottomFunctionTitle.text =
                                fragment.getString(R.string.сolorize)
                            if (!isUnlocked) {
                                if (!map.containsKey(tl.element?.type)) {
                                    (fragment.binding as FragmentSaveCompareBinding).beautyUnlockIcon.visibility =
                                        View.VISIBLE
                                    tl.element?.locked = false
                                }

                                if (!map.containsKey(ct1.type)) {
                                    (fragment.binding as FragmentSaveCompareBinding).creaseUnlockIcon.visibility =
                                        View.VISIBLE
                                    ct1.locked = false
                                }
                            }
                        }

                        EnhanceType.CreaseRepair -> {
                            fragment.selectedFunctions.add("Descratch")
                            (fragment.binding as FragmentSaveCompareBinding).bottomFunctionTitle.text =
                                fragment.getString(R.string.crease_repair)
                            if (!isUnlocked) {
                                if (!map.containsKey(ct.type)) {
                                    (fragment.binding as FragmentSaveCompareBinding).colorUnlockIcon.visibility =
                                        View.VISIBLE
                                    ct.locked = false
                                }

                                if (!map.containsKey(tl.element?.type)) {
                                    (fragment.binding as FragmentSaveCompareBinding).beautyUnlockIcon.visibility =
                                        View.VISIBLE
                                    tl.element?.locked = false
                                }
                            }
                        }

                        else -> {}
                    }

                    // The supplied action runs before the slide-out starts, so any dialog or
                    // processing it opens begins while the panel is still visible.
                    function()

                    (fragment.binding as FragmentSaveCompareBinding).functionLayout.animate()
                        .translationY((fragment.binding as FragmentSaveCompareBinding).functionLayout.height.toFloat())
                        .setDuration(500)
                        .withEndAction(object : Runnable {
                            override fun run() {
                                // The confirm panel is only shown once the function panel has
                                // finished sliding out, so the two panels never overlap on screen.
                                showConfirmLayout(fragment)
                            }
                        })
                    // The layout is hidden right away, without waiting for the animation to
                    // finish.
                    layout.visibility = View.GONE
                }
            }
        }

        class SaveFunctionAction(
            private val modelRef: Ref.ObjectRef<EnhanceOption?>,
            private val typeRef: Ref.ObjectRef<EnhanceType?>,
            private val fragment: SaveCompareFragment,
            private val map: ArrayMap<EnhanceType?, EnhanceOption>,
            private val resultDialog: LoadingDialog<Boolean>,
            private val adStatus: Ref.BooleanRef,
            private val activity: FragmentActivity,
            private val progressDialog: LoadingDialog<Int?>
        ) : Function0<Unit> {
            override fun invoke() {
                if (modelRef.element!!.isEnabled == true) {
                    // Nothing is repeated when the same type is picked again after it is locked
                    // and has already succeeded.
                    if (typeRef.element == fragment.currentModel!!.type &&
                        fragment.isFunctionLocked &&
                        fragment.isSucceedFlag
                    ) return

                    // A stored result for this type is used instead of processing again: its extra
                    // and path are copied over and success is reported. The stored entry must have
                    // a non-null path, otherwise this throws.
                    if (map.containsKey(fragment.currentModel?.type)) {
                        val existingOption = map[fragment.currentModel?.type]
                        fragment.currentModel?.extra = existingOption?.extra
                        fragment.currentModel?.path = existingOption?.path!!
                        resultDialog.setValue(true)
                        // The entry is removed, so a stored result is used at most once.
                        map.remove(fragment.currentModel?.type)
                    } else {
                        // This flag was set from the subscription check in
                        // ShowSaveFunctionCoroutine. When it is true, the view does the processing
                        // itself and no use dialog is shown.
                        if (adStatus.element) {
                            val beautyView = BeautyView(activity)
                            beautyView.bind(
                                fragment.currentModel!!,
                                progressDialog,
                                resultDialog
                            )
                            (fragment.binding as FragmentSaveCompareBinding).fragmentContent.addView(beautyView)
                            LoadingDialogBuilder.showLoadingDialog(
                                activity,
                                progressDialog,
                                fragment.currentModel!!.path,
                                fragment.currentModel!!.type
                            )
                        } else {
                            fragment.SaveF = false
                            DialogBuilder
                                .showSaveFunctionUseDialog(
                                    activity,
                                    fragment.permissionUtils,
                                    (fragment.binding as FragmentSaveCompareBinding).fragmentContent,
                                    fragment.currentModel!!,
                                    progressDialog,
                                    resultDialog,
                                    (fragment.hostActivity as BaseActivityVBind<*>).subLaunchUtils) {
                                    (fragment.binding as FragmentSaveCompareBinding).beautyUnlockIcon.visibility =
                                        View.GONE
                                    // Once the dialog callback fires, the beauty unlock icon is
                                    // hidden and this option is marked locked.
                                    modelRef.element!!.locked = true
                                }
                        }

                    }
                } else {
                    // When the option is disabled, the subscription flag is never checked: a
                    // stored result is reused if there is one, otherwise the use dialog is always
                    // shown.
                    if (map.containsKey(fragment.currentModel?.type)) {
                        val tempDominantColor = map.get(fragment.currentModel?.type)
                        fragment.currentModel?.extra = tempDominantColor?.extra
                        fragment.currentModel?.path = tempDominantColor?.path!!

                        resultDialog.setValue(true)
                        map!!.remove(fragment.currentModel?.type)
                    } else {
                        DialogBuilder.showSaveFunctionUseDialog(
                            activity,
                            fragment.permissionUtils,
                            (fragment.binding as FragmentSaveCompareBinding).fragmentContent,
                            fragment.currentModel!!,
                            progressDialog,
                            resultDialog,
                            (fragment.hostActivity as BaseActivityVBind<*>).subLaunchUtils
                        ) {
                            (fragment.binding as FragmentSaveCompareBinding).beautyUnlockIcon.setVisibility(
                                View.GONE
                            )
                            modelRef.element!!.locked = true
                        }
                    }
                }
            }
        }
    }
}

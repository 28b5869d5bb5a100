/*
 * Runs one restyle upload for a chosen model and routes its result. setParams must supply the
 * model, the image path and the loading dialog before the view is attached, because attaching
 * creates AIRestyleUploadVM, starts the upload and subscribes to its LiveData. Status codes drive
 * the loading dialog and side dialogs, and errors show a toast and detach the view. A saved path
 * is either pushed over FlowBus to an already open save screen or opens SaveActivity on the next
 * resume. A post on the "sdFragment" bus cancels the run.
 */
package com.obvinix.photo.enhancer.cartoon

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.obvinix.photo.common.FlowBus
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.cartoon.model.SDModel
import com.obvinix.photo.enhancer.cartoon.vm.AIRestyleUploadVM
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import com.obvinix.photo.enhancer.common.widget.CustomViewModel
import com.obvinix.photo.enhancer.mine.ui.LoginActivity
import com.obvinix.photo.enhancer.mine.ui.SaveActivity
import com.dalnonia.base.component.BaseActivity
import kotlinx.coroutines.launch
import unnamed.AppPrefs
import unnamed.DebugLog
import unnamed.DispatcherHolder
import unnamed.EnhanceType
import unnamed.LoadingDialog
import unnamed.getTempSession

class AIRestyleView(context: Context) : CustomViewModel(context) {

    private var model: SDModel? = null
    private var cutPath: String? = null
    private lateinit var uploadVM: AIRestyleUploadVM
    /**
     * The constructor context must be a BaseActivity, or this cast throws at construction time.
     */
    private val activity = context as BaseActivity
    private var loadingDialog: LoadingDialog<Int>? = null
    private var fromSave: Boolean = false
    private var forYou: String? = null
    private var typeKey: String? = null
    /**
     * This value selects the counter below: -999999 skips the counters, 999999 bumps the base
     * counter, and any other value bumps the fun counter.
     */
    private var currentDay: Int = 0

    private var detail: String? = null

    /**
     * Each attach calls initVM again, which starts a new upload and adds another set of observers.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        initVM()
    }

    /**
     * A null fromSave throws at the !! below, although the parameter type allows null.
     */
    fun setParams(
        model: SDModel,
        cutPath: String,
        loadingDialog: LoadingDialog<Int>,
        fromSave: Boolean? = false,
        currentDay: Int = 0,
        forYou: String? = null,
        typeKey: String? = null,
        detail: String? = null
    ) {
        this.model = model
        this.cutPath = cutPath
        this.loadingDialog = loadingDialog
        this.fromSave = fromSave!!
        this.forYou = forYou
        this.typeKey = typeKey
        this.currentDay = currentDay
        this.detail = detail
    }

    private fun initVM() {
        val map = Bundle()
        map.putString("Function", model?.modelId)
        // The ViewModel is scoped to this view as its ViewModelStoreOwner, not to the activity.
        uploadVM =
            ViewModelProvider(this).get(AIRestyleUploadVM::class.java)
        // This fails with a NullPointerException if setParams has not run, because cutPath and
        // model are force-unwrapped.
        uploadVM.uploadAnRepair(cutPath!!, activity, model!!)

        // The listener is tied to the activity's lifecycle, so any post on this bus cancels the
        // upload while the activity lives.
        FlowBus.obtainEventBus<String>("sdFragment").register(activity) {
            uploadVM.cancel()
        }
        // The observers use the activity as their lifecycle owner, so they keep running after this
        // view is removed from its parent.
        uploadVM.savedPathLive.observe(activity) {
            // Status 10001 is the same dialog update used by the error, cancel and most terminal
            // status branches.
            loadingDialog?.updateStatus(10001)
            DebugLog.log(uploadVM)
            // the message is built but not written anywhere
            "initVM: 处理完成AiSdRestyle来源盲盒信息为$currentDay"
            //如果是盲盒用户数据另计
            if (currentDay != -999999) {
                // For example, currentDay 999999 raises the base counter from 3 to 4, while
                // currentDay 0 (the default) raises the fun counter instead.
                if (currentDay == 999999) {
                    AppPrefs.instance.setBlindBoxBaseUsageCount(AppPrefs.instance.getBlindBoxBaseUsageCount() + 1)
                } else {
                    AppPrefs.instance.setBlindBoxFunUsageCount(AppPrefs.instance.getBlindBoxFunUsageCount() + 1)
                }
            }

            // When the run was opened from the save screen, the result is broadcast so that screen
            // can refresh in place, instead of opening a new SaveActivity.
            if (fromSave) {
                FlowBus.obtainEventBus<String>("BUS_SAVE_ACTIVITY")
                    .post(it)
                FlowBus.obtainEventBus<FlowBus.KeyedValue<Any?>>("BUS_SAVE_ACTIVITY_DATA_UPDATE")
                    .post(FlowBus.KeyedValue<Any?>().apply {
                        key = "KEY_TITLE"
                        value = model?.modelId
                    })
                FlowBus.obtainEventBus<FlowBus.KeyedValue<Any?>>("BUS_SAVE_ACTIVITY_DATA_UPDATE")
                    .post(FlowBus.KeyedValue<Any?>().apply {
                        key = "KEY_IS_VIP"
                        // The VIP flag is derived only from queueIndex equal to 2, the same rule
                        // used for the "isVip" extra in onResumeShowImage.
                        value = if (model!!.queueIndex == 2) true else false
                    })
                FlowBus.obtainEventBus<FlowBus.KeyedValue<Any?>>("BUS_SAVE_ACTIVITY_DATA_UPDATE")
                    .post(FlowBus.KeyedValue<Any?>().apply {
                        key = "KEY_SID"
                        value = model!!.version
                    })
                FlowBus.obtainEventBus<SDModel>("BUS_SAVE_ACTIVITY_BOTTOM_MORE_UPDATE")
                    .post(model!!)
                FlowBus.obtainEventBus<FlowBus.KeyedValue<Any?>>("BUS_SAVE_ACTIVITY_BOTTOM_SEED_UPDATE")
                    .post(FlowBus.KeyedValue<Any?>().apply {
                        // The seed update is keyed by the new image path, so a receiver can match
                        // the model to that result.
                        key = it
                        value = model
                    })
                // Detaching the view ends its part in the flow; the activity keeps running.
                if (this.parent is ViewGroup) {
                    (this.parent as ViewGroup).removeView(this)
                }
            } else {
                showImage(it)
            }
        }
        uploadVM.errorMessageLive.observe(activity) {
            // The dialog update, toast and detach run in a coroutine, while getTempSession below
            // is called at once, without waiting for that coroutine.
            activity.lifecycleScope.launch {
                loadingDialog?.updateStatus(10001)
                activity.showToast(it)
                if (this@AIRestyleView.parent is ViewGroup) {
                    (this@AIRestyleView.parent as ViewGroup).removeView(this@AIRestyleView)
                }
            }
            getTempSession(activity.lifecycleScope, activity)

        }
        uploadVM.errorCodeLive.observe(activity) {
        }
        uploadVM.statusLive.observe(activity) {

            activity.lifecycleScope.launch {
                // Codes 3 and 5 set the dialog to 10000 and code 2 sets it to 10005; every other
                // handled code sets 10001, and some also take a further action.
                when (it) {
                    1 -> {
                        loadingDialog?.updateStatus(10001)
                    }
                    2 -> {
                        loadingDialog?.updateStatus(10005)
                    }
                    4 -> {
                        loadingDialog?.updateStatus(10001)
                    }
                    5 -> {
                        loadingDialog?.updateStatus(10000)
                    }
                    3 -> {
                        loadingDialog?.updateStatus(10000)
                    }
                    6 -> {
                        loadingDialog?.updateStatus(10001)
                    }
                    7 -> {
                        loadingDialog?.updateStatus(10001)
                    }
                    8 -> {
                        loadingDialog?.updateStatus(10001)
                        // Code 8 also opens the subscription dialog.
                        DialogBuilder.showSubOverDialog(activity)
                    }
                    9 -> {
                        loadingDialog?.updateStatus(10001)
                        activity.showToast(resources.getString(R.string.use_have_cancel))
                        if (this@AIRestyleView.parent is ViewGroup) {
                            (this@AIRestyleView.parent as ViewGroup).removeView(this@AIRestyleView)
                        }
                    }
                    10 -> {
                        loadingDialog?.updateStatus(10001)
                        // Code 10 opens the permission settings dialog, passing the FACE_CARTOON
                        // ordinal as its type.
                        DialogBuilder.openPermissionSettingDialog(
                            activity,
                            EnhanceType.FACE_CARTOON.ordinal
                        )
                    }
                    11 -> {
                        loadingDialog?.updateStatus(10001)
                        // Code 11 clears the stored user data before it opens the login screen.
                        AppPrefs.instance.clearUserData(activity)
                        activity.startActivity(Intent(activity, LoginActivity::class.java))
                    }
                    12 -> {
                        loadingDialog?.updateStatus(10001)
                        activity.showToastRes(R.string.handle_error_msg_4)
                    }

                }
            }
        }
    }

    private fun showImage(path: String) {
        val identityType = uploadVM.identityTypeLive.value
        // The lifecycle library brings a new observer up to the owner's current state, so an
        // activity that is already resumed gets ON_RESUME almost at once. Otherwise navigation
        // waits until the activity resumes.
        activity.lifecycle.addObserver(LifecycleEventObserver { _: LifecycleOwner, event ->
            onResumeShowImage(
                path,
                event
            )
        })
    }

    private fun onResumeShowImage(path: String, event: Lifecycle.Event) {
        // Only ON_RESUME acts, and the observer is never removed, so each later resume repeats the
        // navigation unless finish has taken effect first.
        if (event == Lifecycle.Event.ON_RESUME) {
            activity.lifecycleScope.launch(DispatcherHolder.mainDispatcher) {
                val intent = Intent(activity, SaveActivity::class.java)
                intent.putExtra("newImagePath", path)
                // The cut image is passed as both the old image and the "aiAriPath" extra.
                intent.putExtra("oldImagePath", cutPath)
                intent.putExtra("aiAriPath", cutPath)
                intent.putExtra("handlertype", EnhanceType.SD)
                intent.putExtra("resolution", model?.resolution)
                intent.putExtra("model", model)
                intent.putExtra("detail", detail)
                intent.putExtra("forYou", forYou)
                intent.putExtra("type", 5)
                intent.putExtra("typeKey", typeKey)
                intent.putExtra("title", resources.getString(R.string.cartoonize))
                intent.putExtra(
                    "isVip",
                    if (model?.queueIndex == 2) "Y" else "N"
                )
                intent.putExtra(
                    "sdTitle", model?.modelId
                )
                intent.putExtra(
                    "EXT_CURR_DAY", currentDay
                )
                intent.putExtra("show", false)
                intent.putExtra("coin", false)
                // This flag is true only when the current activity was started by an ACTION_SEND
                // intent.
                intent.putExtra(
                    "fromShare",
                    activity.intent.action == Intent.ACTION_SEND
                )
                activity.startActivity(intent)

                // The daily cartoon count goes up just after SaveActivity is started, and then the
                // current activity finishes, so going back does not return to it.
                AppPrefs.instance.incrementTodayUseCartoonCount(activity)
                activity.finish()
            }
        }
    }

}

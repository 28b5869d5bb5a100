/*
 * Shows an upload-and-repair job for one model and cut image, and sends the finished result either
 * to an already open save screen or to a newly opened SaveActivity. configure must run before the
 * view is attached, because initVM force-unwraps cutPath and model. Each attach runs initVM, which
 * starts the upload through AIComFUploadVM and observes its URL, message and status LiveData. When
 * a URL arrives, polling starts, and the poll outcome comes back on the BUS_AI_COMFY_UI event bus.
 * Failures, cancellation and server messages reset the loading dialog, show a toast and remove
 * this view from its parent.
 */
package com.obvinix.photo.enhancer.cartoon

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProvider
import com.obvinix.photo.common.FlowBus
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.cartoon.model.SDModel
import com.obvinix.photo.enhancer.cartoon.vm.AIComFUploadVM
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import com.obvinix.photo.enhancer.common.widget.CustomViewModel
import com.obvinix.photo.enhancer.mine.ui.LoginActivity
import com.obvinix.photo.enhancer.mine.ui.SaveActivity
import com.dalnonia.base.component.BaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.AiComPollModel
import unnamed.AiPollUtils
import unnamed.AppPrefs
import unnamed.DebugLog
import unnamed.EnhanceType
import unnamed.LoadingDialog
import unnamed.getTempSession

class AIComFSDView(context: Context) : CustomViewModel(context) {

    /**
     * The constructor context must be a BaseActivity, or this cast throws ClassCastException when
     * the view is built.
     */
    private val activity = context as BaseActivity
    /**
     * initVM assigns this, and registerResume reads it, so registerResume is only reachable after
     * initVM.
     */
    private lateinit var sdVM: AIComFUploadVM
    private var loadingDialog: LoadingDialog<Int>? = null
    private var model: SDModel? = null
    private var saveMode: Boolean = false
    private var cutPath: String? = null
    private var forYou: String? = null
    private var typeKey: String? = null
    private var curDay: Int = 0
    private var detail: String? = null
    /**
     * Generation counter that initVM bumps on every attach, so bus handlers from earlier attaches
     * can tell they are stale.
     */
    private var attachId: Int = 0

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A detach followed by a reattach runs initVM again and starts another upload and another
        // set of registrations.
        initVM()
    }

    fun configure(
        model: SDModel,
        cutPath: String,
        loadingDialog: LoadingDialog<Int>,
        saveMode: Boolean? = false,
        curDay: Int = 0,
        forYou: String? = null,
        typeKey: String? = null,
        detail: String? = null,
    ) {
        this.model = model
        this.cutPath = cutPath
        this.loadingDialog = loadingDialog
        this.saveMode = saveMode!!
        this.forYou = forYou
        this.typeKey = typeKey
        this.curDay = curDay
        this.detail = detail
    }

    private fun initVM() {
        // The handlers below capture this id. Once a later attach bumps attachId, the older
        // handlers return without doing anything.
        val id = ++attachId
        val bundle = Bundle()
        bundle.putString("Function", model?.modelId)

        // The view model is scoped to this view as owner rather than to the activity.
        sdVM = ViewModelProvider(this).get(AIComFUploadVM::class.java)
        // The results of this call arrive through the LiveData observed further down and, after
        // polling, through the BUS_AI_COMFY_UI bus.
        sdVM.uploadAnRepair(cutPath!!, activity, model!!)

        // Any String posted on this channel cancels the running job while this view is the current
        // attached instance.
        FlowBus.obtainEventBus<String>("sdFragment").register(activity) {
            if (id != attachId || !isAttachedToWindow) return@register
            sdVM.cancel()
        }

        FlowBus.obtainEventBus<AiComPollModel>("BUS_AI_COMFY_UI").register(activity) {
            if (id != attachId || !isAttachedToWindow) return@register
            // Only a successful result without resultActivity set is handled here. Every other
            // result goes to the failure branch, which toasts resultMsg and detaches the view.
            if (it.succeed && !it.resultActivity) {
                loadingDialog?.setState(10001)
                DebugLog.tag(this)
                "initVM: 处理完成AiSdRestyle来源盲盒信息为$curDay"
                // -999999 skips usage counting. 999999 adds one to the base blind box count. Any
                // other value, including the default 0, adds one to the fun count.
                if (curDay != -999999) {
                    if (curDay == 999999) {
                        AppPrefs.instance.setBlindBoxBaseUsageCount(AppPrefs.instance.getBlindBoxBaseUsageCount() + 1)
                    } else {
                        AppPrefs.instance.setBlindBoxFunUsageCount(AppPrefs.instance.getBlindBoxFunUsageCount() + 1)
                    }
                }
                // In save mode the result is posted to a save screen that is already showing, and
                // this view then removes itself instead of starting a new activity.
                if (saveMode) {
                    FlowBus.obtainEventBus<String>("BUS_SAVE_ACTIVITY").post(it.resultPath!!)
                    FlowBus.obtainEventBus<FlowBus.KeyedValue<Any?>>("BUS_SAVE_ACTIVITY_DATA_UPDATE")
                        .post(FlowBus.KeyedValue<Any?>().apply {
                            key = "KEY_TITLE"
                            value = model?.modelId
                        })
                    FlowBus.obtainEventBus<FlowBus.KeyedValue<Any?>>("BUS_SAVE_ACTIVITY_DATA_UPDATE")
                        .post(FlowBus.KeyedValue<Any?>().apply {
                            key = "KEY_IS_VIP"
                            // True only when queueIndex equals 2. A null queueIndex gives false.
                            value = model!!.queueIndex?.equals(2) ?: false
                        })
                    FlowBus.obtainEventBus<FlowBus.KeyedValue<Any?>>("BUS_SAVE_ACTIVITY_DATA_UPDATE")
                        .post(FlowBus.KeyedValue<Any?>().apply {
                            key = "KEY_SID"
                            value = model!!.version
                        })
                    FlowBus.obtainEventBus<SDModel>("BUS_SAVE_ACTIVITY_BOTTOM_MORE_UPDATE").post(model!!)
                    FlowBus.obtainEventBus<FlowBus.KeyedValue<Any?>>("BUS_SAVE_ACTIVITY_BOTTOM_SEED_UPDATE")
                        .post(FlowBus.KeyedValue<Any?>().apply {
                            // The seed update is keyed by the result image path and carries the
                            // whole model.
                            key = it.resultPath
                            value = model
                        })

                    if (parent is ViewGroup) {
                        (parent as ViewGroup).removeView(this@AIComFSDView)
                    }
                } else {
                    // Navigation waits for the activity to resume, so the save screen is opened
                    // from a resumed host.
                    registerResume(it.resultPath!!)
                }
            } else {
                // Failure handling runs in the activity's lifecycleScope. Removing the view
                // detaches it, so later events for this id fail the isAttachedToWindow guard.
                activity.lifecycleScope.launch {
                    loadingDialog?.setState(10001)
                    activity.showToast(it.resultMsg)
                    if (parent is ViewGroup) {
                        (parent as ViewGroup).removeView(this@AIComFSDView)
                    }
                }
            }
        }

        sdVM.run {
            // Each URL emitted by the upload starts a poll for the current model. The poll's
            // outcome is the event handled on BUS_AI_COMFY_UI above.
            urlLiveData.observe(activity) { url ->
                loadingDialog?.setState(10005)
                AiPollUtils.start(
                    activity,
                    AiComPollModel(
                        model!!,
                        url
                    )
                )
            }

            // A server message ends the job from the user's side: it resets the dialog, shows the
            // toast and removes the view, and getTempSession is then called.
            messageLiveData.observe(activity) { msg ->
                activity.lifecycleScope.launch {
                    loadingDialog?.setState(10001)
                    activity.showToast(msg)
                    if (parent is ViewGroup) {
                        (parent as ViewGroup).removeView(this@AIComFSDView)
                    }
                }
                getTempSession(activity.lifecycleScope, activity)
            }

            // Each status code sets one loading dialog state, and some also open a dialog or
            // screen. Codes not listed leave everything unchanged.
            statusLiveData.observe(activity) { state ->
                activity.lifecycleScope.launch {
                    when (state) {
                        1 -> {
                            loadingDialog?.setState(10001)
                        }
                        2 -> {
                            loadingDialog?.setState(10005)
                        }
                        4 -> {
                            loadingDialog?.setState(10001)
                        }
                        5 -> {
                            loadingDialog?.setState(10000)
                        }
                        3 -> {
                            loadingDialog?.setState(10000)
                        }
                        6 -> {
                            loadingDialog?.setState(10001)
                        }
                        7 -> {
                            loadingDialog?.setState(10001)
                        }
                        8 -> {
                            loadingDialog?.setState(10001)
                            // Status 8 opens the subscription dialog after the loading dialog is
                            // reset.
                            DialogBuilder.showSubOverDialog(activity)
                        }
                        9 -> {//主动取消
                            loadingDialog?.setState(10001)
                            // Only this cancel branch detaches the view. The other status branches
                            // leave it attached.
                            activity.showToast(resources.getString(R.string.use_have_cancel))
                            if (parent is ViewGroup) {
                                (parent as ViewGroup).removeView(this@AIComFSDView)
                            }
                        }
                        10 -> {
                            loadingDialog?.setState(10001)
                            // Status 10 opens the permission settings dialog for the FACE_CARTOON
                            // enhance type.
                            DialogBuilder.openPermissionSettingDialog(
                                activity,
                                EnhanceType.FACE_CARTOON.ordinal
                            )
                        }
                        11 -> {
                            loadingDialog?.setState(10001)
                            // Status 11 clears the stored user data and sends the user to
                            // LoginActivity without finishing this activity.
                            AppPrefs.instance.clearUserData(activity)
                            activity.startActivity(Intent(activity, LoginActivity::class.java))
                        }
                        12 -> {
                            loadingDialog?.setState(10001)
                            activity.showToastRes(R.string.handle_error_msg_4)
                        }
                    }
                }
            }
        }
    }

    private fun registerResume(filepath: String) {
        val oldCode = sdVM.identityLiveData.value
        // The observer reacts to every ON_RESUME. LifecycleRegistry replays events up to the
        // current state, so if the activity is already resumed, the save screen opens as soon as
        // the observer is added.
        val lifEventObserver = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                activity.lifecycleScope.launch(Dispatchers.Main) {
                    activity.startActivity(Intent(activity, SaveActivity::class.java).apply {
                        putExtra("newImagePath", filepath)
                        // The cut image is sent as both the old image path and the aiAriPath
                        // extra.
                        putExtra("oldImagePath", cutPath)
                        putExtra("aiAriPath", cutPath)
                        putExtra("handlertype", EnhanceType.SD)
                        putExtra("resolution", model?.resolution)
                        putExtra("model", model)
                        putExtra("detail", detail)
                        putExtra("forYou", forYou)
                        putExtra("type", 5)
                        putExtra("typeKey", typeKey)
                        putExtra(
                            "title",
                            resources.getString(R.string.cartoonize)
                        )
                        // Same rule as the save-mode VIP flag: true only when queueIndex equals 2.
                        putExtra(
                            "isVip", model?.queueIndex?.equals(2) ?: false
                        )
                        putExtra("sdTitle", model?.modelId)
                        putExtra("EXT_CURR_DAY", curDay)
                        putExtra("show", false)
                        putExtra("coin", false)
                        // Records whether the host activity was started by a share intent.
                        putExtra("fromShare", activity.intent.action == Intent.ACTION_SEND)
                    })
                    AppPrefs.instance.incrementTodayUseCartoonCount(activity)
                    // The host finishes right after launching the save screen, so Back does not
                    // return to it.
                    activity.finish()
                }
            }
        }
        activity.lifecycle.addObserver(lifEventObserver)
    }
}

/*
 * A view that uploads the bound image through AIPhotoUploadVM once it is attached to a window,
 * then turns the view model's LiveData results into UI actions. bindData must run before
 * attachment, because initVM reads the model and file path with non-null assertions. A result path
 * either goes out on the save-screen event buses, after which the view removes itself (save mode),
 * or opens SaveActivity the next time the host activity is resumed. Messages, error codes and
 * status codes map to loading-dialog states, toasts, dialogs or a forced re-login. Every observer
 * is tied to the host activity's lifecycle, not to this view.
 */
package com.obvinix.photo.enhancer.cartoon

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.obvinix.photo.common.FlowBus
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.cartoon.model.AIPhotoModel
import com.obvinix.photo.enhancer.cartoon.vm.AIPhotoUploadVM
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

/**
 * AiPhoto处理视图：上传处理图片并跳转到结果页
 */
class AIPhotoView @JvmOverloads constructor(
    context: Context,
) : CustomViewModel(context) {

    private var model: AIPhotoModel? = null
    private var filePath: String? = null
    private var loadingDialog: LoadingDialog<Int>? = null
    private lateinit var aiPhotoVM: AIPhotoUploadVM
    /**
     * The context must be a BaseActivity, otherwise the cast throws ClassCastException when the
     * view is constructed.
     */
    private val activity = context as BaseActivity
    /**
     * Two sentinel values pick the usage counter in initVM: -999999 counts nothing, 999999 counts
     * a base use, and any other value counts a fun use. The value is also forwarded to
     * SaveActivity.
     */
    private var currentDay = 0
    private var saveMode = false
    private var forYou: String? = null
    private var typeKey: String? = null
    private var detail: String? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // This runs on every attach, so attaching the view again calls uploadAnRepair again and
        // adds another set of observers.
        initVM()
    }

    /**
     * @param saveMode 是否为保存模式
     * @param forYou ForYou内容
     * @param typeKey 类型Key
     */
    fun bindData(
        model: AIPhotoModel,
        path: String,
        loadingDialog: LoadingDialog<Int>,
        saveMode: Boolean? = false,
        forYou: String? = null,
        currentDay: Int = 0,
        typeKey: String? = null,
        detail: String? = null
    ) {
        this.model = model
        this.filePath = path
        this.loadingDialog = loadingDialog
        // The parameter is nullable, but an explicit null throws NullPointerException here.
        this.saveMode = saveMode!!
        this.forYou = forYou
        this.typeKey = typeKey
        this.currentDay = currentDay
        this.detail = detail
    }

    private fun initVM() {
        val bundle = Bundle()
        bundle.putString("Function", model?.modelId)
        // The view itself is the ViewModelStoreOwner, so the view model's scope follows this view.
        aiPhotoVM = ViewModelProvider(this).get(AIPhotoUploadVM::class.java)
        // This throws NullPointerException if bindData has not set the path and model first.
        aiPhotoVM.uploadAnRepair(filePath!!, activity, model!!)
        // Any post on the "sdFragment" bus cancels the running upload. The registration is bound
        // to the activity.
        FlowBus.obtainEventBus<String>("sdFragment").register(activity) {
            aiPhotoVM.cancelTask()
        }
        //获取处理后图片地址
        aiPhotoVM.imagePathData.observe(activity) {
            // State 10001 is the one sent on most terminal branches below; 10000 and 10005 appear
            // only in the status mapping.
            loadingDialog?.updateState(10001)
            DebugLog.log(aiPhotoVM)
            //处理完成，按盲盒来源累计使用次数
            if (currentDay != -999999) {
                if (currentDay == 999999) {
                    AppPrefs.instance.setBlindBoxBaseUsageCount(AppPrefs.instance.getBlindBoxBaseUsageCount() + 1)
                } else {
                    AppPrefs.instance.setBlindBoxFunUsageCount(AppPrefs.instance.getBlindBoxFunUsageCount() + 1)
                }
            }
            if (saveMode) {
                //保存模式：通知保存页更新数据
                FlowBus.obtainEventBus<String>("BUS_SAVE_ACTIVITY").post(it)
                FlowBus.obtainEventBus<FlowBus.KeyedValue<Any?>>("BUS_SAVE_ACTIVITY_DATA_UPDATE")
                    .post(FlowBus.KeyedValue<Any?>().apply {
                        key = "KEY_TITLE"
                        value = model?.modelId
                    })
                FlowBus.obtainEventBus<FlowBus.KeyedValue<Any?>>("BUS_SAVE_ACTIVITY_DATA_UPDATE")
                    .post(FlowBus.KeyedValue<Any?>().apply {
                        key = "KEY_IS_VIP"
                        value = model!!.level == 2
                    })
                FlowBus.obtainEventBus<FlowBus.KeyedValue<Any?>>("BUS_SAVE_ACTIVITY_DATA_UPDATE")
                    .post(FlowBus.KeyedValue<Any?>().apply {
                        key = "KEY_SID"
                        value = model!!.version
                    })
                FlowBus.obtainEventBus<AIPhotoModel>("BUS_SAVE_ACTIVITY_BOTTOM_MORE_UPDATE").post(
                    model!!
                )
                FlowBus.obtainEventBus<FlowBus.KeyedValue<Any?>>("BUS_SAVE_ACTIVITY_BOTTOM_SEED_UPDATE")
                    .post(FlowBus.KeyedValue<Any?>().apply {
                        key = it
                        value = model
                    })
                // In save mode the host activity stays open; only this view is taken out of its
                // parent.
                if (parent is ViewGroup) (parent as ViewGroup).removeView(this)
            } else {
                // Outside save mode, the result path goes to showImage, which starts SaveActivity
                // from the host activity.
                showImage(it)
            }
        }
        //处理失败时显示消息提示
        aiPhotoVM.messageData.observe(activity) {
            // The toast and the removal run in a coroutine on the activity's lifecycle scope.
            activity.lifecycleScope.launch {
                loadingDialog?.updateState(10001)
                activity.showToast(it)
                if (parent is ViewGroup) (parent as ViewGroup).removeView(this@AIPhotoView)
            }
            // Called once for every message received, outside the launched coroutine.
            getTempSession(activity.lifecycleScope, activity)
        }
        //错误码404200时隐藏保存页底部按钮
        aiPhotoVM.errorCodeData.observe(activity) {
            // Only this code hides both bottom buttons; every other error code is ignored here.
            if (it == 404200) {
                FlowBus.obtainEventBus<Boolean>("BUS_SAVE_ACTIVITY_BOTTOM_MORE").post(false)
                FlowBus.obtainEventBus<Boolean>("BUS_SAVE_ACTIVITY_BOTTOM_SEED").post(false)
            }
        }
        aiPhotoVM.statusData.observe(activity) {
            activity.lifecycleScope.launch {
                // Status values not listed below leave the loading dialog as it is.
                when (it) {
                    1 -> loadingDialog?.updateState(10001)
                    2 -> loadingDialog?.updateState(10005)
                    3 -> loadingDialog?.updateState(10000)
                    4 -> loadingDialog?.updateState(10001)
                    5 -> loadingDialog?.updateState(10000)
                    6 -> loadingDialog?.updateState(10001)
                    7 -> loadingDialog?.updateState(10001)
                    8 -> {
                        loadingDialog?.updateState(10001)
                        // Status 8 shows the subscription-over dialog after the loading state is
                        // updated.
                        DialogBuilder.showSubOverDialog(activity)
                    }
                    9 -> {
                        loadingDialog?.updateState(10001)
                        activity.showToast(resources.getString(R.string.use_have_cancel))
                        // A cancelled task shows a toast and then detaches this view.
                        if (parent is ViewGroup) (parent as ViewGroup).removeView(this@AIPhotoView)
                    }
                    10 -> {
                        loadingDialog?.updateState(10001)
                        // Status 10 opens the permission-settings dialog, passing the FACE_CARTOON
                        // ordinal.
                        DialogBuilder.openPermissionSettingDialog(
                            activity, EnhanceType.FACE_CARTOON.ordinal
                        )
                    }
                    11 -> { //清除用户数据并重新登录
                        loadingDialog?.updateState(10001)
                        // User data is cleared before LoginActivity starts, so the login screen
                        // begins from an empty session.
                        AppPrefs.instance.clearUserData(activity)
                        activity.startActivity(Intent(activity, LoginActivity::class.java))
                    }
                    12 -> {
                        loadingDialog?.updateState(10001)
                        activity.showToastRes(R.string.handle_error_msg_4)
                    }
                }
            }
        }
    }

    /**
     * 等界面回到前台时跳转到结果页
     */
    private fun showImage(filepath: String) {
        DebugLog.log(this)
        val type = aiPhotoVM.typeData.value
        // A newly added lifecycle observer receives the events up to the activity's current state.
        // If the activity is already resumed, ON_RESUME arrives right away; if not, navigation
        // waits until it returns to the foreground.
        activity.lifecycle.addObserver(LifecycleEventObserver { source, event ->
            //resume时该界面在前台
            if (event == Lifecycle.Event.ON_RESUME) {
                activity.lifecycleScope.launch(DispatcherHolder.mainDispatcher) {
                    activity.startActivity(Intent(activity, SaveActivity::class.java).apply {
                        putExtra("newImagePath", filepath)
                        // filePath is the original input image; the filepath parameter is the
                        // processed result.
                        putExtra("oldImagePath", filePath)
                        putExtra("handlertype", EnhanceType.AIPhoto)
                        putExtra("type", 5)
                        putExtra("title", resources.getString(R.string.cartoonize))
                        putExtra("forYou", forYou)
                        putExtra("typeKey", typeKey)
                        putExtra("sdTitle", model?.modelId)
                        putExtra("model", model)
                        putExtra("detail", detail)
                        putExtra("isVip", model?.level == 2)
                        putExtra("show", false)
                        putExtra("EXT_CURR_DAY", currentDay)
                        putExtra("coin", false)
                        // True when the host activity was launched by an ACTION_SEND share intent.
                        putExtra("fromShare", activity.intent.action == Intent.ACTION_SEND)
                    })
                    AppPrefs.instance.incrementTodayUseCartoonCount(activity)
                    // Finishing the host means that Back from SaveActivity does not come back to
                    // this screen.
                    activity.finish()
                }

            }
        })
    }
}

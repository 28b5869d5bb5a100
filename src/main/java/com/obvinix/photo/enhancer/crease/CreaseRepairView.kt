/*
 * Runs an upload-and-repair job for a bound option's image once this view is attached, then
 * reports the outcome and removes itself from its parent. bind must run before attachment, because
 * initVM reads the option with a non-null assertion. A new result path is written into the option
 * and reported as true. A message shows a toast and is reported as false. Status codes set the
 * loading dialog's progress and may trigger dialogs, toasts, tracking or a return to login. A
 * cancel event on the bus stops the task.
 */
package com.obvinix.photo.enhancer.crease

import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.obvinix.photo.common.FlowBus
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import com.obvinix.photo.enhancer.common.widget.CustomViewModel
import com.obvinix.photo.enhancer.mine.ui.LoginActivity
import com.dalnonia.base.component.BaseActivity
import kotlinx.coroutines.launch
import unnamed.AppPrefs
import unnamed.DebugLog
import unnamed.DispatcherHolder
import unnamed.EnhanceOption
import unnamed.EnhanceType
import unnamed.EventTracker
import unnamed.LoadingDialog

class CreaseRepairView(context: Context) : CustomViewModel(context) {
    private var model: EnhanceOption? = null
    private var loadingDialog: LoadingDialog<Int>? = null
    /**
     * Receives true after a result path arrives and false after a message arrives; both paths also
     * pass 10001 to the loading dialog first.
     */
    private var resultCallback: LoadingDialog<Boolean>? = null

    fun bind(
        model: EnhanceOption,
        loadingDialog: LoadingDialog<Int>,
        result: LoadingDialog<Boolean>
    ) {
        this.model = model
        this.loadingDialog = loadingDialog
        this.resultCallback = result
    }


    /**
     * Throws ClassCastException when the view is built with a context that is not a BaseActivity.
     */
    private val activity: BaseActivity = context as BaseActivity
    private lateinit var mUploadViewModel: CreaseRepairUploadVM


    fun initVM() {
        // Passing the view itself as the ViewModelProvider owner scopes the view model to this
        // view, not to the activity.
        mUploadViewModel = ViewModelProvider(this)[CreaseRepairUploadVM::class.java]
        mUploadViewModel.uploadAnRepair(
            model!!.imageUrl,
            activity,
            1
        )
        // Every observer uses the activity as its lifecycle owner, so callbacks stop once the
        // activity is destroyed.
        mUploadViewModel.resultPath.observe(activity) {
            loadingDialog?.setProgress(10001)
            // The input URL is saved as originalPath before imagePath is replaced with the result,
            // so the option keeps both.
            model?.originalPath = model!!.imageUrl
            model?.imagePath = it
            resultCallback?.setProgress(true)
            (parent as? ViewGroup)?.removeView(this)
        }
        mUploadViewModel.message.observe(activity) {
            // Inside launch, this refers to the coroutine scope, so view removal needs the
            // labelled this@CreaseRepairView.
            activity.lifecycleScope.launch(DispatcherHolder.mainDispatcher) {
                loadingDialog?.setProgress(10001)
                activity.showToast(it)
                resultCallback?.setProgress(false)
                (parent as? ViewGroup)?.removeView(this@CreaseRepairView)
            }
        }
        mUploadViewModel.errorCode.observe(activity) {

        }

        mUploadViewModel.status.observe(activity) {
            activity.lifecycleScope.launch(DispatcherHolder.mainDispatcher) {
                // Status codes reported by the upload view model
                when (it) {
                    1, 4 -> {
                        loadingDialog?.setProgress(10001)
                    }
                    3 -> {
                        loadingDialog?.setProgress(10000)
                    }
                    5 -> {
                        DebugLog.log(this)
                        loadingDialog?.setProgress(10000)
                    }
                    6, 7 -> {
                        loadingDialog?.setProgress(10001)
                    }
                    8 -> {
                        loadingDialog?.setProgress(10001)
                        DialogBuilder.showSubOverDialog(activity)
                    }
                    9 -> {
                        loadingDialog?.setProgress(10001)
                        activity.showToast(resources.getString(R.string.use_have_cancel))
                        EventTracker.logEvent(
                            context,
                            "Beauty_Repair_Cancel",
                            ""
                        )
                    }

                    10 -> {
                        loadingDialog?.setProgress(10001)
                        DialogBuilder.openPermissionSettingDialog(
                            activity,
                            EnhanceType.AUTO_BEAUTY.ordinal
                        )
                    }
                    11 -> {
                        loadingDialog?.setProgress(10001)
                        // Stored user data is cleared before LoginActivity starts.
                        AppPrefs.instance.clearUserData(activity)
                        activity.startActivity(
                            Intent(
                                activity,
                                LoginActivity::class.java
                            )
                        )
                    }
                    12 -> {
                        loadingDialog?.setProgress(10001)
                        activity.showToastRes(R.string.handle_error_msg_4)
                    }
                }
            }
        }

        // The dialog gets the same bus key that is observed just below, so cancel events it posts
        // reach cancelTask.
        loadingDialog?.setBusKey("BUS_VIEW_CANCEL")
        FlowBus.obtainEventBus<String>("BUS_VIEW_CANCEL").observe(activity) {
            mUploadViewModel.cancelTask()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Each attach calls initVM, which starts a new upload and registers a new set of
        // observers.
        initVM()
    }

}

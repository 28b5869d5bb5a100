package com.obvinix.photo.enhancer.beauty

import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.obvinix.photo.common.FlowBus
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.beauty.vm.BeautyUploadVM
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

class BeautyView(context: Context) : CustomViewModel(context) {


    /**
     * The constructor context must be a BaseActivity, or construction fails with a
     * ClassCastException.
     */
    private val activity: BaseActivity = context as BaseActivity

    private var model: EnhanceOption? = null
    private var loadingDialog: LoadingDialog<Int>? = null
    private var result: LoadingDialog<Boolean>? = null
    private lateinit var uploadViewModel: BeautyUploadVM

    fun bind(
        model: EnhanceOption,
        loadingDialog: LoadingDialog<Int>,
        result: LoadingDialog<Boolean>
    ) {
        this.model = model
        this.loadingDialog = loadingDialog
        this.result = result
    }

    fun initVM() {
        // Scoped to this view as owner, so each view gets its own upload model.
        uploadViewModel = ViewModelProvider(this).get(BeautyUploadVM::class.java)
        // Throws if bind was not called first, since model is only set there.
        uploadViewModel.uploadAnRepair(model!!.getImagePath(), activity)

        uploadViewModel.resultPath.observe(activity) { enhanceUrl ->
            loadingDialog?.post(10001)

            // The current path is saved as the original before it is overwritten with the enhanced
            // URL; reversing these two lines would lose it.
            model?.setOriginalPath(model?.getImagePath())
            model?.setImagePath(enhanceUrl)
            result?.post(true)
            // On success or error the view removes itself from its parent, so each instance
            // handles one upload.
            if (parent is ViewGroup) {
                val vGroup = parent as ViewGroup
                vGroup.removeView(this)
            }
        }

        uploadViewModel.errorMessage.observe(activity) { code ->
            activity.lifecycleScope.launch(DispatcherHolder.mainDispatcher) {
                loadingDialog?.post(10001)

                activity.showToast(code)
                result?.post(false)
                if (parent is ViewGroup) {
                    (parent as ViewGroup).removeView(this@BeautyView)
                }
            }
        }

        uploadViewModel.errorCode.observe(activity) { }

        uploadViewModel.status.observe(activity) { step ->
            activity.lifecycleScope.launch(DispatcherHolder.mainDispatcher) {
                // Step codes reported by the upload view model
                when (step) {
                    // 10001 is posted on every ending path, success and error included; 10000 only
                    // on steps 3 and 5.
                    1, 4, 6, 7 -> loadingDialog?.post(
                        10001
                    )

                    3 -> loadingDialog?.post(
                        10000
                    )

                    5 -> {
                        DebugLog.log(this)
                        loadingDialog?.post(
                            10000
                        )
                    }

                    8 -> {
                        loadingDialog?.post(10001)
                        DialogBuilder.showSubOverDialog(activity)
                    }

                    9 -> {
                        loadingDialog?.post(10001)
                        activity.showToast(resources.getString(R.string.use_have_cancel))
                        EventTracker.instance.logEvent(context,"Beauty_Repair_Cancel","")
                    }

                    10 -> {
                        loadingDialog?.post(10001)
                        DialogBuilder.showPermissionSettingDialog(activity,EnhanceType.AUTO_BEAUTY.ordinal)
                    }

                    11 -> {
                        // User data is cleared before the login screen opens.
                        loadingDialog?.post(10001)
                        AppPrefs.instance.clearUserData(activity)
                        activity.startActivity(Intent(activity, LoginActivity::class.java))
                    }

                    12 -> {
                        loadingDialog?.post(10001)
                        activity.showToastRes(R.string.handle_error_msg_4)
                    }
                }
            }

        }

        // This key must equal the bus key observed below, which cancels the upload.
        loadingDialog?.setCancelKey("BUS_VIEW_CANCEL")
        FlowBus.obtainEventBus<Any?>("BUS_VIEW_CANCEL").observeEvent(activity
        ) { uploadViewModel.cancel() }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Runs on every attach, so bind must be called before the view is added; re-attaching
        // starts a new upload and registers the observers again.
        initVM()
    }
}

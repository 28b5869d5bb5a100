package com.obvinix.photo.enhancer.color

import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.obvinix.photo.common.FlowBus
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.color.vm.ColorUploadVM
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import com.obvinix.photo.enhancer.common.widget.CustomViewModel
import com.obvinix.photo.enhancer.mine.ui.LoginActivity
import com.dalnonia.base.component.BaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.AppPrefs
import unnamed.DebugLog
import unnamed.EnhanceOption
import unnamed.EnhanceType
import unnamed.EventTracker
import unnamed.LoadingDialog

/**
 * Runs one upload-and-repair job for the bound option, then removes itself from its parent once a
 * result or a message arrives.
 */
class ColorView(context: Context) : CustomViewModel(context) {

    private var loadingDialog: LoadingDialog<Int>? = null
    private var resultDialog: LoadingDialog<Boolean>? = null
    private var model: EnhanceOption? = null

    private lateinit var mUploadViewModel: ColorUploadVM

    private val activity = (context as BaseActivity)

    fun bind(
        model: EnhanceOption,
        loadingDialog: LoadingDialog<Int>,
        result: LoadingDialog<Boolean>
    ) {
        this.model = model
        this.loadingDialog = loadingDialog
        resultDialog = result
    }


    /**
     * model!! throws if bind has not run, so bind must come before this call.
     */
    fun initViewModel() {
        // The ViewModel is scoped to this view as its owner, not to the activity.
        mUploadViewModel = ViewModelProvider(this)[ColorUploadVM::class.java]
        mUploadViewModel.uploadAnRepair(model!!.getImagePath(), activity)

        // 获取增强
        mUploadViewModel.resultPath.observe(activity) { s ->
            loadingDialog?.setValue(10001)
            // The original path is taken from the image path, and the enhanced path from the
            // result.
            model?.setOriginalPath(model?.getImagePath())
            model?.setEnhancedPath(s)
            resultDialog?.setValue(true)
            (parent as? ViewGroup)?.removeView(this)
        }

        // Any message ends the job as a failure: a toast, false to resultDialog, and the view
        // removed.
        mUploadViewModel.message.observe(activity) { s ->
            this.activity.lifecycleScope.launch(Dispatchers.Main) {
                loadingDialog?.setValue(10001)
                activity.showToast(s)
                // Inside the coroutine, this is the scope, hence this@ColorView for the removal.
                resultDialog?.setValue(false)
                (parent as? ViewGroup)?.removeView(this@ColorView)
            }
        }

        mUploadViewModel.code.observe(activity) {
        }

        mUploadViewModel.state.observe(activity) { integer ->
            this.activity.lifecycleScope.launch(Dispatchers.Main) {
                // States 3 and 5 send 10000, the listed others send 10001, and unlisted states do
                // nothing.
                when (integer) {
                    1, 4, 6, 7 -> {
                        loadingDialog?.setValue(10001)
                    }
                    3 -> {
                        loadingDialog?.setValue(10000)
                    }
                    5 -> {
                        DebugLog.log(this)
                        loadingDialog?.setValue(10000)
                    }
                    8 -> {
                        loadingDialog?.setValue(10001)
                        DialogBuilder.showSubOverDialog(activity)
                    }
                    9 -> {
                        loadingDialog?.setValue(10001)
                        activity.showToast(resources.getString(R.string.use_have_cancel))
                        EventTracker.logEvent(context, "Beauty_Repair_Cancel", "")
                    }
                    10 -> {
                        loadingDialog?.setValue(10001)
                        DialogBuilder.showPermissionSettingDialog(
                            activity,
                            EnhanceType.AUTO_BEAUTY.ordinal
                        )
                    }
                    11 -> {
                        loadingDialog?.setValue(10001)
                        // Stored user data is cleared before the login screen opens.
                        AppPrefs.instance.clearUserData(activity)
                        activity.startActivity(Intent(activity, LoginActivity::class.java))
                    }
                    12 -> {
                        loadingDialog?.setValue(10001)
                        activity.showToastRes(R.string.handle_error_msg_4)
                    }
                    else -> {

                    }
                }
            }
        }

        // This key must match the FlowBus channel observed below, or cancelRepair is never
        // reached.
        loadingDialog?.setEventKey("BUS_VIEW_CANCEL")
        FlowBus.obtain<Any?>("BUS_VIEW_CANCEL").observe(activity) {
            mUploadViewModel.cancelRepair()
        }
    }

    /**
     * Setup runs on attach, so bind must be called before the view is added.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        initViewModel()
    }

}

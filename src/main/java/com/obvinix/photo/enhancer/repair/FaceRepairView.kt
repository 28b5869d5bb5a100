package com.obvinix.photo.enhancer.repair

import android.content.Context
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.obvinix.photo.common.FlowBus
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import com.obvinix.photo.enhancer.common.widget.CustomViewModel
import com.obvinix.photo.enhancer.repair.vm.FaceRepairUploadVM
import com.dalnonia.base.component.BaseActivity
import kotlinx.coroutines.launch
import unnamed.DispatcherHolder
import unnamed.EnhanceType
import unnamed.EventTracker
import unnamed.LoadingDialog
import unnamed.PhotoEventTracker

class FaceRepairView : CustomViewModel {
    private lateinit var mUploadViewModel: FaceRepairUploadVM
    private var path: String? = null
    private var loadingDialog: LoadingDialog<Int>? = null
    private val activity: BaseActivity

    fun bind(path: String, loadingDialog: LoadingDialog<Int>) {
        this.path = path
        this.loadingDialog = loadingDialog
    }

    fun initVM() {
        // The ViewModel is scoped to this view as its store owner, not to the activity.
        mUploadViewModel = ViewModelProvider(this).get(FaceRepairUploadVM::class.java)
        // A "sdFragment" bus event cancels the running upload.
        FlowBus.obtainEventBus<Any?>("sdFragment").register(activity) {
            mUploadViewModel.cancel()
        }
        mUploadViewModel.resultPath.observe(activity) {
            loadingDialog?.updateState(10001)
            FlowBus.obtainEventBus<Any?>("BUS_SAVE_ACTIVITY_V2").post(it)
        }
        mUploadViewModel.errorMessage.observe(activity) {
            // Launching in the activity's lifecycleScope means the launched work is cancelled once
            // the activity is destroyed.
            activity.lifecycleScope.launch(DispatcherHolder.mainDispatcher) {
                loadingDialog?.updateState(10001)
                activity.showToast(it)
            }
        }
        mUploadViewModel.errorCode.observe(activity) {
            PhotoEventTracker.trackFaceRepairFailure(it.toString(), activity)
        }
        // Translates the upload status code into loading-dialog state and user feedback
        mUploadViewModel.status.observe(activity) {
            activity.lifecycleScope.launch(DispatcherHolder.mainDispatcher) {
                // Status codes not listed here leave the loading dialog unchanged.
                when (it) {
                    8 -> {
                        loadingDialog?.updateState(10001)
                        DialogBuilder.showSubOverDialog(activity)
                    }
                    3 -> {
                        loadingDialog?.updateState(10000)
                    }
                    5 -> {
                        loadingDialog?.updateState(10000)
                    }
                    9 -> {
                        loadingDialog?.updateState(10001)
                        activity.showToast(resources.getString(R.string.use_have_cancel))
                        EventTracker.logEvent(
                            activity,
                            "FaceRepair_Repair_Cancel", ""
                        )
                    }
                    10 -> {
                        loadingDialog?.updateState(10001)
                        DialogBuilder.showPermissionSettingDialog(
                            activity,
                            EnhanceType.FACE_REPAIR.ordinal
                        )
                    }
                    1, 4, 6, 7 -> {
                        loadingDialog?.updateState(10001)
                    }
                    12 -> {
                        loadingDialog?.updateState(10001)
                        activity.showToastRes(R.string.handle_error_msg_4)
                    }
                }
            }
        }
    }

    constructor(context: Context) : super(context) {
        // The view only works inside a BaseActivity; any other Context fails this cast with a
        // ClassCastException.
        this.activity = context as BaseActivity
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Observers are registered before the repair starts so the first status, result or error
        // is not missed.
        initVM()
        // path must have been set by bind() before the view is attached; otherwise the non-null
        // assertion throws a NullPointerException.
        mUploadViewModel.uploadAnRepair(
            path!!,
            activity,
            false
        )
    }

}

/*
 * Starts an AI video upload for a picked photo and a chosen template once this view is attached to
 * a window, then drives a shared loading dialog from the view model's results. setData must run
 * before attachment, because initVM reads the stored fields with non-null assertions. A FlowBus
 * wait-time event updates the dialog progress. A successful result tags the picker's poll view
 * model, logs an event, saves an AiVideoWorkData row off the main thread and detaches this view;
 * errors and state codes set progress 10001 and show messages or dialogs.
 */
package com.obvinix.photo.enhancer.aiVideo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.obvinix.photo.common.FlowBus
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.aiVideo.vm.AiVideoStoryUploadVM
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.AiVideoMaterialDetailData
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import com.obvinix.photo.enhancer.common.widget.CustomViewModel
import com.obvinix.photo.enhancer.mine.room.AiVideoWorkData
import com.obvinix.photo.enhancer.mine.room.RepairDataBase
import com.obvinix.photo.enhancer.mine.ui.LoginActivity
import com.obvinix.photo.enhancer.picker.PhotoPickerActivity
import com.dalnonia.base.component.BaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AppPrefs
import unnamed.EventTracker
import unnamed.LoadingDialog
import unnamed.LogWriter
import unnamed.PhotoItem
import unnamed.gson

class AiVideoDeformView(context: Context) : CustomViewModel(context) {
    /**
     * The cast fails with ClassCastException when the view is built from a context that is not a
     * BaseActivity.
     */
    private val activity = context as BaseActivity

    lateinit var aiVideoVM: AiVideoStoryUploadVM

    private var imagePath: String? = null
    private var photoItem: PhotoItem? = null
    private var loadingDialog: LoadingDialog<Int>? = null
    private var aiVideoTemp: AiVideoMaterialDetailData? = null

    fun setData(
        model: PhotoItem,
        mImagePath: String,
        loadingDialog: LoadingDialog<Int>,
        aiVideoTemp: AiVideoMaterialDetailData
    ) {
        this.imagePath = mImagePath
        this.photoItem = model
        this.loadingDialog = loadingDialog
        this.aiVideoTemp = aiVideoTemp
    }

    fun initVM() {
        // This view is the ViewModelStoreOwner, so the upload view model is scoped to this view
        // rather than to the activity.
        aiVideoVM = ViewModelProvider(this)[AiVideoStoryUploadVM::class.java]
        // Throws NullPointerException if setData has not supplied the image path, photo sizes and
        // template.
        aiVideoVM.uploadAnRepair(
            imagePath!!,
            activity,
            photoItem!!.sizes!!,
            aiVideoTemp!!.fileUrl,
            aiVideoTemp?.title?.translate?.en ?: "TemplateEmpty"
        )
        // Waits of 5 or less are raised to 10, so a time of 3 shows 10 while 40 shows 40.
        FlowBus.obtainEventBus<Int>("BUS_VIDEO_WAIT_TIME").register(activity) { time ->
            if (time <= 5) {
                loadingDialog?.setProgress(10)
            } else {
                loadingDialog?.setProgress(time)
            }
        }
        // The result is destructured into the job id and the wait time reported by the upload.
        aiVideoVM.resultLiveData.observe(activity) { (jobId, waitTime) ->
            if (activity is PhotoPickerActivity) {
                activity.aiPollVM.setCurrentJobId(jobId)
                activity.aiPollVM.setAdsId(
                    aiVideoTemp?.title?.translate?.en ?: "TemplateEmpty")
            }
            EventTracker.logBundleEvent(context, "AIVideo_Upload_Succeed",
                Bundle().apply {
                    putString("Time", waitTime.toString())
                    putString("item_name", jobId)
                })
            // The insert runs on Dispatchers.Default under the activity's scope, so it still
            // completes after this view is removed below.
            activity.lifecycleScope.launch(Dispatchers.Default) {
                val dataBase = RepairDataBase.getDatabase(context)
                val templateJson = gson.toJson(aiVideoTemp, AiVideoMaterialDetailData::class.java)
                // The stored dimensions are the first two entries of photoItem.sizes; both the
                // template URL and the whole template serialized by gson are kept.
                val note = AiVideoWorkData(
                    0,
                    jobId,
                    0,
                    "",
                    "",
                    imagePath,
                    System.currentTimeMillis(),
                    photoItem!!.sizes!![0],
                    photoItem!!.sizes!![1],
                    "",
                    aiVideoTemp!!.fileUrl,
                    templateJson
                )
                dataBase.aiVideoWorkDao().insert(note)
                // Dialog progress must change on the main thread, so both values are set there in
                // this order after the row is saved.
                withContext(Dispatchers.Main){
                    loadingDialog?.setProgress(10002)
                    loadingDialog?.setProgress(10003)
                }
                LogWriter.append2("new aiVideoWorkData :" + note, true)
            }
            // Removal happens at once and does not wait for the database coroutine above.
            if (parent is ViewGroup)
                (parent as ViewGroup).removeView(this)
        }
        // The failure event is logged immediately, while the toast and detaching are posted to the
        // main thread.
        aiVideoVM.messageLiveData.observe(activity) { errMsg ->
            activity.lifecycleScope.launch(Dispatchers.Main) {
                loadingDialog!!.setProgress(10001)
                activity.showToast(errMsg)
                // Inside launch, this is the CoroutineScope, so the view must be named with
                // this@AiVideoDeformView.
                if (parent is ViewGroup)
                (parent as ViewGroup).removeView(this@AiVideoDeformView)
            }
            EventTracker.logBundleEvent(context, "AIVideo_Upload_Error",
                Bundle().apply {
                    putString("item_name", errMsg)
                })
        }
        aiVideoVM.codeLiveData.observe(activity) { code ->
        }
        // States 1, 4, 8, 10, 11 and 12 all set progress 10001 first; the listed no-op states and
        // any other value leave the dialog unchanged.
        aiVideoVM.stateLiveData.observe(activity) {
            activity.lifecycleScope.launch(Dispatchers.Main) {
                when (it) {
                    1 -> {
                        loadingDialog!!.setProgress(10001)
                    }
                    4 -> {
                        loadingDialog!!.setProgress(10001)
                    }
                    // these states need no handling here
                    5, 2, 3, 6, 7 -> {
                    }
                    8 -> {
                        loadingDialog!!.setProgress(10001)
                        DialogBuilder.showSubOverDialog(activity)
                    }
                    9 -> {
                    }
                    10 -> {
                        loadingDialog!!.setProgress(10001)
                        DialogBuilder.openPermissionSettingDialog(activity)
                    }
                    11 -> {
                        loadingDialog!!.setProgress(10001)
                        AppPrefs.instance.clearUserData(activity)//清除账号
                        // Login opens on top of the current activity, which is not finished here.
                        activity.startActivity(Intent(activity, LoginActivity::class.java))
                    }
                    12 -> {
                        loadingDialog!!.setProgress(10001)
                        activity.showToastRes(R.string.handle_error_msg_4)
                    }
                }
            }
        }

    }

    /**
     * initVM runs on every attach, so attaching again starts another upload and registers the
     * observers again.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        initVM()
    }
}

/*
 * Uploads a bound image against a bound AI video template and reports progress and outcome through
 * a LoadingDialog owned by the caller. bindData must run before the view is attached, because
 * attaching calls initViewModel, which force-unwraps imagePath and templateData. A wait-time event
 * bus moves the dialog's progress, upload results are stored as a work record in the Room
 * database, and message or state updates end the dialog with feedback. On a result or a message,
 * the view removes itself from its parent.
 */
package com.obvinix.photo.enhancer.aiVideo

import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.obvinix.photo.common.FlowBus
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.aiVideo.vm.AiVideoDanceUploadVM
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
import unnamed.PhotoItem as ImageItem
import unnamed.JsonHelper
import unnamed.LoadingDialog
import unnamed.LogWriter

class AiVideoDanceView (context: Context) : CustomViewModel(context) {
    private var imagePath: String? = null
    private var videoModel : ImageItem? = null
    private var loadingDialog : LoadingDialog<Int>? = null
    private var templateData : AiVideoMaterialDetailData? = null

    /**
     * Throws ClassCastException if the context is not a BaseActivity.
     */
    private val activity = context as BaseActivity

    /**
     * Created on first use and scoped to this view, which is passed to ViewModelProvider as the
     * store owner.
     */
    private val aiVideoDanceVM: AiVideoDanceUploadVM by lazy {
        ViewModelProvider(this).get(AiVideoDanceUploadVM::class.java)
    }

    fun bindData(model: ImageItem, mImagePath: String, loadingDialog : LoadingDialog<Int>, aiVideoTemp: AiVideoMaterialDetailData){
        imagePath = mImagePath
        videoModel = model
        this.loadingDialog = loadingDialog
        templateData = aiVideoTemp
    }

    fun initViewModel() {
        // Starts the upload before the observers below are registered, so they only see values
        // that the LiveData still holds or emits later.
        aiVideoDanceVM.uploadAnRepair(imagePath!!, activity, templateData!!)
        FlowBus.obtainEventBus<Int>("BUS_VIDEO_WAIT_TIME").register(activity) {
            // Progress never shows below 10 from this bus: a wait time of 3 becomes 10, while 40
            // stays 40.
            if (it <= 5){
                loadingDialog?.setProgress(10)
            }else {
                loadingDialog?.setProgress(it)
            }
        }

        aiVideoDanceVM.uploadResult.observe(activity) {
            val jobId = it.first
            if (activity is PhotoPickerActivity){
                activity.aiPollVM.setCurrentJobId(jobId)
                // Uses "TemplateEmpty" when the template, its title or its English translation is
                // null.
                activity.aiPollVM.setAdsId(templateData?.title?.translate?.en ?: "TemplateEmpty")
            }
            // Runs on Dispatchers.Default so the database insert stays off the main thread.
            activity.lifecycleScope.launch(Dispatchers.Default) {
                val db = RepairDataBase.getDatabase(context)
                // Unlike the surrounding null-safe calls, templateData!! throws if the template
                // was never bound.
                val aiVideoWorkData = AiVideoWorkData(0, jobId, 2, "", "", imagePath, System.currentTimeMillis(), 0, 0, "", templateData!!.fileUrl,
                    JsonHelper.gson.toJson(templateData, AiVideoMaterialDetailData::class.java), templateData?.shareTag)
                db.aiVideoWorkDao().insert(aiVideoWorkData)
                // Switches back to Main because the dialog is UI and must be updated there.
                withContext(Dispatchers.Main) {
                    loadingDialog?.setProgress(10002)
                    loadingDialog?.setProgress(10003)
                }
                LogWriter.append2("new aiVideoWorkData :" + aiVideoWorkData, true)
            }
            // Runs straight after the launch, so the view may be detached before the insert
            // finishes.
            if (parent is ViewGroup) {
                (parent as ViewGroup).removeView(this)
            }
        }

        aiVideoDanceVM.message.observe(activity) {
            activity.lifecycleScope.launch(Dispatchers.Main) {
                // Throws if bindData was never called, since loadingDialog is force-unwrapped here
                // and in the state branches below.
                loadingDialog!!.setProgress(10001)
                activity.showToast(it)

                if (parent is ViewGroup) {
                    (parent as ViewGroup).removeView(this@AiVideoDanceView)
                }
            }
        }

        aiVideoDanceVM.errorCodeData.observe(activity) {

        }

        aiVideoDanceVM.stateData.observe(activity) {
            activity.lifecycleScope.launch(Dispatchers.Main) {
                // Values not listed, and those in the empty branches, leave the dialog unchanged.
                when (it) {
                    12 -> {
                        loadingDialog!!.setProgress(10001)
                        activity.showToastRes(R.string.handle_error_msg_4)
                    }
                    1, 4 -> {
                        loadingDialog!!.setProgress(10001)
                    }

                    10 -> {
                        loadingDialog!!.setProgress(10001)
                        DialogBuilder.openPermissionSettingDialog(activity)
                    }

                    // Clears the stored user data before opening LoginActivity.
                    11 -> {
                        loadingDialog!!.setProgress(10001)
                        AppPrefs.instance.clearUserData(activity)
                        activity.startActivity(Intent(activity, LoginActivity::class.java))
                    }

                    5, 2, 3, 6, 7 -> {

                    }

                    8 ->{
                        loadingDialog!!.setProgress(10001)
                        DialogBuilder.showSubOverDialog(activity)
                    }

                    9 -> {

                    }
                }
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Runs on each attach, so attaching again starts another upload and registers another set
        // of observers.
        initViewModel()
    }
}

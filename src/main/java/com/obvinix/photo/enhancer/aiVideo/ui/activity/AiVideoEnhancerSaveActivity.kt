package com.obvinix.photo.enhancer.aiVideo.ui.activity

import android.content.Intent
import android.media.MediaScannerConnection
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.AppUtils
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.aiVideo.vm.AiVideoSaveViewModel
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.databinding.ActivityAiVideoEnhancerSaveBinding
import com.obvinix.photo.enhancer.mine.room.RepairDataBase
import com.obvinix.photo.enhancer.work.activity.WorkActivity
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.EventTracker
import unnamed.StorageDirs

/**
 * Result of a video enhancement: the source and the enhanced video side by side behind a slider,
 * with a download button. Opened from the editor, the works list, Mine and the notification
 * (`EXT_JOB_ID`, `type`, `comeToType`, `GoWork`).
 */
class AiVideoEnhancerSaveActivity : BaseActivityVBind<ActivityAiVideoEnhancerSaveBinding>() {

    private val jobId by lazy { intent.getStringExtra("EXT_JOB_ID") ?: "EXT_JOB_ID_ERROR" }
    private val comeToType by lazy(LazyThreadSafetyMode.NONE) {
        intent.getStringExtra("comeToType") ?: "Work"
    }
    private val viewModel by lazy { ViewModelProvider(this)[AiVideoSaveViewModel::class.java] }
    private val repairDatabase by lazy { RepairDataBase.getDatabase(this) }
    private var videoPath: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observeState()
        binding.incTitle.ivBack.setOnClickListener { onBackPressed() }
        binding.incTitle.ivDonwload.root.setOnClickListener { saveVideo() }
        binding.tvReload.setOnClickListener {
            binding.llReloadView.visibility = View.GONE
            binding.flLoading.visibility = View.VISIBLE
            viewModel.mergeVideo(jobId)
        }
        viewModel.mergeVideo(jobId)
        EventTracker.logBundleEvent(this, "AIGC_Video_Savepg", Bundle().apply {
            putString("Source", comeToType)
        })
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (intent.getBooleanExtra("GoWork", false)) {
            startActivity(Intent(this, WorkActivity::class.java))
            finish()
        } else {
            super.onBackPressed()
        }
    }

    private fun observeState() {
        viewModel.stateLiveData.observe(this) { state ->
            binding.flLoading.visibility = View.GONE
            when (state) {
                AiVideoSaveViewModel.STATE_MERGE_EXPIRED -> {
                    binding.reloadTip.text = getString(R.string.results_have_expired_please_regenerate)
                    binding.tvReload.visibility = View.GONE
                    binding.llReloadView.visibility = View.VISIBLE
                }
                AiVideoSaveViewModel.STATE_MERGE_ERROR -> {
                    binding.reloadTip.text = getString(R.string.failed_to_load_please_try_again_later)
                    binding.tvReload.visibility = View.VISIBLE
                    binding.llReloadView.visibility = View.VISIBLE
                }
                else -> {
                    videoPath = state
                    binding.incTitle.ivDonwload.root.isActivated = true
                    lifecycleScope.launch(Dispatchers.IO) {
                        val source = repairDatabase.aiVideoWorkDao().getByJobId(jobId)?.sourceVideoPath
                        withContext(Dispatchers.Main) {
                            val before = if (!source.isNullOrEmpty() && File(source).exists()) source else state
                            binding.videoPreview.setData(this@AiVideoEnhancerSaveActivity, before, state)
                        }
                    }
                }
            }
        }
    }

    /** Copies the enhanced video into the app's folder and announces it to the gallery. */
    private fun saveVideo() {
        val path = videoPath ?: return
        lifecycleScope.launch(Dispatchers.IO) {
            val format = SimpleDateFormat("yyyy-MM-dd-hh-mm-ss", Locale.US).format(Date())
            val outFile = File(StorageDirs.rootDir + "/" + AppUtils.getAppName(), "AiVideo_$format.mp4")
            outFile.parentFile?.mkdirs()
            try {
                File(path).copyTo(outFile, overwrite = true)
            } catch (e: IOException) {
                withContext(Dispatchers.Main) {
                    Toast.makeText(this@AiVideoEnhancerSaveActivity, R.string.save_fail, Toast.LENGTH_SHORT).show()
                }
                return@launch
            }
            MediaScannerConnection.scanFile(applicationContext, arrayOf(outFile.absolutePath), null) { _, _ ->
                runOnUiThread {
                    Toast.makeText(this@AiVideoEnhancerSaveActivity, R.string.save_success, Toast.LENGTH_SHORT).show()
                }
            }
            EventTracker.logEvent(this@AiVideoEnhancerSaveActivity, "AIGC_Video_Save", jobId)
        }
    }
}

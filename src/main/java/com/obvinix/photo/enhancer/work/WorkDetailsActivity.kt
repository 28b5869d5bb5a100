/*
 * Shows one saved work item, read from the serialized HistoryData in the "item" extra, as a
 * before/after comparison, and lets the user save, share or delete it. onCreate calls initView,
 * which wires the buttons and then calls loadHistoryItem. loadHistoryItem maps the operation type
 * to handlerType, decodes both images, shrinks oversized ones and puts in a cropped placeholder
 * for an image that fails to load. Saving needs storage permission. If it is already granted,
 * saveImage runs at once; otherwise the callback registered in onCreate runs it or opens the
 * settings dialog. Deleting removes a file and then the record, and closes the screen only if the
 * record deletion succeeds.
 */
package com.obvinix.photo.enhancer.work

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope

import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import com.obvinix.photo.enhancer.databinding.ActivityHistoryDetailsBinding
import com.obvinix.photo.enhancer.mine.room.HistoryData
import com.obvinix.photo.enhancer.work.activity.WorkActivity
import com.dalnonia.base.dialog.BaseDialog

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import unnamed.EnhanceType
import unnamed.ClickGate
import unnamed.CompareImageController
import unnamed.EventTracker
import unnamed.MediaSaver
import unnamed.WatermarkHelper

class WorkDetailsActivity : BaseActivityVBind<ActivityHistoryDetailsBinding>() {
    private var oldImagePath: String? = null
    private var newImagePath: String? = null
    /**
     * Set only by resolveHandlerType, so operationType must be within 0–17 before this field is
     * read.
     */
    private lateinit var handlerType: EnhanceType


    private var historyData: HistoryData? = null

    private var dialog: BaseDialog? = null
    /**
     * When true, saveImage shows the fail dialog instead of saving.
     */
    private var isSaveFaile = false

    /**
     * Used as the launcher for the share dialog; whatever result comes back, returning from it
     * shows the "done" toast.
     */
    private val saveLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            showToastRes(R.string.done)
        }

    /**
     * Returns false for a missing path or a directory, so only regular files are removed.
     */
    private fun deleteWorkFile(path: String): Boolean {
        val file = File(path)
        return if (file.exists() && file.isFile){
            file.delete()
        }else{
            false
        }
    }

    /**
     * 比较两张图片的比例，如果不相等则对第一张原图进行裁剪，其余的情况情况下不裁剪
     * 适应同比例下，图片分辨率变小。例如，原图 1920x1080 根据压缩比 0.5 得到结果图 960x540
     */
    private fun cropToFit(original: Bitmap, target: Bitmap): Bitmap {
        // Crops the centre of original to target's aspect ratio and stretches that crop to
        // target's exact size. Example: a 100x100 original with a 1920x1080 target has ratio 1 <
        // 1.78, so the else branch gives cropHeight 56 and cropY 22. Rows 22–78 are then drawn
        // into 1920x1080. Equal ratios also take the else branch and keep the full height.
        val originalRatio = original.width.toFloat() / original.height.toFloat()
        val targetRatio = target.width.toFloat() / target.height.toFloat()

        var cropX = 0
        var cropY = 0
        var cropWidth = original.width
        var cropHeight = original.height

        if (originalRatio > targetRatio) {
            // 原图宽高比大于目标图宽高比，说明原图宽度需要裁剪
            cropWidth = (original.height * targetRatio).toInt()
            cropX = (original.width - cropWidth) / 2
        } else {
            // 原图宽高比小于目标图宽高比，说明原图高度需要裁剪
            cropHeight = (original.width / targetRatio).toInt()
            cropY = (original.height - cropHeight) / 2
        }

        // The output always has target's dimensions, so a placeholder matches the size of the
        // image it stands beside.
        val croppedResult = Bitmap.createBitmap(target.width, target.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(croppedResult)
        val paint = Paint().apply {
            isAntiAlias = true
        }
        canvas.drawBitmap(
            original,
            Rect(cropX, cropY, cropX + cropWidth, cropY + cropHeight),
            Rect(0, 0, target.width, target.height),
            paint
        )
        return croppedResult
    }

    private fun resolveHandlerType(itemData: HistoryData) {
        // Some codes share a type: 9 and 10 give FACE_DYNAMIC, and 13, 16 and 17 give
        // AI_VIDEO_STORY. Any other value leaves handlerType unassigned.
        when (itemData.operationType) {
            0 -> handlerType = EnhanceType.FACE_REPAIR
            1 -> handlerType = EnhanceType.FACE_CARTOON
            2 -> handlerType = EnhanceType.PHOTO_COLOR
            3 -> handlerType = EnhanceType.AUTO_BEAUTY

            4 -> handlerType = EnhanceType.Face3D
            5 -> handlerType = EnhanceType.HandDrawn
            6 -> handlerType = EnhanceType.PencilStyle
            7 -> handlerType = EnhanceType.FaceArt
            8 -> handlerType = EnhanceType.FaceSketch
            9,10-> handlerType = EnhanceType.FACE_DYNAMIC

            11 -> handlerType = EnhanceType.REMOVE_OBJECT
            12 -> handlerType = EnhanceType.SD

            13 -> handlerType = EnhanceType.AI_VIDEO_STORY
            14 -> handlerType = EnhanceType.CreaseRepair
            15 -> handlerType = EnhanceType.AIPhoto
            16 -> handlerType = EnhanceType.AI_VIDEO_STORY
            17 -> handlerType = EnhanceType.AI_VIDEO_STORY
        }

    }

    private fun loadHistoryItem() {
        // The !! on the next line throws if the "item" extra is absent.
        historyData = intent.getSerializableExtra("item") as HistoryData?
        resolveHandlerType(historyData!!)

        oldImagePath = historyData?.oldImageUrl
        newImagePath = historyData?.imageUrl

        var oldBitmap: Bitmap?
        var newBitmap: Bitmap?
        val history_image = CompareImageController(this)

        // The before image is loaded through WatermarkHelper and the after image through
        // BitmapFactory.decodeFile; either can be null.
        oldBitmap = WatermarkHelper.loadBitmap(oldImagePath)
        val maxWidth = WatermarkHelper.getMaxWidth(this)
        val maxHeight = WatermarkHelper.getMaxHeight(this)
        // The test is on total pixel count, so an image under the area limit is left alone even if
        // one side exceeds the max. The scale is the smaller of the two side ratios, so both sides
        // fit. Example: with a 1080x1920 max, a 4000x3000 image gets scale min(0.27, 0.64) = 0.27,
        // which gives 1080x810. An image over the area cannot have both sides under the max, so
        // this never enlarges.
        if (oldBitmap != null && oldBitmap.width * oldBitmap.height > maxWidth * maxHeight) {
            val scale = (maxWidth.toFloat() / oldBitmap.width).coerceAtMost(
                maxHeight.toFloat() / oldBitmap.height
            )
            val scaledBitmap = Bitmap.createScaledBitmap(
                oldBitmap,
                (oldBitmap.width * scale).toInt(),
                (oldBitmap.height * scale).toInt(),
                true
            )

            // The full-size bitmap is recycled once the scaled copy exists, which frees its
            // memory.
            oldBitmap.recycle()
            oldBitmap = scaledBitmap
        }
        newBitmap = BitmapFactory.decodeFile(newImagePath)
        if (newBitmap != null && newBitmap.width * newBitmap.height > maxWidth * maxHeight) {
            val scale = (maxWidth.toFloat() / newBitmap.width).coerceAtMost(
                maxHeight.toFloat() / newBitmap.height
            )
            val scaledBitmap = Bitmap.createScaledBitmap(
                newBitmap,
                (newBitmap.width * scale).toInt(),
                (newBitmap.height * scale).toInt(),
                true
            )
            newBitmap.recycle()
            newBitmap = scaledBitmap
        }

        // The placeholder is decoded on every call, even when both images load.
        val lostBitmap = BitmapFactory.decodeResource(resources, R.mipmap.icon_photo_lost)

        // 两张图都加载失败时，显示占位图
        if (oldBitmap == null && newBitmap == null) {
            // Both sides show the placeholder, and returning here skips the cropping below.
            history_image.show(lostBitmap, lostBitmap, false, handlerType, true)
            return
        }

        // AI photo items show no before/after labels.
        if (handlerType == EnhanceType.AIPhoto) {
            findViewById<TextView>(R.id.tv_before).visibility = View.GONE
            findViewById<TextView>(R.id.tv_after).visibility = View.GONE
        }
        // At least one bitmap is non-null here, so the placeholder is cropped to the size of the
        // image that did load.
        if (oldBitmap == null) {
            oldBitmap = cropToFit(lostBitmap, newBitmap!!)
        }
        if (newBitmap == null) {
            newBitmap = cropToFit(lostBitmap, oldBitmap!!)
        }

        // The after image is passed first and the before image second.
        history_image.show(newBitmap, oldBitmap, false, handlerType, true)
    }

    private fun initView() {
        binding.historyDetailsTopTitle.text = intent.getStringExtra("title")
        binding.historyDetailsBackBtn.setOnClickListener {
            onBackPressed()
        }
        binding.historyDetailsToPhoneBtn.setOnClickListener {
            // 防止重复点击
            if (System.currentTimeMillis() - ClickGate.lastClickTime() < 1500) {
                return@setOnClickListener
            }
            // Returns true when permission is already held, so the save runs now. Otherwise the
            // save waits for the launcher callback registered in onCreate.
            if (permissionUtils.requestStoragePermission(this)) {
                saveImage()
            }
            // The event is logged whether or not the save started.
            EventTracker.logEvent(this,"Work_Page_Details_Save","")
            // 没点击一次控制让点击速率为 1500 ms 间隔
            ClickGate.setLastClickTime(System.currentTimeMillis())
            // Resets the gate to 0 after 1500 ms, so the next click passes the check. This
            // coroutine is not tied to the activity lifecycle.
            CoroutineScope(Dispatchers.Default).launch {
                delay(1500)
                ClickGate.setLastClickTime(0)
            }
        }


        binding.delete.setOnClickListener {
            DialogBuilder.showWorkDeleteDialog(this) {
                // The file removed is the one named by the "newImagePath" extra, not the history
                // record's imageUrl.
                val toolImgPath = intent.getStringExtra("newImagePath")
                if (toolImgPath != null) {
                    deleteWorkFile(toolImgPath)
                }
                lifecycleScope.launch(Dispatchers.Default) {
                    // Runs on the Default dispatcher, and finish is called only when the deletion
                    // reports success.
                    if (aiPollVM.deleteWorkById(historyData!!.id)){
                        finish()
                    }
                }
            }
        }

        // Runs last, after the listeners are set.
        loadHistoryItem()
    }

    private fun saveImage() {
        if (isSaveFaile) {
            showSaveFailDialog()
        } else {
            // The progress dialog stays up until the IO work returns to the main thread.
            dialog = DialogBuilder.builderSaveDialog(this)
            lifecycleScope.launch(Dispatchers.IO) {
                // Both paths and the app's desktop name are handed to MediaSaver on the IO
                // dispatcher.
                val newFile =
                    MediaSaver.saveBitmap(
                        newImagePath,
                        oldImagePath,
                        getString(R.string.app_desktop_name)
                    )
                withContext(Dispatchers.Main) {
                    dialog?.dismiss();
                    // Either a null save result or a missing source path counts as a failure.
                    if (newFile == null || newImagePath == null) {
                        // 保存失败
                        showToastRes(R.string.save_fail)
                    } else {
                        // 保存成功
                        val imageUri =
                            FileProvider.getUriForFile(
                                this@WorkDetailsActivity,
                                "$packageName.fileprovider",
                                File(newImagePath!!)
                            )
                        // The shared URI points at newImagePath through the
                        // "<package>.fileprovider" authority, not at the file MediaSaver returned.
                        DialogBuilder.showSaveShareDialog(
                            this@WorkDetailsActivity, "image/*",
                            imageUri, saveLauncher
                        )
                    }
                }
            }
        }

    }

    /**
     * Not cancelable, so the dialog closes only through its btn_save_fail button.
     */
    private fun showSaveFailDialog() {
        val view = View.inflate(this, R.layout.dialog_save_fail, null)
        val dialog: BaseDialog =
            BaseDialog.Builder(this)
                .setView(view)
                .setCancelable(false)
                .build()
        val tvCancel: TextView = view.findViewById<TextView>(R.id.btn_save_fail)
        val closeDialog = { _: View ->
            dialog.dismiss()
        }
        tvCancel.setOnClickListener(closeDialog)
        dialog.showDialog()
    }

    override fun onBackPressed() {
        // With "isCloseToWork" set, back opens WorkActivity and closes this screen instead of
        // returning to the previous one.
        if (intent.getBooleanExtra("isCloseToWork", false)) {
            startActivity(Intent(this, WorkActivity::class.java))
            finish()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        // The callback receives the permission result and switches to the main thread. On a grant
        // it saves; on a refusal it offers the settings dialog.
        permissionUtils.registerActivityLauncher(this) {
            lifecycleScope.launch(Dispatchers.Main) {
                if (it) {
                    saveImage()
                } else {
                    DialogBuilder.openPermissionSettingDialog(this@WorkDetailsActivity)
                }
            }
        }
        // Logged once per creation, after the view and launcher are set up.
        EventTracker.logEvent(this,"Work_Page_Details_Page","")
    }
}

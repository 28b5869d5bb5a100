/*
 * Shows a before/after comparison of a history entry and lets the user save the enhanced image to
 * the gallery. onCreate calls initView, which wires the back and save buttons and then runs
 * loadImages. loadImages reads the two image paths from the intent, substitutes gray placeholders
 * for images that fail to decode, scales both to fit the screen and passes them to CompareView.
 * The isPlaceholder flag set during loading later decides whether saving is refused, and a shared
 * ClickGate timestamp throttles repeated save taps.
 */
package com.obvinix.photo.enhancer.mine.ui

import android.Manifest
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.databinding.ActivityHistoryDetailsBinding
import com.dalnonia.base.component.BaseActivityVB
import com.dalnonia.base.dialog.BaseDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.Analytics
import unnamed.ClickGate
import com.obvinix.photo.enhancer.common.widget.CompareView
import unnamed.DensityUtils
import unnamed.DialogHelper
import unnamed.WatermarkHelper
import unnamed.ImageSaver
import unnamed.ScreenUtils
import unnamed.PermissionHelper
import com.blankj.utilcode.util.ImageUtils

class HistoryDetailsActivity : BaseActivityVB<ActivityHistoryDetailsBinding>() {
    /**
     * Kept so that saving decodes the original file at full resolution rather than the scaled
     * bitmap on screen.
     */
    private var newImagePath: String ?= null
    /**
     * Set only when the new image was replaced by a placeholder; a missing old image alone leaves
     * it false, because the new file can still be saved.
     */
    private var isPlaceholder = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setFullscreenStatusBar()
        initView()
        Analytics.logEvent(this, "History_Details_Page", "")
    }

    // Gray bitmap with a "photo lost" icon centred in its left (old) or right (new) half.
    private fun createPlaceholderBitmap(width: Int, height: Int, isOldImage: Boolean): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        bitmap.eraseColor(ContextCompat.getColor(this, R.color.default_gray))

        val icon = BitmapFactory.decodeResource(resources, R.mipmap.icon_photo_lost)
        // The icon takes a quarter of the bitmap width and keeps its aspect ratio, e.g. a 64x48
        // icon on an 800-wide bitmap becomes 200x150.
        val iconWidth = bitmap.width / 4
        val iconHeight = (icon.height * iconWidth) / icon.width.toDouble()
        val scaledIcon = Bitmap.createScaledBitmap(icon, iconWidth, iconHeight.toInt(), false)

        // The centre of the left half lies at width/4, so on an 800-wide bitmap a 200-wide icon
        // starts at x 100.
        var iconLeft = (bitmap.width / 4) - (scaledIcon.width / 2)
        var iconTop = bitmap.height / 2 - scaledIcon.height / 2

        // Shifting by half the width centres the icon in the right half instead, e.g. x 100
        // becomes 500.
        if (!isOldImage) {
            iconLeft += (bitmap.width / 2)
        }
        // An alpha of 255 draws the icon fully opaque.
        return ImageUtils.addImageWatermark(bitmap, scaledIcon, iconLeft, iconTop, 255, true)
    }


    private fun loadImages() {
        val oldImagePath = intent.getStringExtra("oldImagePath")
        newImagePath = intent.getStringExtra("newImagePath")

        val compareView = findViewById<CompareView>(R.id.history_image)
        var oldImg: Bitmap? = WatermarkHelper.loadBitmap(oldImagePath)
        var newImg: Bitmap? = BitmapFactory.decodeFile(newImagePath)
        var width = ScreenUtils.getScreenWidth() - DensityUtils.dp2px(20f) * 2
        val maxHeight = DensityUtils.dp2px(480f)
        var height = maxHeight

        if (oldImg == null && newImg != null) {
            // The placeholder's longer side equals maxHeight and it keeps the surviving image's
            // ratio, e.g. 2000x1000 with maxHeight 1440 gives a scale of 0.72 and a size of
            // 1440x720.
            val scale = if (newImg!!.width > newImg!!.height) maxHeight.toFloat() / newImg!!.width else maxHeight.toFloat() / newImg!!.height
            oldImg = createPlaceholderBitmap((newImg!!.width * scale).toInt(), (newImg!!.height * scale).toInt(), true)
        }

        if (oldImg != null && newImg == null) {
            val scale = if (oldImg!!.width > oldImg!!.height) maxHeight.toFloat() / oldImg!!.width else maxHeight.toFloat() / oldImg!!.height
            newImg = createPlaceholderBitmap((oldImg!!.width * scale).toInt(), (oldImg!!.height * scale).toInt(), false)
            isPlaceholder = true
        }

        if (oldImg == null && newImg == null) {
            // With neither image available, both placeholders fill the whole available width at
            // the maximum height.
            oldImg = createPlaceholderBitmap(width, height, true)
            newImg = createPlaceholderBitmap(width, height, false)
            isPlaceholder = true
        }

        if (oldImg == null){
            return
        }

        // Fit the old image to the available width, capped at the maximum height.
        val oldWidth = oldImg!!.width
        val oldHeight = oldImg!!.height
        // Example: with width 1000 and an old image of 2000x3000, height becomes 1500; if
        // maxHeight is 1440, height is capped at 1440 and width becomes 2000*1440/3000 = 960.
        height = (oldHeight * width.toDouble() / oldWidth).toInt()
        if (height > maxHeight) {
            height = maxHeight
            width = (oldWidth * height.toDouble() / oldHeight).toInt()
        }
        // Cross-multiplying compares the two aspect ratios without division; when they match, the
        // new image is scaled to exactly the old image's size.
        if (newImg!!.height * oldWidth == newImg!!.width * oldHeight) {
            newImg = Bitmap.createScaledBitmap(newImg!!, width, height, false)
        } else {
            // When the ratios differ, a portrait old image fixes the new image's width and any
            // other old image fixes its height, and the new image keeps its own ratio.
            val scaledWidth = if (oldWidth < oldHeight) width else (height * newImg!!.width.toDouble() / newImg!!.height).toInt()
            val scaledHeight = if (oldWidth < oldHeight) (width * newImg!!.height.toDouble() / newImg!!.width).toInt() else height
            newImg = Bitmap.createScaledBitmap(newImg!!, scaledWidth, scaledHeight, false)
            compareView.setStretch(true)
        }
        oldImg = Bitmap.createScaledBitmap(oldImg!!, width, height, false)
        // The new image is passed first and the old image second.
        compareView.setImages(newImg, oldImg, false)


    }


    private fun initView() {
        binding.historyDetailsTopTitle.setText(intent.getStringExtra("title"))

        binding.historyDetailsBackBtn.setOnClickListener { view -> this.onBackClick(view) }
        binding.historyDetailsToPhoneBtn.setOnClickListener { view -> this.onSaveClick(view) }
        // Runs after the listeners are attached, once the title is set.
        loadImages()
    }

    private fun onBackClick(view: View) {
        onBackPressed()
    }

    private fun onSaveClick(view: View) {
        // Ignore repeated clicks within 1.5 s.
        if (System.currentTimeMillis() - ClickGate.lastClickTime() < 1500) {
            return
        }
        if (PermissionHelper.hasPermission(this)) {
            // A placeholder has no file behind it, so a failure dialog is shown instead of saving.
            if (isPlaceholder) {
                showSaveFailDialog()
            } else {
                showDefaultLoading()
                lifecycleScope.launch(Dispatchers.IO) {
                    // Decodes the file again and writes it as PNG at quality 100; a null result
                    // from saveToGallery counts as a failure.
                    val file = ImageSaver.saveToGallery(BitmapFactory.decodeFile(newImagePath), Bitmap.CompressFormat.PNG, 100)

                    val success = file != null

                    // The loading dialog, success dialog and toast are all handled on the main
                    // thread.
                    withContext(Dispatchers.Main) {
                        dismissLoadingDialog()
                        if (success) {
                            DialogHelper.showSuccessDialog(this@HistoryDetailsActivity, getString(R.string.save_success), getString(R.string.idphoto_save_success_text),
                                getString(R.string.ikown))
                        } else {
                            showToastRes(R.string.save_fail)
                        }
                    }
                }
                // This is logged as soon as the save is launched, before its outcome is known.
                Analytics.logEvent(this, "History_Details_Save", "")
            }
        } else {
            showPermissionSettingTips()
            Analytics.logEvent(this, "History_Details_Save", "")
        }
        // Every tap that passes the gate records its time, and a detached coroutine resets the
        // gate to 0 after 1500 ms so that it opens again.
        ClickGate.setLastClickTime(System.currentTimeMillis())
        CoroutineScope(Dispatchers.Default).launch {
            delay(1500)
            ClickGate.setLastClickTime(0)
        }
    }

    private fun showPermissionSettingTips() {
        val permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        for (permission in permissions) {
            // Android returns false here when a permission is denied with "don't ask again" or has
            // never been requested; the return shows the settings hint at most once, and nothing
            // is shown if both calls return true.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                DialogHelper.showMessage(this, resources.getString(R.string.storage_permission_setting_tips))
                return
            }
        }
    }

    private fun showSaveFailDialog() {
        val dialogView: View = View.inflate(this, R.layout.dialog_save_fail, null)
        // Not cancelable, so only the button in the layout closes it.
        val dialog: BaseDialog = BaseDialog.Builder(this).setView(dialogView).setCancelable(false).build()

        val btnSaveFail: TextView = dialogView.findViewById(R.id.btn_save_fail)
        btnSaveFail.setOnClickListener { view -> dismissDialog(dialog, view) }

        dialog.showDialog()
    }

    private fun dismissDialog(dialog: BaseDialog, view: View) {
        dialog.dismiss()
    }
}

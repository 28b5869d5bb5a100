/*
 * Lets the user crop an image file whose path arrives in the launching intent, then saves the crop
 * and returns its path and crop state through setResult. The two companion launchers pick the
 * mode: mode 0 offers a free option plus preset ratios turned to match the image, while mode 1
 * builds presets from a map of allowed pixel sizes, preselects the one closest to the image and
 * scales the output to that size. onCreate runs setupView, then initEvent, then trackOpen.
 * setupView fills the shared cropIndex, selectedSize, aspectList, itemBindings and sizeOptions,
 * which the click handlers and doCrop read later. doCrop encodes on a background coroutine, may
 * require exactly one detected face, and returns to the main thread to finish.
 */
package com.obvinix.photo.enhancer.imageCrop

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioGroup
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import com.obvinix.photo.enhancer.databinding.ActivityImageCropBinding
import com.obvinix.photo.enhancer.databinding.ViewImageCropItemBinding
import com.dalnonia.imagecrop.PCrop
import java.io.File
import java.io.Serializable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.abs
import unnamed.AppState
import unnamed.BitmapSaver
import unnamed.EnhanceType
import unnamed.EventTracker
import unnamed.FileUtils
import com.google.gson.reflect.TypeToken
import unnamed.PhotoRepository
import unnamed.RatioUtils
import unnamed.StorageDirs
import unnamed.ViewUtils
import unnamed.activityIntent
import unnamed.checkIntent
import unnamed.dpToPx
import unnamed.dpToPxFloat
import unnamed.putPair
import unnamed.setClickListener

class ImageCropActivity : BaseActivityVBind<ActivityImageCropBinding>() {
    /**
     * Empty when the extra is absent. These intent-backed lazies use LazyThreadSafetyMode.NONE,
     * which skips the lock that the default lazy takes.
     */
    private val imagePath: String by lazy(LazyThreadSafetyMode.NONE) { activityIntent(this).getStringExtra(EXT_IMAGE_PATH) ?: "" }
    /**
     * Checks at runtime which interface PCrop.CropData implements and reads the extra in the
     * matching way. The result is null when the extra is absent or holds another type, and reading
     * it throws if the class implements neither interface.
     */
    private val cropData: PCrop.CropData? by lazy(LazyThreadSafetyMode.NONE) {
        val extras = activityIntent(this)
        when {
            Parcelable::class.java.isAssignableFrom(PCrop.CropData::class.java) ->
                extras.getParcelableExtra<Parcelable>(EXT_IMAGE_CROP_DATA) as? PCrop.CropData
            Serializable::class.java.isAssignableFrom(PCrop.CropData::class.java) ->
                extras.getSerializableExtra(EXT_IMAGE_CROP_DATA) as? PCrop.CropData
            else -> throw IllegalArgumentException(
                "Illegal value type " + PCrop.CropData::class.java + " for key \"" + EXT_IMAGE_CROP_DATA + "\""
            )
        }
    }
    /**
     * Defaults to 0 and is compared only against EnhanceType ordinals.
     */
    private val handlerType: Int by lazy(LazyThreadSafetyMode.NONE) { activityIntent(this).getIntExtra(HANDLER_TYPE, 0) }
    /**
     * startCrop writes 0 and startCropWithLimit writes 1. The default -1 matches neither branch in
     * setupView, so no presets are prepared.
     */
    private val cropModel by lazy(LazyThreadSafetyMode.NONE) { activityIntent(this).getIntExtra(EXT_CROP_MODEL, -1) }
    /**
     * Only startCropWithLimit writes this flag and the rotate flag, so both are false for crops
     * opened through startCrop.
     */
    private val redoEnabled: Boolean by lazy(LazyThreadSafetyMode.NONE) { activityIntent(this).getBooleanExtra(EXT_ENABLE_REDO_FUNCTION, false) }
    private val rotateEnabled: Boolean by lazy(LazyThreadSafetyMode.NONE) { activityIntent(this).getBooleanExtra(EXT_ROTATE_FUNCTION, false) }
    /**
     * Parses the Gson JSON written by startCropWithLimit. Each value array is read as width at
     * index 0 and height at index 1.
     */
    private val limitAspectMap: ArrayMap<Float, IntArray> by lazy {
        val json = activityIntent(this).getStringExtra(EXT_LIMIT_ASPECT) ?: "[]"
        val type = object : TypeToken<ArrayMap<Float, IntArray>>() {}.type
        Gson().fromJson(json, type)
    }

    /**
     * The same lazy instance is compared by identity in onItemClick, so the views added to
     * llImageOperation must be these exact objects.
     */
    private val rotateItem by lazy {
        ViewImageCropItemBinding.inflate(LayoutInflater.from(this)).also {
            it.ivButton.setImageResource(R.drawable.icon_image_crop_rotate)
            it.tvText.setText(getString(R.string.rotate))
        }
    }
    private val horizontalItem by lazy {
        ViewImageCropItemBinding.inflate(LayoutInflater.from(this)).also {
            it.ivButton.setImageResource(R.drawable.icon_image_crop_horizontal)
            it.tvText.setText(getString(R.string.horizontal))
        }
    }
    private val verticalItem by lazy {
        ViewImageCropItemBinding.inflate(LayoutInflater.from(this)).also {
            it.ivButton.setImageResource(R.drawable.icon_image_crop_vertical)
            it.tvText.setText(getString(R.string.vertical))
        }
    }

    /**
     * Position of the preselected preset in aspectList and itemBindings in mode 1. The redo button
     * jumps back to it.
     */
    private var cropIndex = 0
    /**
     * Used only in mode 1. Its IntArray holds the pixel width and height that doCrop scales the
     * crop to, and doCrop saves nothing while this is null.
     */
    private var selectedSize: Pair<Float, IntArray>? = null
    /**
     * Filled only in mode 1, in the map's iteration order, so index i lines up with sizeOptions[i]
     * and with the i-th preset button.
     */
    private var aspectList = mutableListOf<Pair<Float, IntArray>>()
    /**
     * Kept in step with the views added to sizeGroup. In mode 0 index 0 is the free item, so
     * preset buttons sit one position after their sizeOptions index.
     */
    private var itemBindings = mutableListOf<ViewImageCropItemBinding>()
    /**
     * Width-to-height pairs, one per preset button. Mode 0 may swap them to landscape, and mode 1
     * replaces them with reduced ratios of the allowed sizes.
     */
    private var sizeOptions = arrayOf(
        1f to 1f, 1f to 2f, 2f to 3f, 3f to 4f, 4f to 5f,
        5f to 7f, 8.5f to 11f, 9f to 16f, 10f to 16f
    )

    companion object {
        private const val EXT_LIMIT_ASPECT = "EXT_LIMIT_ASPECT"
        private const val EXT_IMAGE_CROP_DATA = "EXT_IMAGE_CROP_DATA"
        private const val EXT_RESULT_CROP_DATA = "EXT_RESULT_CROP_DATA"
        private const val EXT_IMAGE_PATH = "EXT_IMAGE_PATH"
        private const val EXT_RESULT_IMAGE_PATH = "EXT_RESULT_IMAGE_PATH"
        private const val HANDLER_TYPE = "HANDLER_TYPE"
        private const val EXT_CROP_MODEL = "EXT_CROP_MODEL"
        private const val EXT_ENABLE_REDO_FUNCTION = "EXT_ENABLE_REDO_FUNCTION"
        private const val EXT_ROTATE_FUNCTION = "EXT_ROTATE_FUNCTION"

        // Opens the screen in mode 0. Crop data is attached only when non-null, so a first crop
        // starts without a saved ratio.
        fun startCrop(
            context: Context,
            cropActivityLauncher: ActivityResultLauncher<Intent>,
            extImagePath: String,
            handlerType: Int,
            cropData: PCrop.CropData?,
        ) {
            val intent = checkIntent(Intent(context, ImageCropActivity::class.java)).apply {
                putPair(EXT_IMAGE_PATH to extImagePath)
                putPair(EXT_CROP_MODEL to 0)
                if(cropData != null){
                    putPair(EXT_IMAGE_CROP_DATA to cropData)
                }
                putPair(HANDLER_TYPE to handlerType)
            }

            cropActivityLauncher.launch(intent)
        }

        // Opens the screen in mode 1. The size map travels as Gson JSON and limitAspectMap parses
        // it back. Redo and rotate default to enabled here, unlike in startCrop.
        fun startCropWithLimit(
            context: Context,
            cropActivityLauncher: ActivityResultLauncher<Intent>,
            extImagePath: String,
            handlerType: Int,
            cropData: PCrop.CropData?= null,
            limitAspect: ArrayMap<Float, IntArray>,
            enableRedo : Boolean = true,
            enableRotate : Boolean = true,
        ) {
            val intent = checkIntent(Intent(context, ImageCropActivity::class.java)).apply {
                putPair(EXT_IMAGE_PATH to extImagePath)
                putPair(EXT_LIMIT_ASPECT to Gson().toJson(limitAspect))
                putPair(EXT_CROP_MODEL to 1)
                putPair(EXT_ENABLE_REDO_FUNCTION to enableRedo)
                putPair(EXT_ROTATE_FUNCTION to enableRotate)
                if(cropData != null){
                    putPair(EXT_IMAGE_CROP_DATA to cropData)
                }
                putPair(HANDLER_TYPE to handlerType)
            }
            cropActivityLauncher.launch(intent)
        }
    }

    /**
     * Drops the fraction from whole numbers so labels read 9:16 rather than 9.0:16.0, while 8.5
     * stays 8.5.
     */
    private fun toDisplayNumber(n: Float): Number {
        return if (n.toInt().toFloat() == n) n.toInt() else n
    }

    /**
     * Linear scan for the entry whose width/height is nearest the image's. The strict comparison
     * keeps the earlier entry on ties. An empty list, or a zero height that makes the actual ratio
     * infinite or NaN, leaves the 1:1 default. Example: 1080x1920 gives 0.5625, which matches 9:16
     * exactly.
     */
    private fun findClosestRatio(w: Int, h: Int, list: List<Pair<Float, Float>>): Pair<Float, Float> {
        val actual = w.toDouble() / h
        var closest = 1f to 1f
        var minDiff = Double.MAX_VALUE

        for (r in list) {
            val diff = abs(actual - (r.first / r.second))
            if (diff < minDiff) {
                minDiff = diff
                closest = r
            }
        }
        return closest
    }

    /**
     * The rotate item turns the image by 90. The vertical item passes 1 and the horizontal item
     * passes 0, and PCrop decides what those values mean.
     */
    private fun onItemClick(it: View) = when {
        it == (rotateItem.root) -> binding.PCrop.rotateImage(90)
        it == (verticalItem.root) -> binding.PCrop.rotateImage(1)
        it == (horizontalItem.root) -> binding.PCrop.rotateImage(0)
        else -> Unit
    }

    /**
     * Wires the redo button, the crop-change callbacks, the cancel and back buttons, and both
     * confirm buttons. All of these handlers read state prepared earlier by setupView.
     */
    private fun initEvent() {
        rotateItem.root.setOnClickListener(::onItemClick)
        horizontalItem.root.setOnClickListener(::onItemClick)
        verticalItem.root.setOnClickListener(::onItemClick)

        // Restores the preselected preset: it resets selectedSize, repaints the highlight, reloads
        // the image and reapplies the ratio closest to the image's shape. It indexes aspectList,
        // so it depends on redo being visible only when redoEnabled is set, which only the mode 1
        // launcher can do.
        binding.redo.setClickListener {
            selectedSize = aspectList[cropIndex]
            // The loop is bounded by the child count, which matches itemBindings because every
            // view added to sizeGroup is also added to that list.
            for (i in 0 until binding.sizeGroup.childCount) {
                val viewBinding = itemBindings[i]
                if (i == cropIndex) {
                    viewBinding.ivButton.setBackgroundColor(Color.WHITE)
                    viewBinding.ivButton.drawable.setTint(Color.BLACK)
                } else {
                    viewBinding.ivButton.setBackgroundColor(Color.parseColor("#1AFFFFFF"))
                    viewBinding.ivButton.drawable.setTint(Color.WHITE)
                }
            }
            // Indices 0 and 1 of the returned array are used as the image's width and height.
            val imageSize = BitmapSaver.readImageSize(imagePath)
            binding.PCrop.setImage(Uri.fromFile(File(imagePath)), cropData, 1)
            binding.PCrop.applySizeAspect(findClosestRatio(imageSize[0], imageSize[1], sizeOptions.toList()))
        }

        // onReset hides and dims the action bar and redo. onChange shows them again, but redo
        // appears only if enabled.
        binding.PCrop.listener = (PCrop.CropCallbacks().apply {
            onReset = {
                ViewUtils.setVisible(binding.llBar, false)
                ViewUtils.setVisible(binding.redo, false)
                binding.llBar.alpha = 0.5f
                binding.redo.alpha = 0.5f
            }
            onChange = {
                ViewUtils.setVisible(binding.llBar, true)
                ViewUtils.setVisible(binding.redo, redoEnabled)
                binding.llBar.alpha = 1f
                binding.redo.alpha = 1f
            }
        })

        binding.ivNo.setClickListener { finish() }
        binding.pageModeTitle.ivBack.setClickListener { finish() }

        // In mode 1 the crop runs from the dialog's callback, so it happens only if that dialog
        // invokes it. In mode 0 the crop happens at once.
        binding.ivYes.setClickListener { if (cropModel == 1) {
            DialogBuilder.builderAiVideoDialog(this, handlerType){
                doCrop()
            }
        } else{
            doCrop()
        } }
        // Same flow for the page-mode button, which setupView shows only for AI_VIDEO_DANCE.
        binding.pageModeBtn.setClickListener { if (cropModel == 1) {
            DialogBuilder.builderAiVideoDialog(this, handlerType){
                doCrop()
            }
        } else{
            doCrop()
        } }
    }

    /**
     * Builds a unique output path, grabs the cropped bitmap, then scales, saves and checks it off
     * the main thread before returning the result on Main.
     */
    private fun doCrop() {
        // The path joins the source name, a timestamp in seconds and the source extension. Two
        // crops of the same file within one second share a path. The bitmap is encoded as JPEG
        // whatever the extension says.
        val resultImagePath =
            StorageDirs.baseDir() + "/imageCrop/" + FileUtils.getFileName(imagePath) + (System.currentTimeMillis() / 1000) + "." + (FileUtils.getExtension(
                imagePath
            ))
        FileUtils.ensureDirectory(resultImagePath)
        // Read from the view on the main thread before the coroutine starts. The background block
        // then works only on this bitmap until it switches back to Main.
        var bitmap: Bitmap = binding.PCrop.getCroppedBitmap()
        showDefaultLoading()
        lifecycleScope.launch(Dispatchers.Default) {
            if (cropModel == 1) {
                // With no preset selected the coroutine returns here and no file is written.
                // Otherwise a preset whose array is [1080, 1440] is scaled to 1080 by 1440,
                // whatever size the crop was.
                val selectSize = selectedSize ?: return@launch
                bitmap = BitmapSaver.scaleBitmap(
                    bitmap,
                    selectSize.second[0],
                    selectSize.second[1]
                )
            }
            BitmapSaver.saveBitmap(bitmap, resultImagePath, Bitmap.CompressFormat.JPEG, 100)
            // For this type the saved file must contain exactly one face. Zero or several faces
            // shows a toast and closes the loader, and the screen stays open with no result set.
            if (handlerType == EnhanceType.AI_VIDEO_DANCE.ordinal) {
                val faceDetectionP = PhotoRepository.detectSuspend(this@ImageCropActivity, resultImagePath)
                if(faceDetectionP.faceNumber < 1){
                    withContext(Dispatchers.Main) {
                        Toast.makeText(
                            this@ImageCropActivity,
                            R.string.no_face_detected_please_reselect,
                            Toast.LENGTH_SHORT
                        ).show()
                        dismissLoadingDialog()
                    }
                    return@launch
                } else if (faceDetectionP.faceNumber > 1){
                    withContext(Dispatchers.Main) {
                        Toast.makeText(
                            this@ImageCropActivity,
                            R.string.the_selected_image_does_not_meet_the_requirements_please_ensure_that_it_is_a_single_full_body_photo,
                            Toast.LENGTH_SHORT
                        ).show()
                        dismissLoadingDialog()
                    }
                    return@launch
                }
            }
            // The result code is the literal 200, not RESULT_OK, so callers must test for 200. The
            // chosen aspect ratio is also published to AppState as integers.
            withContext(Dispatchers.Main) {
                dismissLoadingDialog()
                val cropData = binding.PCrop.getCropData()
                // Throws if the crop data holds no selected aspect ratio.
                val (width, height) = cropData.selectAspectRatio!!
                AppState.pairState.set(Pair(width.toInt(), height.toInt()))
                setResult(
                    200, checkIntent(Intent(Intent())).apply {
                        putPair(EXT_RESULT_IMAGE_PATH to resultImagePath)
                        putPair(EXT_RESULT_CROP_DATA to cropData)
                    }
                )
                // finish() only schedules teardown, so the analytics below still run.
                finish()
                val bundle = Bundle()
                // Only these four types log the finish event. Other handler types, including
                // AI_VIDEO_DANCE, log nothing.
                when (handlerType) {
                    EnhanceType.FACE_REPAIR.ordinal -> {
                        bundle.putString("Source", "FaceRepair")
                        EventTracker.instance.logBundleEvent(this@ImageCropActivity, "AllFunction_Crop_Finish", bundle)
                    }

                    EnhanceType.PHOTO_COLOR.ordinal -> {
                        bundle.putString("Source", "Color")
                        EventTracker.instance.logBundleEvent(this@ImageCropActivity, "AllFunction_Crop_Finish", bundle)
                    }

                    EnhanceType.CreaseRepair.ordinal -> {
                        bundle.putString("Source", "Descratch")
                        EventTracker.instance.logBundleEvent(this@ImageCropActivity, "AllFunction_Crop_Finish", bundle)
                    }

                    EnhanceType.AUTO_BEAUTY.ordinal -> {
                        bundle.putString("Source", "Beauty")
                        EventTracker.instance.logBundleEvent(this@ImageCropActivity, "AllFunction_Crop_Finish", bundle)
                    }
                }
            }
        }
    }

    /**
     * Logs the open event with the same source mapping doCrop uses for its finish event.
     */
    private fun trackOpen() {
        val bundle = Bundle()
        when (handlerType) {
            EnhanceType.FACE_REPAIR.ordinal -> {
                bundle.putString("Source", "FaceRepair")
                EventTracker.instance.logBundleEvent(this, "AllFunction_Crop_Open", bundle)
            }

            EnhanceType.PHOTO_COLOR.ordinal -> {
                bundle.putString("Source", "Color")
                EventTracker.instance.logBundleEvent(this, "AllFunction_Crop_Open", bundle)
            }

            EnhanceType.CreaseRepair.ordinal -> {
                bundle.putString("Source", "Descratch")
                EventTracker.instance.logBundleEvent(this, "AllFunction_Crop_Open", bundle)
            }

            EnhanceType.AUTO_BEAUTY.ordinal -> {
                bundle.putString("Source", "Beauty")
                EventTracker.instance.logBundleEvent(this, "AllFunction_Crop_Open", bundle)
            }
        }
    }

    /**
     * Prepares the mode-specific preset lists before building any buttons, because button creation
     * indexes aspectList and cropIndex. It also loads the image and restores the highlight for any
     * saved ratio.
     */
    @SuppressLint("SetTextI18n")
    private fun setupView() {
        // Hiding the container also hides rgHvSelect inside it, so later visibility changes to the
        // radio group stay unseen in mode 1.
        if(cropModel == 1){
            binding.rbHVSelect.root.isVisible = false
        }

        // 是否支持重做
        if(redoEnabled){
            binding.redo.isVisible = true
        } else{
            binding.redo.isVisible = false
        }
        // 默认显示底部按钮
        if(handlerType == EnhanceType.AI_VIDEO_DANCE.ordinal){
            binding.pageModeBtn.isVisible = true
            binding.pageModeTitle.root.isVisible = true
        } else{
            binding.bottomModeBar.isVisible = true
        }

        when(cropModel){
            1 -> {
                // Each map entry goes into aspectList and its size is reduced by the gcd. For
                // example, [1080, 1920] has gcd 120 and becomes 9:16.
                sizeOptions = limitAspectMap.map {
                    aspectList.add(it.key to it.value)
                    val gcd = RatioUtils.gcd(Pair(it.value[0], it.value[1]))
                    val w = it.value[0] / gcd
                    val h = it.value[1] / gcd
                    w.toFloat() to h.toFloat()
                }.toTypedArray()

                // Finds the preset nearest the image, then records its index by exact float
                // comparison. If several entries share the same size the last one wins, and no
                // match keeps 0. An empty map leaves aspectList empty, so reading
                // aspectList[cropIndex] throws.
                val imageSize = BitmapSaver.readImageSize(imagePath)

                val closest = findClosestRatio(imageSize[0], imageSize[1], aspectList.map { it.second[0].toFloat() to it.second[1].toFloat() })
                aspectList.map {  it.second[0].toFloat() to it.second[1].toFloat()
                }.forEachIndexed { index, pair->
                    if(pair.first ==closest.first && pair.second == closest.second){
                        cropIndex = index
                    }
                }
                selectedSize = aspectList[cropIndex.coerceAtLeast(0)]
            }
            // For landscape or square images every preset is swapped, so a 4000x3000 photo sees
            // 4:3 instead of 3:4.
            0 -> {
                val imageSize = BitmapSaver.readImageSize(imagePath)
                if(imageSize[0] >= imageSize[1]){
                    sizeOptions = sizeOptions.map {
                        it.second to it.first
                    }.toTypedArray()
                }
            }
        }

        // Taken when there is no saved ratio, or when the saved one is the -1,-1 free marker. Mode
        // 0 starts in free crop. Mode 1 applies the closest preset once the view has been laid
        // out, otherwise through a listener that removes itself so it fires only once.
        if(cropData?.selectAspectRatio == null || (cropData?.selectAspectRatio?.first == -1f && cropData?.selectAspectRatio?.second == -1f)){
            when(cropModel){
                0 -> {
                    binding.PCrop.applySizeAspect(-1f to -1f)
                }
                1 -> {
                    if (ViewCompat.isLaidOut(binding.PCrop) && !binding.PCrop.isLayoutRequested) {
                        val imageSize = BitmapSaver.readImageSize(imagePath)
                        binding.PCrop.applySizeAspect(findClosestRatio(imageSize[0], imageSize[1], sizeOptions.toList()))
                    }
                    else {
                        binding.PCrop.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                            override fun onLayoutChange(
                                view: View, left: Int, top: Int, right: Int, bottom: Int,
                                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                            ) {
                                view.removeOnLayoutChangeListener(this)
                                val imageSize = BitmapSaver.readImageSize(imagePath)
                                binding.PCrop.applySizeAspect(findClosestRatio(imageSize[0], imageSize[1], sizeOptions.toList()))
                            }
                        })
                    }
                }
            }
        }

        // Passing the saved crop data lets PCrop restore an earlier crop.
        binding.PCrop.setImage(Uri.fromFile(File(imagePath)), cropData)
        // The free item is always built but goes into the layout only in mode 0. Its -1,-1 pair is
        // the same marker the saved-ratio checks test for.
        val freeItemBinding = ViewImageCropItemBinding.inflate(LayoutInflater.from(this))
        freeItemBinding.ivButton.setImageResource(R.mipmap.icon_image_crop_free_size)
        freeItemBinding.tvText.setText(getString(R.string.free_model))
        freeItemBinding.ivButton.drawable.setTint(Color.WHITE)
        bindItemClick(-1f to -1f, freeItemBinding)
        // The orientation toggle starts hidden and is shown below only when a saved ratio matches
        // a preset.
        ViewUtils.setVisible(binding.rbHVSelect.rgHvSelect, false)
        if(cropData?.selectAspectRatio == null || (cropData?.selectAspectRatio?.first == -1f && cropData?.selectAspectRatio?.second == -1f)){
            freeItemBinding.ivButton.setBackgroundColor(Color.WHITE)
            freeItemBinding.ivButton.drawable.setTint(Color.BLACK)
        }
        if(cropModel == 0){
            binding.sizeGroup.addView(freeItemBinding.root)
            itemBindings.add(freeItemBinding)
        }

        // Each preset gets a 24dp icon: a rounded outline inside a 20dp box with 2dp padding,
        // shaped to the ratio. For 9:16 the outline is 11.25dp wide and offset 4.375dp so it sits
        // centred.
        sizeOptions.forEachIndexed { index, it ->
            val itemBinding = ViewImageCropItemBinding.inflate(LayoutInflater.from(this))
            val paint = Paint().apply {
                color = Color.WHITE
                style = Paint.Style.STROKE
                strokeWidth = 2.dpToPxFloat()
            }
            val bitmap = Bitmap.createBitmap(24.dpToPx(), 24.dpToPx(), Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            canvas.translate(2.dpToPxFloat(), 2.dpToPxFloat()) // Add some padding
            val bgHeight = 20.dpToPxFloat()
            if (it.first <= it.second) {
                // 长图
                val bgWidth = bgHeight * (it.first / it.second)
                val bgX = (bgHeight - bgWidth) / 2
                val rect = RectF(bgX, 0f, bgWidth + bgX, bgHeight)
                canvas.drawRoundRect(rect, 2.dpToPxFloat(), 2.dpToPxFloat(), paint)
            } else {
                // 宽图
                val bgWidth = bgHeight * (it.second / it.first)
                val bgY = (bgHeight - bgWidth) / 2
                val rect = RectF(0f, bgY, bgHeight, bgWidth + bgY)
                canvas.drawRoundRect(rect, 2.dpToPxFloat(), 2.dpToPxFloat(), paint)
            }
            itemBinding.ivButton.setImageBitmap(bitmap)
            itemBinding.tvText.setText(toDisplayNumber(it.first).toString() + ":" + toDisplayNumber(it.second).toString())
            // In mode 1 the aspectList entry at the same index is bound, so tapping the button
            // updates selectedSize. Mode 0 binds null.
            bindItemClick(it, itemBinding, when(cropModel){
                1 -> aspectList[index]
                else -> null
            })
            
            // The saved ratio matches a preset in either orientation by exact float division, so a
            // saved 3:2 lights up the 2:3 button. check() runs before setupRatioListener installs
            // the listener, so restoring the toggle does not reapply a ratio.
            cropData?.selectAspectRatio?.let { selectAspectRatio ->
                if((((selectAspectRatio.first / selectAspectRatio.second) == (it.first/ it.second)) || ((selectAspectRatio.second / selectAspectRatio.first) == (it.first/ it.second))) && (selectAspectRatio.first != -1f && selectAspectRatio.second != -1f)){
                    itemBinding.ivButton.setBackgroundColor(Color.WHITE)
                    itemBinding.ivButton.drawable.setTint(Color.BLACK)
                    binding.PCrop.setFixedAspectRatioEnabled(true)
                    ViewUtils.setVisible(binding.rbHVSelect.rgHvSelect, true)
                    if(selectAspectRatio.first > selectAspectRatio.second){
                        binding.rbHVSelect.rgHvSelect.check(binding.rbHVSelect.rbHorizontal.id)
                    } else{
                        binding.rbHVSelect.rgHvSelect.check(binding.rbHVSelect.rbVertical.id)
                    }
                    setupRatioListener(selectAspectRatio)
                }
            }
            binding.sizeGroup.addView(itemBinding.root)
            itemBindings.add(itemBinding)
        }

        // Mode 1 has no free item, so cropIndex indexes itemBindings directly.
        if(cropModel == 1 ){
            itemBindings[cropIndex].ivButton.setBackgroundColor(Color.WHITE)
            itemBindings[cropIndex].ivButton.drawable.setTint(Color.BLACK)
        }

        // 旋转操作
        binding.llImageOperation.apply {
            if(rotateEnabled){
                addView(rotateItem.root)
            }
            addView(horizontalItem.root)
            addView(verticalItem.root)
        }
    }

    /**
     * Replaces any earlier listener, so the toggle always uses the most recently selected size.
     */
    private fun setupRatioListener(size: Pair<Float, Float>) {
        binding.rbHVSelect.rgHvSelect.setOnCheckedChangeListener { group, checkedId ->
            onRatioChecked(size, group, checkedId)
        }
    }

    /**
     * Horizontal applies the wider form and vertical the taller form of the same ratio. For
     * example, 3:4 under horizontal becomes 4:3.
     */
    private fun onRatioChecked(size: Pair<Float, Float>, group: RadioGroup, checkedId: Int) {
        when (checkedId) {
            binding.rbHVSelect.rbHorizontal.id -> {
                binding.PCrop.applySizeAspect(if (size.first > size.second) size else Pair(size.second, size.first))
            }
            binding.rbHVSelect.rbVertical.id -> {
                binding.PCrop.applySizeAspect(if (size.first > size.second) Pair(size.second, size.first) else size)
            }
        }
    }

    /**
     * Ties one preset button to its ratio and, in mode 1, its pixel-size entry.
     */
    private fun bindItemClick(size: Pair<Float, Float>, itemBinding: ViewImageCropItemBinding, selected : Pair<Float, IntArray>? = null) {
        itemBinding.root.setOnClickListener {
            onItemSelected(selected, size, itemBinding)
        }
    }

    /**
     * Handles a preset tap. Square presets hide the orientation toggle. The old listener may fire
     * during check() with the previous size, but applySizeAspect(size) runs last, so the tapped
     * ratio wins. Every button is repainted as unselected before the tapped one is highlighted.
     */
    private fun onItemSelected(
        selected: Pair<Float, IntArray>?,
        size: Pair<Float, Float>,
        viewBinding: ViewImageCropItemBinding
    ) {
        if (cropModel == 1) {
            selectedSize = selected
        }
        if (size.first == size.second) {
            ViewUtils.setVisible(binding.rbHVSelect.rgHvSelect, false)
        } else {
            ViewUtils.setVisible(binding.rbHVSelect.rgHvSelect, true)
            if (size.first > size.second) {
                binding.rbHVSelect.rgHvSelect.check(binding.rbHVSelect.rbHorizontal.id)
            } else {
                binding.rbHVSelect.rgHvSelect.check(binding.rbHVSelect.rbVertical.id)
            }
        }
        setupRatioListener(size)
        itemBindings.forEach { itemBinding ->
            itemBinding.ivButton.setBackgroundColor(Color.parseColor("#1AFFFFFF"))
            itemBinding.ivButton.drawable.setTint(Color.WHITE)
        }
        viewBinding.ivButton.setBackgroundColor(Color.WHITE)
        viewBinding.ivButton.drawable.setTint(Color.BLACK)
        binding.PCrop.applySizeAspect(size)
    }

    /**
     * setupView must run first, because the handlers registered in initEvent read the lists and
     * views it creates.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupView()
        initEvent()
        trackOpen()
    }
}

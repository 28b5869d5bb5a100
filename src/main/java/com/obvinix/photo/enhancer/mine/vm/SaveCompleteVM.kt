/*
 * Builds a shareable before/after video from two image paths. It picks a background track and a
 * PAG template from the mode and the image's aspect ratio, then loads the two bitmaps into the
 * template's image layers. Once the container has a measured size, it sizes the preview views to
 * match. A coroutine in viewModelScope steps the PAGFile through PagVideoExporter frame by frame,
 * then merges the audio on the main thread. The UI learns the outcome only through result, and
 * pagFile is shared by the preview view and the exporter.
 */
package com.obvinix.photo.enhancer.mine.vm

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.view.ViewCompat
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.databinding.ActivitySaveCompleteBinding
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.libpag.PAGFile
import org.libpag.PAGImage
import org.libpag.PAGImageLayer
import unnamed.EnhanceType
import unnamed.AssetUtils
import unnamed.WatermarkHelper
import unnamed.FileUtils
import unnamed.Logger
import unnamed.MediaInfoProvider
import unnamed.PagScaleCatalog
import unnamed.PagVideoExporter
import unnamed.ScaleCalculator
import unnamed.StorageDirs
import unnamed.VideoAudioTrack

class SaveCompleteVM : ViewModel() {

    /**
     * Five share targets, each pairing a drawable resource with a label string resource.
     */
    val shareIcons = listOf(
        ShareIcon(R.mipmap.tiktok_icon, R.string.share_tiktok_text),
        ShareIcon(R.mipmap.instagram_icon, R.string.share_instagram_text),
        ShareIcon(R.mipmap.facebook_icon, R.string.share_facebook_text),
        ShareIcon(R.mipmap.whatsapp_icon, R.string.share_whatsapp_text),
        ShareIcon(R.mipmap.more_icon, R.string.share_more_text)
    )
    /**
     * Written only with postValue from callbacks and coroutines; it carries either the final video
     * path or the literal STATE_FAILED.
     */
    val result = MediatorLiveData<String>()

    data class ShareIcon(
        @DrawableRes var icon: Int,
        @StringRes val text: Int
    )


    /**
     * Assigned near the start of every doSavePagVideo call, before the preview or the exporter
     * reads it; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var pagFile: PAGFile
    /**
     * Touches views directly, so it is meant for the main thread; if either bitmap fails to load
     * it returns without posting anything to result.
     */
    fun doSavePagVideo(
        context: Context,
        beforeImage: String?,
        afterImage: String?,
        binding: ActivitySaveCompleteBinding,
        functionType: Int,
        type: Int
    ) {
        val beforeBitmap = WatermarkHelper.loadBitmap(beforeImage)
        val afterBitmap = WatermarkHelper.loadBitmap(afterImage)
        if (beforeBitmap == null || afterBitmap == null) {
            return
        }
        // Each branch below assigns this path and copies the matching asset there, so the track is
        // on disk before encoding starts.
        var bgmPath = ""
        // type 3 is checked before functionType and searches the whole catalog; SD and AIPhoto
        // search only the AI photo scales, and every other mode searches the base scales. The
        // chosen scale decides which PAG asset is loaded and the preview's aspect ratio.
        val scaleModel = if (type == 3) {
            //新年模板
            bgmPath = StorageDirs.rootDir+"/asset/music/new_year_share.mp3"
            FileUtils.ensureParentDir(bgmPath)
            AssetUtils.copyAsset(context.assets, "music/new_year_share.mp3",File(bgmPath))
            PagScaleCatalog.instance.findClosestScale(Pair(beforeBitmap.width, beforeBitmap.height))
        } else if (functionType == EnhanceType.SD.ordinal ||
            functionType == EnhanceType.AIPhoto.ordinal
        ) {
            bgmPath = StorageDirs.rootDir+"/asset/music/share_bgm_2024-05-17.mp3"
            FileUtils.ensureParentDir(bgmPath)
            AssetUtils.copyAsset(context.assets, "music/share_bgm_2024-05-17.mp3",File(bgmPath))
            PagScaleCatalog.instance.findClosestScaleIn(
                Pair(beforeBitmap.width, beforeBitmap.height),
                PagScaleCatalog.instance.getAiPhotoScales()
            )
        }  else {
            bgmPath = StorageDirs.rootDir+"/asset/music/share_bgm.mp3"
            FileUtils.ensureParentDir(bgmPath)
            AssetUtils.copyAsset(context.assets, "music/share_bgm.mp3", File(bgmPath))
            PagScaleCatalog.instance.findClosestScaleIn(
                Pair(beforeBitmap.width, beforeBitmap.height),
                PagScaleCatalog.instance.getBaseScales()
            )
        }

        Logger.tag(this)
        "loadPagView: 最佳比例为$scaleModel"
        pagFile = PAGFile.Load(context.assets, scaleModel.pagName)
        // Image layers are kept in layer index order; the replacements below assume the chosen
        // template has at least two.
        val imageLayerList = arrayListOf<PAGImageLayer>()
        for (i in 0..pagFile.numChildren()) {
            if (pagFile.getLayerAt(i) is PAGImageLayer) {
//              提前缓存Layer
                imageLayerList.add(pagFile.getLayerAt(i) as PAGImageLayer)
            }
        }

        // 如果新增了一个pag模版需要注意一下 
        // before after 的顺序
        if (type == 3) {
            // For type 3 and the default templates, slot 0 takes the after image and slot 1 the
            // before image; the SD and AIPhoto branch swaps them.
            imageLayerList[0].replaceImage(PAGImage.FromBitmap(afterBitmap))
            imageLayerList[1].replaceImage(PAGImage.FromBitmap(beforeBitmap))
        } else if (functionType == EnhanceType.SD.ordinal ||
            functionType == EnhanceType.AIPhoto.ordinal
        ) {
            imageLayerList[0].replaceImage(PAGImage.FromBitmap(beforeBitmap))
            imageLayerList[1].replaceImage(PAGImage.FromBitmap(afterBitmap))
        } else {
            imageLayerList[0].replaceImage(PAGImage.FromBitmap(afterBitmap))
            imageLayerList[1].replaceImage(PAGImage.FromBitmap(beforeBitmap))
        }


        // Deferred because it needs imageContainer's measured size. Both preview views get scaleWH
        // times the ratio from ScaleCalculator.fit, so 1080x1920 with a ratio of 0.5 becomes
        // 540x960. A timestamp plus a UUID keeps each intermediate file name distinct.
        val block = {

            val widthRatio = ScaleCalculator.fit(Rect(0, 0, scaleModel.scaleWH.first, scaleModel.scaleWH.second), binding.imageContainer.width, binding.imageContainer.height)
            val currentSurfaceLayoutParams = binding.pagVideo.layoutParams
            currentSurfaceLayoutParams.width = (scaleModel.scaleWH.first * widthRatio).toInt()
            currentSurfaceLayoutParams.height = (scaleModel.scaleWH.second * widthRatio).toInt()
            binding.pagVideo.layoutParams = currentSurfaceLayoutParams
            //注意需要同步surface和player的父容器
            val x = binding.pagPlayer.layoutParams
            x.width = (scaleModel.scaleWH.first * widthRatio).toInt()
            x.height = (scaleModel.scaleWH.second * widthRatio).toInt()
            binding.pagPlayer.layoutParams = x

            val saveFilePath =
                StorageDirs.shareDir + "/share/PhotoEnhancer_" + SimpleDateFormat(
                    "yyyy-MM-dd-HH-mm-ss",
                    Locale.US
                ).format(Date()) + "_" + UUID.randomUUID() + ".mp4"
            FileUtils.ensureParentDir(saveFilePath)
            binding.pagVideo.setComposition(pagFile)
            Logger.tag(this)
            "doSavePagVideo:preFile.width     ${pagFile.width()}"
            Logger.tag(this)
            "doSavePagVideo:preFile.height    ${pagFile.height()}"
            binding.pagVideo.setRepeatCount(-1)
            binding.pagVideo.play()
            val pb = PagVideoExporter(pagFile)
            val startTime = System.currentTimeMillis()
            binding.flPagProgress.visibility=View.VISIBLE
            // 注意要移动到IO线程否则编码耗时会影响到surface刷新
            viewModelScope.launch(Dispatchers.Default) {
                // Each pass drains pending encoder output before seeking to the next frame, and a
                // final drain with endOfStream true flushes the rest. The frame count comes from
                // the duration in microseconds: 5,000,000 at 30 fps gives 150.
                try {
                    pb.prepareEncoder(saveFilePath)
                    Logger.tag(this)
                    "doSavePagVideo: pag帧率为${pagFile.frameRate()} pag时长为${pagFile.duration()}"
                    //  时长单位为微秒，除以 1000000 得到秒，乘以帧率即为总帧数
                    val totalFrame =
                        ((pagFile.duration().toFloat() * pagFile.frameRate()) / 1000000).toInt()
                    for (i in 0..totalFrame) {
                        pb.drainEncoder(endOfStream = false)
                        pb.seekToFrame(i)
                    }
                    pb.drainEncoder(endOfStream = true)
                } catch (e: Exception) {
                    // Any exception posts STATE_FAILED and stops before scanning or muxing; the
                    // finally block still runs first.
                    result.postValue("STATE_FAILED")
                    return@launch
                } finally {
                    // Runs on both the success and failure paths, so encoder resources are freed
                    // before the file is scanned or merged.
                    pb.release()
                }
                // Makes the silent intermediate video visible to the media library.
                MediaInfoProvider.scanFile(saveFilePath)


                // Without an audio path, the silent video is the final output and its path is
                // posted directly.
                if (bgmPath.isEmpty()) {
                    Logger.tag(this)
                    "doSavePagVideo: 视频生成完成,耗时${System.currentTimeMillis()-startTime}"
                    result.postValue(saveFilePath)
                    return@launch
                }
                // 与背景音乐合成为新视频，完成后删除源文件
                withContext(kotlinx.coroutines.Dispatchers.Main) {

                    // Named from the time of the merge rather than the time of encoding, with no
                    // UUID part.
                    val shareSaveFilePath =
                        StorageDirs.shareDir + "/share/PhotoEnhancer_share_" + SimpleDateFormat(
                            "yyyy-MM-dd-HH-mm-ss",
                            Locale.US
                        ).format(Date()) + ".mp4"
                    // Muxes bgmPath into the silent video. Both callbacks delete the intermediate
                    // file, so only the merged video remains after success and nothing remains
                    // after failure.
                    VideoAudioTrack.Builder()
                        .videoPath(saveFilePath)
                        .outputPath(shareSaveFilePath)
                        .audioPath(bgmPath)
                        .onSuccess {
                            FileUtils.deleteFile(saveFilePath)
                            Logger.tag(this)
                            "doSavePagVideo: 视频生成完成,耗时${System.currentTimeMillis()-startTime}"
                            // 导入到媒体库
                            MediaInfoProvider.scanFile(shareSaveFilePath)
                            result.postValue(shareSaveFilePath)
                        }.onFailure {
                            FileUtils.deleteFile(saveFilePath)
                            result.postValue("STATE_FAILED")
                        }.build().execute()
                }
            }
        }


        // 经过layout之后 imageContainer的宽高才会确定
        if (ViewCompat.isLaidOut(binding.imageContainer) && !binding.imageContainer.isLayoutRequested) {
            // The view has been laid out and has no pending layout request, so its size is final
            // and the block runs synchronously.
            block.invoke()
            return
        }

        // Otherwise, wait for the next layout pass to learn the container's size.
        binding.imageContainer.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // Removing the listener before invoking the block makes it run once, so later
                // layout changes do not start another encode.
                v.removeOnLayoutChangeListener(this)
                block.invoke()
            }
        })
    }


}

/*
 * Runs video editing jobs and reports their results through LiveData. Each job method builds a
 * request on MediaInfoProvider.impl with an input path and an output path under the lazily created
 * video folders, starts it, and posts either the new file path or a failure value from its
 * callbacks. findClosestSize records the preset whose aspect ratio best matches a video, and
 * getVideoLastFrame scales the extracted frame to such a size. getVideoThumbnails streams
 * thumbnail paths one at a time and binds the extractor to an activity's lifecycle.
 */
package com.obvinix.photo.enhancer.aiVideo.vm

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.RectF
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obvinix.photo.enhancer.PhotoEnhancerApp
import com.dalnonia.videoediting.VideoThumbnails
import java.io.File
import java.io.FileOutputStream
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.BitmapSaver
import unnamed.FileUtils
import unnamed.DebugLog
import unnamed.MediaInfoProvider
import unnamed.StorageDirs
import unnamed.VideoFilter
import unnamed.VideoSize

class VideoEditViewModel : ViewModel() {


    /**
     * Receives each thumbnail path on the main thread; a null frame re-posts the previous path.
     */
    val thumbnailLiveData = MediatorLiveData<String>()
    /**
     * Shared by both crop methods: it holds the output file path on success or
     * STATE_CROP_VIDEO_FAIL on error, so observers must compare against that constant.
     */
    val cropResult = MediatorLiveData<String>()
    /**
     * Holds a map keyed by the two MAP_VALUE_KEY constants after a frame is extracted and scaled,
     * or null when extraction fails.
     */
    val lastFrameResult = MediatorLiveData<Map<String, String>>()

    /** The video whose thumbnails were requested; null until then. */
    var videoPath: String? = null

    /**
     * Created on first access; the thumbnail folder inside it is cleared on every thumbnail
     * request.
     */
    val videoCacheFolder by lazy {
        val folder = File(StorageDirs.cacheDir, "/video/cache")
        FileUtils.ensureDir(folder)
        folder
    }

    /**
     * Created on first access; parent of the crop and last-frame output folders.
     */
    val videoFileFolder by lazy {
        val folder = File(StorageDirs.filesDir, "/video_file")
        FileUtils.ensureDir(folder)
        folder
    }

    /**
     * Returns the File for parent/child; when ensureDir reports true for it, that path is deleted
     * before the File is returned.
     */
    fun prepareFile(parent: String, child: String): File {
        val file = File(parent, child)
        if (FileUtils.ensureDir(file)) {
            FileUtils.delete(file)
        }
        return file
    }

    fun cropVideo(
        inputVideoPath: String,
        ssTo: Pair<Float, Float>
    ) {


        val folder = File(videoFileFolder.absolutePath, "/video_crop")
        FileUtils.ensureDir(folder)
        // The name is the current epoch milliseconds, so each crop gets a new file instead of
        // overwriting earlier output.
        val path = "${folder.absolutePath}/${System.currentTimeMillis()}.mp4"

        // ssTo.first and ssTo.second are passed as the start and end of the kept range; the path
        // is posted only from onSuccess.
        MediaInfoProvider.impl.cropBuilder()
            .inputPath(inputVideoPath)
            .outputPath(path)
            .filter(VideoFilter.TimeRange(ssTo.first, ssTo.second))
            .onSuccess {
                cropResult.postValue(path)
            }
            .onError {
                cropResult.postValue(STATE_CROP_VIDEO_FAIL)
            }
            .build()
            .start()

    }

    /**
     * 裁切视频，同时修改宽度，高度
     */
    fun doVideoScaleAndCropAndFrameRate(
        inputVideoPath: String,
        ssTo: Pair<Float, Float>? = null,
        scaleAspectRatio: Rect? = null,
        scaleWh: Rect? = null,
        rotation: Int? = -1,
        frameRate: Float = 0F,
        enableFlagOne: Boolean = false,
        enableFlagTwo: Boolean = false
    ) {

        val rect = Rect(scaleAspectRatio)
        // The rectangle is copied and converted to float only so roundOut can produce the crop
        // rect below.
        val tempRect = RectF(rect)

        val folder = File(videoFileFolder.absolutePath, "/video_crop")
        FileUtils.ensureDir(folder)
        val path = "${folder.absolutePath}/${System.currentTimeMillis()}.mp4"

        val blur = MediaInfoProvider.impl.scaleBuilder()
            .onSuccess {
                DebugLog.log(this)
                "doVideoScaleAndCropAndFrameRate: 剪辑成功路径为${path}"
                cropResult.postValue(path)
            }
            .onError {
                cropResult.postValue(STATE_CROP_VIDEO_FAIL)
            }
            .inputPath(inputVideoPath)
            .outputPath(path)
            .timeRage(ssTo)
            .enableFlagOne(enableFlagOne)
            .enableFlagTwo(enableFlagTwo)
            .frameRate(frameRate)

        val rtf = Rect()
        // roundOut floors left/top and ceils right/bottom; since tempRect came from an integer
        // Rect, (0,0,720,1280) stays (0,0,720,1280).
        tempRect.roundOut(rtf)
        val cropBuilder = blur.cropRect(rtf)

        // Both null and the -1 default leave rotation unset on the builder.
        if (rotation != null && rotation != -1) {
            cropBuilder.rotation(rotation)
        }
        // Only the width and height of scaleWh are used; its position is ignored.
        if (scaleWh != null) {
            cropBuilder.targetSize(scaleWh.width(), scaleWh.height())
        }
        cropBuilder.build().start()
    }

    /**
     * Written only by findClosestSize and readable from outside; it keeps its earlier value when a
     * lookup finds no match.
     */
    var closestSize: VideoSize.Size? = null
        private set

    /**
     * 获取视频最接近的分辨率
     */
    fun findClosestSize(width: Long?, height: Long?): VideoSize.Size? {

        // Missing dimensions return null without touching the stored closestSize.
        if (width == null || height == null) {
            return null
        }
        // For 1920 x 1080 the ratio is 1.777…, so a 16:9 preset gives difference 0 and wins.
        val aspectRatio = width.toDouble() / height

        var minDifference = Double.MAX_VALUE
        for (size in VideoSize.Size.all()) {
            val sizeAspectRatio = size.aspectWidth.toDouble() / size.aspectHeight
            val difference = abs(aspectRatio - sizeAspectRatio)
            // Strict comparison keeps the first preset in all() order on ties. If height is 0 the
            // ratio is infinite or NaN, no difference falls below MAX_VALUE, and the earlier
            // closestSize is returned.
            if (difference < minDifference) {
                closestSize = size
                minDifference = difference
            }
        }
        return closestSize

    }

    fun getVideoLastFrame(
        inputVideoPath: String,
        closestSize: VideoSize.Size
    ) {
        val folder = File(videoFileFolder.absolutePath, "/video_last_frame")
        FileUtils.ensureDir(folder)
        val path = "${folder.absolutePath}/${System.currentTimeMillis()}.png"
        // The width_height suffix keeps the scaled copy's name distinct from the full-size frame
        // even when both timestamps match.
        val miniPath = "${folder.absolutePath}/${System.currentTimeMillis()}_${closestSize.width}_${closestSize.height}.png"

        MediaInfoProvider.impl.frameExtractor()
            .inputPath(inputVideoPath)
            .outputPath(path)
            .onSuccess {
                // Decoding, scaling and PNG writing run in viewModelScope on the IO dispatcher;
                // postValue makes the LiveData update valid from that thread.
                viewModelScope.launch(Dispatchers.IO) {
                    val scaleBitmap = BitmapSaver.scaleBitmap(
                        BitmapFactory.decodeFile(path),
                        closestSize.width,
                        closestSize.height
                    )
                    val fos = FileOutputStream(miniPath)
                    scaleBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                    fos.flush()
                    fos.close()
                    // The LAST_FRAME entry carries the input video path, while the MINI_SIZE entry
                    // carries the scaled PNG path.
                    lastFrameResult.postValue(
                        mapOf(
                            Pair(MAP_VALUE_KEY_LAST_FRAME, inputVideoPath),
                            Pair(MAP_VALUE_KEY_LAST_FRAME_MINI_SIZE, miniPath)
                        )
                    )
                }

            }
            .onError {
                lastFrameResult.postValue(null)
            }
            .build()
            .start()
    }

    fun getVideoThumbnails(
        inputVideoPath: String,
        activity: FragmentActivity,
        count: Int
    ) {
        videoPath = inputVideoPath
        val app = PhotoEnhancerApp.getInstance()
        // Clears Glide's memory cache before new thumbnails arrive; the !! throws
        // NullPointerException if getInstance() returns null.
        com.bumptech.glide.Glide.get(app!!.baseContext).clearMemory()

        val file =
            prepareFile(videoCacheFolder.absolutePath, "/video_thumbnails")
        // Deletes the folder whether or not prepareFile already removed it.
        FileUtils.delete(file)

        // Captured by onFrame; stays "" until the first non-null frame, so an early null frame
        // posts an empty string.
        var lastPath = ""
        val videoThumbnails = MediaInfoProvider.impl.thumbnailBuilder()
            .inputPath(inputVideoPath)
            .count(count)
            .outputDir(file.absolutePath)
            .onStart {
                DebugLog.log(this)
            }
            .onEnd {
                DebugLog.log(this)
            }
            .onFrame {
                // Running on Dispatchers.Main lets the code use setValue and keeps updates to
                // lastPath on one thread.
                viewModelScope.launch(Dispatchers.Main) {
                    // A missing frame keeps showing the last delivered one
                    if (it == null) {
                        thumbnailLiveData.value = lastPath
                    } else {
                        thumbnailLiveData.value = it
                        lastPath = it
                    }
                }
            }
            .intervalMs(100)
            .build()

        videoThumbnails.start()
        // Registering videoThumbnails as an observer means the activity's lifecycle events reach
        // the job after it has started.
        activity.lifecycle.addObserver(videoThumbnails)
    }

    companion object {
        /**
         * Posted to cropResult in place of a path when a crop fails.
         */
        const val STATE_CROP_VIDEO_FAIL = "STATE_CROP_VIDEO_FAIL"

        /**
         * Map keys for the values posted to lastFrameResult.
         */
        const val MAP_VALUE_KEY_LAST_FRAME = "MAP_VALUE_KEY_LAST_FRAME"

        const val MAP_VALUE_KEY_LAST_FRAME_MINI_SIZE = "MAP_VALUE_KEY_LAST_FRAME_MINI_SIZE"
    }
}

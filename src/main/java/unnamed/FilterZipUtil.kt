/*
 * Downloads, extracts and reuses filter archives kept in temp_filter_cache under the app cache
 * directory, each named by the hex form of a hash of its URL. getFilterFile downloads the zip when
 * the cached copy is missing or has the wrong length. unzipFilter or unzipAndApply then extract it
 * into a sibling folder named after the zip's base name, and applyCachedFilter later checks that
 * folder so it can be reused. Paths to effect* and ori_* files go into SDModel or AIPhotoModel
 * fields, and other models are left untouched.
 */
package unnamed

import android.graphics.BitmapFactory
import com.obvinix.photo.enhancer.cartoon.model.AIPhotoModel
import com.obvinix.photo.enhancer.cartoon.model.BaseModel
import com.obvinix.photo.enhancer.cartoon.model.SDModel
import java.io.File
import java.math.BigInteger
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object FilterZipUtil {

    /**
     * Reads the image's width and height without decoding its pixels.
     */
    suspend fun getImageSize(imagePath: String?): IntArray {
        // Decodes only the bounds on Dispatchers.Default in a new scope and resumes with [width,
        // height]; if BitmapFactory cannot read the file, both values are -1.
        return suspendCoroutine { cont ->
            CoroutineScope(Dispatchers.Default).launch {
                val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                BitmapFactory.decodeFile(imagePath, options)
                val result = intArrayOf(options.outWidth, options.outHeight)
                cont.resume(result)
            }
        }
    }

    /**
     * Checks whether the filter zip for [zipUrl] is cached with [zipSize] bytes and already extracted
     * next to it, assigning the paths of the effect* and ori_* files found there to [model].
     * Returns true if exactly two such files were found.
     */
    fun applyCachedFilter(
        zipUrl: String?,
        zipSize: Long,
        model: BaseModel?
    ): Boolean {
        // With signum 1 the hash bytes are read as a positive number, so toString(16) drops
        // leading zeros: bytes 0x0A 0xFF give "aff". getFilterFile builds the same name.
        val urlHash = BigInteger(1, HashUtils.hash(zipUrl?.toByteArray())).toString(16)
        val filterCacheDir = CacheDirProvider.getCacheDir() + "/temp_filter_cache"
        FileUtils.ensureDir(filterCacheDir)
        val targetFile = File(filterCacheDir, "${urlHash}.zip")

        // A cached zip is used only when its length equals zipSize exactly; any other length
        // returns false and leaves model untouched.
        if (!FileUtils.exists(targetFile) || FileUtils.length(targetFile) != zipSize) {
            return false
        }
        val parentDir = targetFile.parentFile ?: return false
        val outDir = File(parentDir.absolutePath + "/" + FileNameUtils.baseName(targetFile))
        if (!outDir.exists() || !outDir.isDirectory) {
            return false
        }

        var matchedCount = 0
        val files = FileUtils.listFilesInDir(outDir.absolutePath, false)
        // Each file with either prefix adds one to the count, and a later file with the same
        // prefix overwrites the path stored earlier.
        files.forEach { f ->
            if (f.isFile && f.name.startsWith("effect")) {
                when (model) {
                    is SDModel -> model.cacheKey = f.absolutePath
                    is AIPhotoModel -> model.subtitle = f.absolutePath
                    else -> {}
                }
                matchedCount++
            } else if (f.isFile && f.name.startsWith("ori_")) {
                when (model) {
                    is SDModel -> model.outputDir = f.absolutePath
                    is AIPhotoModel -> model.hint = f.absolutePath
                    else -> {}
                }
                matchedCount++
            }
        }
        // Exactly two matches are needed in total; any other count returns false but keeps the
        // paths already written to model.
        return matchedCount == 2
    }

    /**
     * Returns either the zip's absolute path or the string STATE_DOWNLOAD_FILTER_FAIL, so callers
     * must check for that string before treating the result as a path. A cached zip of the right
     * size resumes at once.
     */
    suspend fun getFilterFile(zipUrl: String?, zipSize: Long): String {
        return suspendCoroutine { cont ->
            val urlHash = BigInteger(1, HashUtils.hash(zipUrl?.toByteArray())).toString(16)
            val filterCacheDir = CacheDirProvider.getCacheDir() + "/temp_filter_cache"
            FileUtils.ensureDir(filterCacheDir)
            val downloadName = "${urlHash}.zip"
            val targetFile = File(filterCacheDir, downloadName)
            FileUtils.exists(targetFile)
            if (!FileUtils.exists(targetFile) || FileUtils.length(targetFile) != zipSize) {
                val requestDownloadFile = ApiClient.instance.createClient("https://material.example", false)
                if (zipUrl != null) {
                    ApiClient.instance.requestCallback(requestDownloadFile, zipUrl, object : ZipProgressListener() {
                        override fun updateProgress(totalBytes: Long, progress: Long) {}

                        // The path is resumed from checkCancelled; getPassword and getArchivePath
                        // give the listener downloadName and filterCacheDir, the two parts of that
                        // same path.
                        override fun checkCancelled() {
                            cont.resume(targetFile.absolutePath)
                            DebugLog.finish(this)
                        }

                        override fun getPassword() = downloadName

                        override fun getArchivePath() = filterCacheDir

                        override fun onFinished() {

                        }

                        // Every error type resumes with the failure string.
                        override fun onFileError(type: Int, error: String?) {
                            cont.resume("STATE_DOWNLOAD_FILTER_FAIL")
                            DebugLog.finish(this)
                        }
                    })
                } else {
                    cont.resume("STATE_DOWNLOAD_FILTER_FAIL")
                }
            }else{
                cont.resume(targetFile.absolutePath)
            }
        }
    }
    
    //解压文件
    fun unzipFilter(zipPath: String): String? {
        // Returns the first listed entry, or that entry's first child if the entry is a directory.
        // A missing zip, an empty extraction (entries[0] throws) or any extraction error gives
        // null.
        val zipFile = File(zipPath)
        if (!zipFile.exists()) {
            DebugLog.finish(this)
            return null
        }

        val outputDir = File(zipFile.parentFile, FileNameUtils.baseName(zipFile))
        try {
            val archive = ZipArchive(zipFile)
            archive.extract(outputDir.absolutePath)
            val entries = FileUtils.listFiles(outputDir.absolutePath, true)
            DebugLog.finish(this)
            return if (entries[0].isDirectory){
                entries[0].listFiles()?.get(0)?.absolutePath
            }else{
                entries[0].absolutePath
            }

        } catch (e: Exception) {
            DebugLog.finish(this)
            return null
        }
    }

    /**
     * Extracts like unzipFilter, then writes the first matching effect* and ori_* files into
     * model; a prefix with no match sets its field to null.
     */
    fun unzipAndApply(zipPath: String, model: BaseModel?) {
        val zipFile = File(zipPath)
        if (!zipFile.exists()) {
            DebugLog.finish(this)
            return
        }

        val outputDir = File(zipFile.parentFile, FileNameUtils.baseName(zipFile))
        try {
            val archive = ZipArchive(zipFile)
            archive.extract(outputDir.absolutePath)
            val entries = FileUtils.listFiles(outputDir.absolutePath, true)

            if (model is SDModel) {
                model.cacheKey = entries.firstOrNull { it.name.startsWith("effect") && it.isFile }?.absolutePath
                model.outputDir = entries.firstOrNull { it.name.startsWith("ori_") && it.isFile }?.absolutePath
            } else if (model is AIPhotoModel) {
                model.subtitle = entries.firstOrNull { it.name.startsWith("effect") && it.isFile }?.absolutePath
                model.hint = entries.firstOrNull { it.name.startsWith("ori_") && it.isFile }?.absolutePath
            }
        } catch (e: Exception) {

        } finally {
            // Runs whether extraction succeeded or threw, because the catch above swallows every
            // Exception and leaves model unchanged.
            DebugLog.finish(this)
        }
    }
}

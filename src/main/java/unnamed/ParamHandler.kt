/*
 * Checks an image request's path, extension, file size and pixel dimensions on a background
 * coroutine before handing it to process. handleRequest returns at once. Each check that fails
 * reports a numeric code through g?.onSeek and ends the coroutine, so process runs only after
 * every check that applies has passed. Path validity and existence are checked for every type.
 * Types 5, 6, 7, 9, 10, 11 and 13 skip the format, size and dimension checks.
 */
package unnamed

import java.util.HashSet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ParamHandler : RequestHandler() {

    companion object {}

    /**
     * Results arrive only through g. When g is null, a failed check still stops the request but
     * reports nothing.
     */
    override fun handleRequest(params: BaseModel2, g: EventCallback?) {
        val path = params.imagePath;
        CoroutineScope(Dispatchers.Default).launch {
            if (!FileUtils.isValidPath(path)) {
                g?.onSeek(1001);
                return@launch
            }
            if (!FileUtils.exists(path)) {
                g?.onSeek(1002);
                return@launch
            }
            var format: String
            //取后缀名,转小写后与能支持的后缀名相比较(小写)，没找到则报错
            if (params.type != 5 && params.type != 6 && params.type != 7 && params.type != 10 &&
                params.type != 9 && params.type != 11 && params.type != 13
            ) {
                // For example, a path ending in .JPG gives jpg, which matches an inputFormats
                // entry of either JPG or jpg.
                format = FileUtils.getFileExtension(path).lowercase()
                if (params.inputFormats.isEmpty()) {
                    g?.onSeek(1003)
                    return@launch
                }
                val formatList = params.inputFormats.map { it.lowercase() }
                // The empty then-branch lets a match fall through to the next check.
                if (format in HashSet(formatList)) {
                } else {
                    g?.onSeek(1003)
                    return@launch
                }
                if (params.outputFormats.isEmpty()) {
                    g?.onSeek(1006)
                    return@launch
                }
                val formatList2 = params.outputFormats.map { it.lowercase() }
                // The input file's own lowercased extension must also appear in outputFormats, or
                // code 1006 is reported.
                if (format in HashSet(formatList2)) {
                } else {
                    g?.onSeek(1006)
                    return@launch
                }

                // Null limits become 0. With maxFileSize 0, any file larger than 0 bytes fails,
                // and with maxDimension 0, any image with a positive width or height fails.
                var maxFileSize = params.maxFileSize ?: 0;
                var maxDimension = params.maxDimension ?: 0;
                var minDimension = params.minDimension ?: 0;
                //计算文件大小，大于maxFileSize或小于0则报错
                var size: Int = FileUtils.fileSize(path).toInt()
                if (size > maxFileSize || size < 0) {
                    g?.onSeek(1004)
                    return@launch
                }
                if (params.type == 9) {
                } else {
                    // When getImageSize returns null or an empty array, the dimension check is
                    // skipped and the request goes on.
                    var sizes: IntArray? = BitmapSaver.getImageSize(path)
                    if (sizes != null && sizes.isNotEmpty()) {
                        var w = sizes[0]
                        var h = sizes[1]
                        // Both sides must lie in minDimension..maxDimension inclusive. With limits
                        // 100..4000, a 4000x99 image fails on its height.
                        if (w > maxDimension || w < minDimension || h > maxDimension || h < minDimension) {
                            g?.onSeek(1005)
                            return@launch
                        }
                    }
                }
            }
            // Runs on the Dispatchers.Default coroutine, not on the caller's thread.
            process(params, g)
        }
    }
}

/*
 * Singleton whose trimIfNeed walks the internal cache folder recursively, sums the file sizes and
 * deletes files from the oldest modified until the total is at or under the cap, 200 MiB by
 * default.
 */
package unnamed

import com.obvinix.photo.enhancer.PhotoEnhancerApp
import java.io.File

/** Keeps the app's cache folder under a size cap by deleting its oldest files first. */
class CacheTrimmer private constructor() {
    fun trimIfNeed(maxBytes: Long = 200L * 1024 * 1024) {
        val dir = PhotoEnhancerApp.getInstance()?.cacheDir ?: return
        val files = dir.walkTopDown().filter(File::isFile).sortedBy(File::lastModified).toList()
        var total = files.sumOf(File::length)
        for (f in files) {
            if (total <= maxBytes) break
            val len = f.length()
            // Only a successful delete lowers the total, so an undeletable file is passed over and
            // the next-oldest is tried.
            if (f.delete()) total -= len
        }
    }

    companion object {
        private val shared by lazy { CacheTrimmer() }
        fun getInstance(): CacheTrimmer = shared
    }
}

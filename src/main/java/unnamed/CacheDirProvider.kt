/*
 * Resolves the path on every call, with no caching; the three other functions are aliases of
 * getCacheDirPath.
 */
package unnamed

import com.blankj.utilcode.util.Utils

/** The app's cache folder: the external one when mounted, else the internal one. */
object CacheDirProvider {
    fun getCacheDirPath(): String {
        val app = Utils.getApp()
        return (app.externalCacheDir ?: app.cacheDir).absolutePath
    }

    fun getCacheDir(): String = getCacheDirPath()
    fun cacheDir(): String = getCacheDirPath()
    fun getDir(): String = getCacheDirPath()
}

/*
 * Every property is read anew from Utils' application each time it is used, so nothing is cached.
 */
package unnamed

import android.os.Environment
import com.blankj.utilcode.util.Utils

/**
 * Folders the app writes to. The app-owned ones sit under the external files folder, like
 * [StoragePaths]; [getRootPath] is the public DCIM folder that saved videos go to.
 */
object StorageDirs {
    private val app get() = Utils.getApp()

    val rootDir: String get() = app?.getExternalFilesDir(null)?.absolutePath.toString()

    val shareDir: String get() = app?.externalCacheDir?.absolutePath.toString()

    val cacheDir: String get() = app?.cacheDir?.absolutePath.toString()

    val filesDir: String get() = app?.filesDir?.absolutePath.toString()

    fun baseDir(): String = rootDir

    /**
     * The trailing slash lets callers append a file name straight on, as in rootDir/Image/a.jpg.
     */
    fun getImageDir(): String = "$rootDir/Image/"

    /**
     * Unlike the others, this folder is shared storage outside the app's own folders.
     */
    fun getRootPath(): String =
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).absolutePath
}

/*
 * Builds the image, log and cache directory paths once under the app's external files directory; a
 * null base becomes the text null.
 */
package unnamed

import com.obvinix.photo.enhancer.PhotoEnhancerApp

class StoragePaths {
    companion object {
        val instance = StoragePaths()

        val baseDir = PhotoEnhancerApp.getInstance()?.getExternalFilesDir(null)?.absolutePath

        val imageDir = "$baseDir/Image/"

        val logDir = "$baseDir/LOG/"

        val cacheDir = "$baseDir/Cache/"
    }
}

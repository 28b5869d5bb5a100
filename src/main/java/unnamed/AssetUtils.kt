/*
 * Copies a bundled app asset into a file.
 */
package unnamed

import android.content.res.AssetManager
import java.io.File

object AssetUtils {
    /** Copies the named asset to [target], replacing what is there. */
    fun copyAsset(assets: AssetManager, name: String, target: File) {
        // Both streams are closed even on failure; a missing asset throws from open before the
        // target is touched, and a missing parent folder makes outputStream throw.
        assets.open(name).use { input -> target.outputStream().use { input.copyTo(it) } }
    }
}

/*
 * Maps a content Uri to a file path. Uris from the app's own file provider are rebuilt from their
 * last segment under StoragePaths.imageDir, so ".../abc.jpg" becomes imageDir + "/abc.jpg". Other
 * Uris are resolved by reading the _data column from the first row of a content resolver query. A
 * null Uri, an empty result or any exception yields null.
 */
package unnamed

import android.content.Context
import android.net.Uri
import java.io.File

object UriPathResolver {

  fun resolvePath(uri: Uri?, context: Context): String? {
    if (uri == null) return null
    try {
        if (uri.toString().contains(context.packageName + ".fileprovider")){
            val files  = uri.toString().split(File.separator)
            return StoragePaths.imageDir+"/" + files[files.size - 1]
        }else{
            val projection = arrayOf("_data")
            val cursor = context.contentResolver?.query(uri, projection, null, null, null)
            val imgPath = if (cursor != null && cursor.moveToFirst()) {
                cursor.getString(cursor.getColumnIndexOrThrow("_data"))
            } else {
                null
            }
            cursor?.close()
            return imgPath
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return null
  }
}

/*
 * Shared Glide options that always decode thumbnails from the source file.
 */
package unnamed

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

/** Glide options for the timeline thumbnails: local frame files that change on every edit. */
object LoadOptions {
    /**
     * Neither the disk cache nor the memory cache is used, so a frame rewritten under the same
     * path is never shown stale.
     */
    val PRESET: RequestOptions = RequestOptions().centerCrop()
        .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
}

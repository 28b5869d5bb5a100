/*
 * Creates the face dynamic preview disk cache: a SimpleCache in
 * temp_video_cache/face_dynamic_preview_video_cache that evicts least-recently-used data past 256
 * MiB.
 */
package unnamed

import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache

import com.obvinix.photo.enhancer.PhotoEnhancerApp

import java.io.File

object FaceDynamicPreviewCacheFactory : () -> SimpleCache {
    override fun invoke(): SimpleCache {
        // SimpleCache locks its folder, so a second call while one instance is still live throws.
        return SimpleCache(File(File(CacheDirProvider.getCacheDirPath(), "temp_video_cache"), "face_dynamic_preview_video_cache"),
            LeastRecentlyUsedCacheEvictor(256L * 1024 * 1024), StandaloneDatabaseProvider(PhotoEnhancerApp.getInstance()!!)
        )
    }

}

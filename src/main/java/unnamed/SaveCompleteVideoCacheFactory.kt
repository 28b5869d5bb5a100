/*
 * Creates the smallest of these caches: a SimpleCache in
 * temp_video_cache/save_complete_video_cache that evicts least-recently-used data past 64 MiB.
 */
package unnamed

import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache

import com.obvinix.photo.enhancer.PhotoEnhancerApp

import java.io.File

object SaveCompleteVideoCacheFactory : () -> SimpleCache {
    override fun invoke(): SimpleCache {
        // 64L * 1024 * 1024 is 67,108,864 bytes, the most this cache holds before it evicts.
        return SimpleCache(File(File(CacheDirProvider.getCacheDirPath(), "temp_video_cache"), "save_complete_video_cache"),
            LeastRecentlyUsedCacheEvictor(64L * 1024 * 1024), StandaloneDatabaseProvider(PhotoEnhancerApp.getInstance()!!)
        )
    }

}
